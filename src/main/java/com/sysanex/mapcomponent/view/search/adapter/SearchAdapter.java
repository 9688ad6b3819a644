/*
 * Shows a flat list of POI search results, with name and floor on each row. The one row chosen
 * through setSelectList is drawn with an expanded layout whose location and way-finding buttons
 * send the POI id and an action code to the listener. All other rows use the plain layout.
 * convertView is ignored, so every getView call inflates a new row in whichever layout it needs.
 */
package com.sysanex.mapcomponent.view.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.view.search.data.SearchPOIInfo;
import com.sysanex.mapcomponent.view.search.interfaces.ISearchListener;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    private ArrayList<SearchPOIInfo> m_arrSearchData;
    private Context m_ctContext;
    private ISearchListener m_lListener;

    private LanguageManager m_pLanguage;

    /**
     * -1 means no row is expanded, since no list position equals it.
     */
    private int m_nSelect = -1;

    /**
     * 생성자
     *
     * @param ctContext 컨텍스트
     */
    public SearchAdapter(Context ctContext, ArrayList<SearchPOIInfo> arrData, ISearchListener lListener) {
        m_arrSearchData = arrData;
        m_ctContext = ctContext;
        m_lListener = lListener;

        // Button labels are fetched through the shared LanguageManager instance rather than set
        // straight from resources.
        m_pLanguage = LanguageManager.getInstance();
    }

    @Override
    public int getCount() {

        return m_arrSearchData.size();
    }

    @Override
    public Object getItem(int position) {
        return m_arrSearchData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) m_ctContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SearchPOIInfo searchPOIInfo = m_arrSearchData.get(position);
        View convertViewInternal = null;
        // Only the position that equals m_nSelect gets the button layout. For example, after
        // setSelectList(2) the third row shows the buttons and every other row stays plain.
        if (m_nSelect == position) {
            convertViewInternal = inflater.inflate(R.layout.listitem_search_2depth_item2, null);

            // Copied into a final local so both click listeners send this row's POI id.
            final String strPOIID = searchPOIInfo.strID;

            TextView tvLocation = (TextView) convertViewInternal.findViewById(R.id.ITEM_TV_LOCATION);
            TextView tvWayFinding = (TextView) convertViewInternal.findViewById(R.id.ITEM_TV_WAYFINDING);

            tvLocation.setText(m_pLanguage.getLanguageString(R.string.kr_location));
            tvWayFinding.setText(m_pLanguage.getLanguageString(R.string.kr_navigation));

            convertViewInternal.findViewById(R.id.ITEM_FL_LEFT_BTN).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_lListener != null) {
                        // 10: show the POI location
                        m_lListener.onSelectPOI(ISearchListener.ACT_MOVE_POI, strPOIID);
                    }
                }
            });

            convertViewInternal.findViewById(R.id.ITEM_FL_RIGHT_BTN).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_lListener != null) {
                        // 11: start navigation to the POI
                        m_lListener.onSelectPOI(ISearchListener.ACT_WAYFIND_POI, strPOIID);
                    }
                }
            });
        } else {
            convertViewInternal = inflater.inflate(R.layout.listitem_search_2depth_item1, null);
        }

        // Both layouts must contain name and floor views with these ids, because these lookups run
        // after either branch.
        TextView tvTitle = (TextView) convertViewInternal.findViewById(R.id.ITEM_TV_NAME);
        TextView tvFloor = (TextView) convertViewInternal.findViewById(R.id.ITEM_TV_FLOOR);

        tvTitle.setText(searchPOIInfo.strName);
        tvFloor.setText(searchPOIInfo.strFloor);

        return convertViewInternal;
    }

    /**
     * Takes a position, or -1 to collapse every row. Nothing is redrawn here, so the list must be
     * refreshed for the change to show.
     */
    public void setSelectList(int nIndex)
    {
        m_nSelect = nIndex;
    }
}
