/*
 * Supplies category names to a list view, each row showing the name and a second line derived from
 * it by CommonUtil.getGroupExpendNameList. The row matching the selected value is drawn in white
 * on a selected background, the others in dark grey, and the container's background piece depends
 * on whether the row is first, last or in between.
 */
package com.sysanex.mapcomponent.view.overlay.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.utils.CommonUtil;

import java.util.ArrayList;

public class FloorCateAdapter extends BaseAdapter {

    private ArrayList<String> arrListData;
    /**
     * Empty until setSelectValue is called; comparison uses equals on the raw entry text, so a
     * null value selects nothing.
     */
    private String strSelect = "";

    public FloorCateAdapter(ArrayList<String> arrListData) {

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
            convertView = View.inflate(parent.getContext(), R.layout.listitem_floor_cate_list, null);
            holder = new FloorHolder();
            holder.llCon = convertView.findViewById(R.id.ITEM_LL_CON);
            holder.tvName = convertView.findViewById(R.id.ITEM_TV_NAME);
            holder.tvSubName = convertView.findViewById(R.id.ITEM_TV_SUB_NAME);
            convertView.setTag(holder);
        } else {
            holder = (FloorHolder) convertView.getTag();
        }

        if (arrListData != null && arrListData.size() > position) {
            if (arrListData.get(position) != null) {
                holder.tvName.setText(arrListData.get(position));
                // The second line is computed from the entry on each bind rather than stored, so
                // it always matches the name shown above it.
                holder.tvSubName.setText(CommonUtil.getGroupExpendNameList(arrListData.get(position)));
            }
        }

        // Both text lines take the same colour so a row reads as one selected or unselected unit.
        if (strSelect != null && strSelect.equals(arrListData.get(position))) {

            holder.tvName.setTextColor(Color.WHITE);
            holder.tvSubName.setTextColor(Color.WHITE);

            // The background goes on the LinearLayout container rather than a TextView, so it
            // spans both lines; the first row gets top, the last row bottom, any other row middle,
            // and a list of one uses top.
            if(position < 1)
                holder.llCon.setBackgroundResource(R.drawable.btn_map_top_sel);
            else if (position >= getCount()-1)
                holder.llCon.setBackgroundResource(R.drawable.btn_map_bottom_sel);
            else
                holder.llCon.setBackgroundResource(R.drawable.btn_map_middle_sel);
        } else {

            holder.tvName.setTextColor(0xFF333333);
            holder.tvSubName.setTextColor(0xFF333333);

            if(position < 1)
                holder.llCon.setBackgroundResource(R.drawable.btn_map_top_nor);
            else if (position >= getCount()-1)
                holder.llCon.setBackgroundResource(R.drawable.btn_map_bottom_nor);
            else
                holder.llCon.setBackgroundResource(R.drawable.btn_map_middle_nor);

        }

        return convertView;
    }

    /**
     * Takes effect on the next redraw; the adapter does not refresh itself.
     */
    public void setSelectValue(String strValue) {
        strSelect = strValue;
    }

    private class FloorHolder {
        LinearLayout llCon;
        TextView tvName;
        TextView tvSubName;
    }
}
