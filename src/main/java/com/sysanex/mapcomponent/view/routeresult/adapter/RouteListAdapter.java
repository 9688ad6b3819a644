/*
 * Feeds a ListView one row per Guidance, reusing recycled rows through a RouteHolder kept in each
 * row's tag. Each row's container carries its Guidance as its tag, so the single click listener
 * passed in can tell which step was tapped. The first and last rows show the title in the emphasis
 * color, and the rows between show prefix and description.
 */
package com.sysanex.mapcomponent.view.routeresult.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.Guidance;

import java.util.ArrayList;

public class RouteListAdapter extends BaseAdapter {

    private static final int COLOR_EMPHASIS = 0xFF53679B;

    private ArrayList<Guidance> items;
    private View.OnClickListener listener;

    public RouteListAdapter(ArrayList<Guidance> items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a row is first inflated; recycled rows get them back
        // from the tag.
        RouteHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.listitem_route_result, null);
            holder = new RouteHolder();
            holder.llCont = convertView.findViewById(R.id.ITEM_LL_CONT);
            holder.tvImage = convertView.findViewById(R.id.ITEM_TV_IMAGE);
            holder.tvDescription = convertView.findViewById(R.id.ITEM_TV_GUIDE_TXT);
            convertView.setTag(holder);
        } else {
            holder = (RouteHolder) convertView.getTag();
        }

        Guidance guide = items.get(position);
        // These are set on every bind, since a recycled row still carries the Guidance of its
        // previous position.
        holder.llCont.setTag(guide);
        holder.llCont.setOnClickListener(listener);

        if (position == 0 || position == items.size() - 1) {
            SpannableStringBuilder txt = new SpannableStringBuilder(guide.getTitle());
            txt.setSpan(new ForegroundColorSpan(COLOR_EMPHASIS), 0, txt.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvDescription.setText(txt);
        } else {
            // With an empty or null prefix, the description is set as it is, without a builder.
            if (TextUtils.isEmpty(guide.getPrefix())) {
                holder.tvDescription.setText(guide.getDescription());
            } else {
                SpannableStringBuilder txt = new SpannableStringBuilder("");
                txt.append(guide.getPrefix());
                txt.append(guide.getDescription());
                holder.tvDescription.setText(txt);
            }
        }
        // A resource id of zero or less means no icon, and INVISIBLE keeps the icon's space in the
        // row. Both branches set visibility because a recycled row may hold either state.
        if (guide.getImageResId() > 0) {
            holder.tvImage.setVisibility(View.VISIBLE);
            holder.tvImage.setBackgroundResource(guide.getImageResId());
            if (guide.getViaIndex() + 1 > 0) {
                holder.tvImage.setText(String.valueOf(guide.getViaIndex() + 1));
            } else {
                holder.tvImage.setText("");
            }
        } else {
            holder.tvImage.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the child views of one row, looked up once and stored as the row's tag.
     */
    private class RouteHolder {
        public LinearLayout llCont;
        public TextView tvImage;
        public TextView tvDescription;
    }

}
