/*
 * Supplies a column of floor names to a list view and highlights the row whose text equals the
 * selected value. Each row's background is chosen by its place in the list, giving the column
 * distinct top, middle and bottom pieces in a normal or selected style.
 */
package com.sysanex.mapcomponent.view.overlay.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;

import java.util.ArrayList;

public class FloorAdapter extends BaseAdapter {

    private ArrayList<String> arrListData;
    /**
     * Text of the selected row; every row equal to it is highlighted, and null or a value matching
     * no entry leaves all rows normal.
     */
    private String strSelect = "";

    public FloorAdapter(ArrayList<String> arrListData) {

        this.arrListData = arrListData;
    }

    @Override
    public int getCount() {
        return arrListData != null ? arrListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return arrListData != null ? arrListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FloorHolder holder;

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.listitem_floor_list, null);
            holder = new FloorHolder();
            holder.tvName = convertView.findViewById(R.id.ITEM_TV_NAME);
            convertView.setTag(holder);
        } else {
            holder = (FloorHolder) convertView.getTag();
        }

        if (arrListData != null && arrListData.size() > position) {
            if (arrListData.get(position) != null) {
                holder.tvName.setText(arrListData.get(position));
            }
        }

        if (strSelect != null && strSelect.equals(arrListData.get(position))) {

            holder.tvName.setTextColor(Color.WHITE);

            // Position decides the piece: with three rows, 0 gets the top image, 2 gets the bottom
            // one because 2 >= 3-1, and 1 gets the middle; a single row takes the top image since
            // that test comes first.
            if(position < 1)
                holder.tvName.setBackgroundResource(R.drawable.btn_map_top_sel);
            else if (position >= getCount()-1)
                holder.tvName.setBackgroundResource(R.drawable.btn_map_bottom_sel);
            else
                holder.tvName.setBackgroundResource(R.drawable.btn_map_middle_sel);
        } else {

            holder.tvName.setTextColor(0xFF333333);

            if(position < 1)
                holder.tvName.setBackgroundResource(R.drawable.btn_map_top_nor);
            else if (position >= getCount()-1)
                holder.tvName.setBackgroundResource(R.drawable.btn_map_bottom_nor);
            else
                holder.tvName.setBackgroundResource(R.drawable.btn_map_middle_nor);
        }

        return convertView;
    }

    /**
     * Only stores the value; rows change on their next getView call, for example after the caller
     * runs notifyDataSetChanged.
     */
    public void setSelectValue(String strValue) {
        strSelect = strValue;
    }

    private class FloorHolder {
        TextView tvName;
    }
}
