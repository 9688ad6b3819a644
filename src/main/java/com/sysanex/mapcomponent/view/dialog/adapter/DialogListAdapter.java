/*
 * Feeds a list of ListDialog.ListCheckData entries to a list view, showing each entry's strName
 * beside an icon whose background reflects its bCheck flag. Rows are recycled through a holder
 * kept in the view tag, and the adapter reads the caller's list on each call, so changes to that
 * list appear when the view redraws.
 */
package com.sysanex.mapcomponent.view.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.view.dialog.ListDialog;

import java.util.ArrayList;

public class DialogListAdapter extends BaseAdapter {

    private ArrayList<ListDialog.ListCheckData> arrListData;

    /**
     * Keeps the caller's list as given; a null list yields a count of zero.
     */
    public DialogListAdapter(ArrayList<ListDialog.ListCheckData> arrListData) {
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

        // A row is inflated and its child views looked up only once; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.listitem_dialog_list, null);
            holder = new FloorHolder();
            holder.ivIcon = convertView.findViewById(R.id.ITEM_IV_ICON);
            holder.tvName = convertView.findViewById(R.id.ITEM_TV_NAME);
            convertView.setTag(holder);
        } else {
            holder = (FloorHolder) convertView.getTag();
        }

        if( (arrListData != null) && (arrListData.size() > position)) {
            if(arrListData.get(position) != null) {
                holder.tvName.setText(arrListData.get(position).strName);
            }
        }

        // Both branches set the icon, so a recycled row never keeps the previous entry's check
        // image.
        if(arrListData.get(position).bCheck)
            holder.ivIcon.setBackgroundResource(R.drawable.pop_chek_sel);
        else
            holder.ivIcon.setBackgroundResource(R.drawable.pop_chek_nor);

        return convertView;
    }

    private class FloorHolder {
        ImageView ivIcon;
        TextView tvName;
    }

}
