/*
 * Draws a ring-shaped progress indicator around a centred number: the view is a LinearLayout
 * holding one TextView for the value, and onDraw strokes a background ring path and a progress arc
 * path with one shared Paint. Call setProgressColorAndWidth before setProgress, because
 * setProgress reads the stroke width to size the arcs and onDraw paints with the stored colours.
 */
package com.sysanex.mapcomponent.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CircularProgressView extends LinearLayout {
  private Paint graphPaint;
  private Path pathBg;
  private Path pathProgress;
  private TextView tvPercent;
  private int bgColor, progressColor;

  public CircularProgressView(Context context) {
    this(context, null);
  }

  public CircularProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  private void initialize() {
    // ViewGroups skip onDraw by default, so this flag must be cleared for the rings to appear.
    setWillNotDraw(false);
    pathBg = new Path();
    pathProgress = new Path();
    graphPaint = new Paint();
    graphPaint.setAntiAlias(true);
    graphPaint.setColor(Color.GRAY);
    graphPaint.setStyle(Paint.Style.STROKE);
    setGravity(Gravity.CENTER);

    removeAllViews();
    tvPercent = new TextView(getContext());
    tvPercent.setGravity(Gravity.CENTER);
    addView(tvPercent, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (pathBg != null) {
      // bgColor and progressColor stay 0, fully transparent, until setProgressColorAndWidth runs.
      graphPaint.setColor(bgColor);
      canvas.drawPath(pathBg, graphPaint);
    }

    if (pathProgress != null) {
      graphPaint.setColor(progressColor);
      canvas.drawPath(pathProgress, graphPaint);
    }
  }

  public void setProgress(int progress) {
    tvPercent.setText(String.valueOf(progress));
    // The arcs are inset by half the stroke width so the stroke stays inside the view; the halving
    // is integer division, so a width of 5 gives an inset of 2. The bounds come from getWidth and
    // getHeight, which are 0 before layout.
    int strokeWidth = (int) graphPaint.getStrokeWidth();
    // RECT = x, y, r, b
    float inset = strokeWidth / 2;
    pathBg.arcTo(new RectF(inset, inset, (getWidth() - inset), (getHeight() - inset)), 0, 359.9f);
    pathProgress.reset();
    // The sweep starts at the top (-90 degrees) and runs clockwise; with integer math, progress 25
    // gives 90 degrees and 100 gives 360.
    pathProgress.arcTo(new RectF(inset, inset, (getWidth() - inset), (getHeight() - inset)), -90, (360 * progress) / 100);
    invalidate();
  }

  public void setProgressColorAndWidth(int bgColor, int progressColor, int progressWidth) {
    this.bgColor = bgColor;
    this.progressColor = progressColor;
    graphPaint.setStrokeWidth(progressWidth);
  }

  public void setTextColorAndSize(int textColor, int textSize) {
    tvPercent.setTextColor(textColor);
    tvPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
  }
}
