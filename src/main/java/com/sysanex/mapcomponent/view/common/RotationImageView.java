/*
 * ImageView that spins its image without end. Each draw rotates the canvas 4 degrees further about
 * the view centre, draws the image and restores the canvas. It then calls invalidate, which
 * schedules another draw.
 */
package com.sysanex.mapcomponent.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotationImageView extends ImageView {
    private static final int THRESH_HOLD = 4;
    private float mDegree = 0.0f;

    public RotationImageView(Context context) {
        this(context, null);
    }

    public RotationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // mDegree is incremented before use, so the angle is cumulative; the pivot is half the
        // width and half the height, e.g. (50, 30) for a 100x60 view.
        canvas.rotate(mDegree += THRESH_HOLD, (getRight() - getLeft()) / 2, (getBottom() - getTop()) / 2);
        super.onDraw(canvas);

        canvas.restore();

        invalidate();
    }

}
