/*
 * Groups POI search results under section titles for an expandable list. Each SearchData supplies
 * a group title and its POI list, and each POI is shown as a child row with name and floor. A
 * single child picked through setSelectList is drawn with location and way-finding buttons that
 * send the POI id and an action code to the listener. Group rows are reused when recycled views
 * are passed in, while child rows are inflated anew on every call.
 */
package com.sysanex.mapcomponent.view.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.view.search.data.SearchData;
import com.sysanex.mapcomponent.view.search.data.SearchPOIInfo;
import com.sysanex.mapcomponent.view.search.interfaces.ISearchListener;

import java.util.ArrayList;

public class SearchPOIAdapter extends BaseExpandableListAdapter {

    protected ArrayList<SearchData> m_arrData;
    protected Context m_ctContext;

    private ISearchListener m_lListener;
    private String m_strInputWord;

    private LanguageManager m_pLanguage;

    /**
     * Selection key in the group * 100 + child form, or -1 when no child is expanded.
     */
    private int m_nSelect = -1;

    public SearchPOIAdapter(Context context, ArrayList<SearchData> data, ISearchListener lListener) {
        m_strInputWord = "";
        m_ctContext = context;
        m_arrData = data;
        m_lListener = lListener;

        m_pLanguage = LanguageManager.getInstance();
    }

    public void setSearchWord(String strVal) {
        m_strInputWord = strVal;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each level is bounds-checked, so an out-of-range group or child, or a group without a
        // POI list, yields null instead of an exception.
        if(m_arrData != null && m_arrData.size() > groupPosition) {
            if(m_arrData.get(groupPosition).arrPoiData != null) {
                if(m_arrData.get(groupPosition).arrPoiData.size() > childPosition) {
                    return m_arrData.get(groupPosition).arrPoiData.get(childPosition);
                }
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)  m_ctContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Unlike getChild, this indexes directly with no checks, relying on the list view asking
        // only for positions within getChildrenCount.
        SearchPOIInfo searchPOIInfo = m_arrData.get(groupPosition).arrPoiData.get(childPosition);
        // the selected child is encoded as group * 100 + child
        if(m_nSelect == (groupPosition * 100) + childPosition) {
            // For example, setSelectList(205) expands the sixth child of the third group (2 * 100
            // + 5). Each key matches a single child only while every group has fewer than 100
            // children.
            convertView = inflater.inflate(R.layout.listitem_search_2depth_item2, null);

            final String strPOIID = searchPOIInfo.strID;

            TextView tvLocation = (TextView) convertView.findViewById(R.id.ITEM_TV_LOCATION);
            TextView tvWayFinding = (TextView) convertView.findViewById(R.id.ITEM_TV_WAYFINDING);

            tvLocation.setText(m_pLanguage.getLanguageString(R.string.kr_location));
            tvWayFinding.setText(m_pLanguage.getLanguageString(R.string.kr_navigation));

            convertView.findViewById(R.id.ITEM_FL_LEFT_BTN).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_lListener != null) {
                        // 10: show the POI location
                        m_lListener.onSelectPOI(ISearchListener.ACT_MOVE_POI, strPOIID);
                    }
                }
            });

            convertView.findViewById(R.id.ITEM_FL_RIGHT_BTN).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_lListener != null) {
                        // 11: start navigation to the POI
                        m_lListener.onSelectPOI(ISearchListener.ACT_WAYFIND_POI, strPOIID);
                    }
                }
            });
        } else {
            // The passed-in convertView is replaced, so a recycled expanded row never keeps its
            // buttons when it is shown plain.
            convertView = inflater.inflate(R.layout.listitem_search_2depth_item1, null);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.ITEM_TV_NAME);
        TextView tvFloor = (TextView) convertView.findViewById(R.id.ITEM_TV_FLOOR);

        tvTitle.setText(searchPOIInfo.strName);
        tvFloor.setText(searchPOIInfo.strFloor);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing group or a group with a null POI list counts as having no children, which
        // keeps getChildView from being asked for its rows.
        if(m_arrData != null && m_arrData.size() > groupPosition) {
            if(m_arrData.get(groupPosition).arrPoiData != null) {
                return m_arrData.get(groupPosition).arrPoiData.size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(m_arrData != null && m_arrData.size() > groupPosition) {
            return m_arrData.get(groupPosition);
        }
        return null;
    }

    /**
     * Expects the same group * 100 + child key that getChildView compares against, or -1 for none.
     * The list must be refreshed afterwards to redraw.
     */
    public void setSelectList(int nIndex)
    {
        m_nSelect = nIndex;
    }

    @Override
    public int getGroupCount() {
        if(m_arrData != null) {
            return m_arrData.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Groups share one layout, so a recycled row only needs its title rebound.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_ctContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.listitem_search_1depth_item, null);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.ITEM_TV_TITLE);
        tvTitle.setText(m_arrData.get(groupPosition).strTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, so the expandable list delivers child clicks to its
        // listener.
        return true;
    }
}
