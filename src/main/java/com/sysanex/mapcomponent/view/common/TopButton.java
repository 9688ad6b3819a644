/*
 * Scroll-to-top button tied to a ListView. setListView installs a scroll listener that fades the
 * button out when the first row is at the top and fades it in otherwise; a click smooth-scrolls
 * the list to position 0. While a fade runs, the isAnimation flag makes scroll events skip, and
 * the end handler then flips visibility. setListView must be called before any click.
 */
package com.sysanex.mapcomponent.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;

import com.sysanex.mapcomponent.R;

public class TopButton extends Button implements OnClickListener {
    private ListView listView;
    private boolean isAnimation = false;
    private AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isAnimation = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Visibility changes only here, after the fade: a fade-out ends GONE and a fade-in
            // ends VISIBLE.
            isAnimation = false;
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
    };

    public TopButton(Context context) {
        this(context, null);
    }

    public TopButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        setBackgroundResource(R.drawable.selector_btn_top_arrow);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listView.smoothScrollToPosition(0);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // This replaces any scroll listener the list already had.
        this.listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isAnimation)
                    return;

                // Each branch returns early when the button is already in its target state, so a
                // fade starts only on a change; e.g. scrolling from row 0 to row 1 fades in once,
                // and later rows do nothing.
                if (firstVisibleItem == 0) {
                    if (getVisibility() == View.GONE) {
                        return;
                    }

                    Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                    anim.setAnimationListener(animationListener);
                    startAnimation(anim);
                } else {
                    if (getVisibility() == View.VISIBLE) {
                        return;
                    }

                    Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                    anim.setAnimationListener(animationListener);
                    startAnimation(anim);
                }
            }
        });
    }
}
