/*
 * Binds a list of Guidance entries to ViewPager pages, inflating the layout passed in for each
 * one. instantiateItem fills in the icon and the description, sizes the text, adds the page to the
 * container and records it in mHolderArray; destroyItem later uses that record to remove the page
 * by position. Since getItemPosition returns POSITION_NONE, each notifyDataSetChanged rebuilds
 * every live page from the current list.
 */
package com.sysanex.mapcomponent.view.routeresult.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.Guidance;

import java.util.ArrayList;

public class RouteDetailPagerAdapter extends PagerAdapter {

    private static final int COLOR_EMPHASIS = 0xFF53679B;

    /**
     * Holds pages keyed by position. destroyItem finds its view here instead of using the object
     * argument, and re-instantiating a position overwrites its entry.
     */
    private final SparseArray<View> mHolderArray = new SparseArray<>();
    private ArrayList<Guidance> guidances;
    private int layoutId;

    public RouteDetailPagerAdapter(ArrayList<Guidance> guidances, int layoutId) {
        this.guidances = guidances;
        this.layoutId = layoutId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((mHolderArray.get(position)));
    }

    @Override
    public int getCount() {
        return guidances.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), layoutId, null);

        TextView tvImage = view.findViewById(R.id.ITEM_TV_ICON);
        TextView tvDescription = view.findViewById(R.id.ITEM_TV_DESCRIPTION);

        Guidance guide = guidances.get(position);

        tvImage.setBackgroundResource(guide.getImageResId());
        // A negative viaIndex means there is no via number: 0 shows "1", and -1 shows an empty
        // label.
        if (guide.getViaIndex() + 1 > 0) {
            tvImage.setText(String.valueOf(guide.getViaIndex() + 1));
        } else {
            tvImage.setText("");
        }

        SpannableStringBuilder txt;

        if (layoutId == R.layout.pageritem_route_detail) {
            // In the detail layout, the first and last pages show the title in the emphasis color,
            // and the pages between show prefix plus description.
            if (position == 0 || position == guidances.size() - 1) {
                txt = new SpannableStringBuilder(guide.getTitle());
                txt.setSpan(new ForegroundColorSpan(COLOR_EMPHASIS), 0, txt.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                txt = new SpannableStringBuilder("");
                txt.append(guide.getPrefix());
                txt.append(guide.getDescription());
            }
        } else {
            txt = guide.getDescription();
        }

        float txtWidth = tvDescription.getPaint().measureText(txt.toString());
        float paddingLeftRight = container.getContext().getResources().getDisplayMetrics().widthPixels - container.getContext().getResources().getDimension(R.dimen.route_result_desc_extra);
        // The width is measured at the layout's starting text size, before the setTextSize calls
        // below. The limit is double the screen width minus route_result_desc_extra. For example,
        // a 1080px screen with a 200px dimension gives 880px, so any text wider than 1760px, or
        // any text with a line break, drops to 9dip over three lines.
        if (txtWidth > paddingLeftRight * 2f || txt.toString().contains("\n")) {
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            tvDescription.setMaxLines(3);
        } else {
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvDescription.setMaxLines(2);
        }

        tvDescription.setText(txt);

        // Only the routing layout has a distance view. It shows the title and collapses when the
        // title is empty.
        if (layoutId == R.layout.pageritem_routing) {
            TextView tvDistance = view.findViewById(R.id.ITEM_TV_DISTANCE);
            if (TextUtils.isEmpty(guide.getTitle())) {
                tvDistance.setVisibility(View.GONE);
            } else {
                tvDistance.setVisibility(View.VISIBLE);
                tvDistance.setText(guide.getTitle());
            }
        }

        container.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mHolderArray.put(position, view);

        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter의 object의 기본값은 -1이므로, 따로 Override해야 한다.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
