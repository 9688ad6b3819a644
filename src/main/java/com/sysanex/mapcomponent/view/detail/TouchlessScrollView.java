/*
 * A ScrollView that ignores all touch input, so it moves only when code scrolls it, and that saves
 * its state as if scrolled to the top.
 */
package com.sysanex.mapcomponent.view.detail;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchlessScrollView extends ScrollView {
    public TouchlessScrollView(Context context) {
        this(context, null);
    }

    public TouchlessScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchlessScrollView(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The state is built while the offset reads 0, so a restore does not return to the old
        // offset; the live offset is put back at once.
        final int scrollY = getScrollY();
        setScrollY(0);
        final Parcelable superState = super.onSaveInstanceState();
        setScrollY(scrollY);

        return superState;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {

        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return false;
    }
}
