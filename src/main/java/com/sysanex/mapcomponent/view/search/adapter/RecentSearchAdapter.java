/*
 * Fills a list view with recent search keywords, one row per string in the given list, and binds
 * each row's title. Each row's delete icon reports its keyword to the listener. The adapter itself
 * never changes the list, so removing the keyword is left to the listener and the list's owner.
 */
package com.sysanex.mapcomponent.view.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.view.search.interfaces.ISearchListener;

import java.util.ArrayList;

public class RecentSearchAdapter extends BaseAdapter {
    private Context m_ctContext;
    /**
     * The caller's list is stored as is, not copied, so it must be updated from outside and the
     * adapter notified for changes to show.
     */
    private ArrayList<String> m_arrKeywords;
    private ISearchListener m_lListener;

    /**
     * 생성자
     *
     * @param ctContext 컨텍스트
     */
    public RecentSearchAdapter(Context ctContext, ArrayList<String> arrKeywords, ISearchListener lListener) {
        m_arrKeywords = arrKeywords;
        m_ctContext = ctContext;
        m_lListener = lListener;
    }

    @Override
    public int getCount() {
        return m_arrKeywords.size();
    }

    @Override
    public Object getItem(int position) {
        return m_arrKeywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rtView = convertView;

        if (rtView == null) {
            LayoutInflater inflater = (LayoutInflater) m_ctContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when no recycled view is passed in. Recycled rows get their
            // text and click listener replaced below, so an old keyword is never left behind.
            rtView = inflater.inflate(R.layout.listitem_search_recent_item, null);
        }

        TextView tvTitle = (TextView) rtView.findViewById(R.id.ITEM_TV_TITLE);

        // Declared final so the delete listener captures this row's keyword at bind time.
        final String strTitle = m_arrKeywords.get(position);

        tvTitle.setText(strTitle);

        rtView.findViewById(R.id.ITEM_IV_DELETE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_lListener != null) {
                    // 12: remove this keyword from the recent searches
                    m_lListener.onSelectPOI(ISearchListener.ACT_DELETE_HISTORY, strTitle);
                }
            }
        });

        return rtView;
    }
}
