/*
 * Text field that shows a clear icon in the right compound-drawable slot while it is focused and
 * non-empty, and empties itself when that icon is tapped. Focus changes and text edits both call
 * setClearIconVisible, and the touch listener treats touches over the icon at the right edge as a
 * clear action, then notifies an optional OnClickClearListener.
 */
package com.sysanex.mapcomponent.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.utils.CommonUtil;

public class ClearableEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

  private Drawable clearDrawable;
  private OnClickClearListener clickClearListener;

  public interface OnClickClearListener {
    void onClickClear(View view);
  }

  public ClearableEditText(Context context) {
    super(context);
    init();
  }

  public ClearableEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    // Index 2 is the right slot of getCompoundDrawables (left, top, right, bottom); a right
    // drawable already set is reused as the icon, else a bundled resource is used.
    clearDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
    if (clearDrawable == null) {
      clearDrawable = getResources().getDrawable(R.drawable.btn_search_close_nor);
    }
    // Left padding becomes 11 dp in pixels; top, right and bottom padding become 0.
    setPadding(CommonUtil.dpToPx(getContext(), 11), 0, 0, 0);
    setClearDrawable(clearDrawable);
    setClearIconVisible(false);
    setOnTouchListener(this);
    setOnFocusChangeListener(this);
    addTextChangedListener(this);
  }

    private static final int DRAWABLE_RIGHT = 2;
    private boolean isNotEmpty(String str) {
    return str != null && str.isEmpty() == false;
  }

  private void setClearIconVisible(boolean visible) {
    boolean wasVisible = (getCompoundDrawables()[DRAWABLE_RIGHT] != null);
    // Drawables are swapped only when the state changes, and the other three slots are kept.
    if (wasVisible != visible) {
      setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], visible ? clearDrawable : null, getCompoundDrawables()[3]);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Edits while unfocused leave the icon hidden, matching onFocusChange.
    if (isFocused()) {
      setClearIconVisible(isNotEmpty(s.toString()));
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      setClearIconVisible(isNotEmpty(getText().toString()));
    } else {
      setClearIconVisible(false);
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
      // A touch is on the icon when it lies within the icon's intrinsic width left of the right
      // padding; with width 300, padding 0 and a 40 px icon, x above 260 counts.
      boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth());
      if (tappedX) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          setText("");
          if (clickClearListener != null) {
            clickClearListener.onClickClear(this);
          }
        }
        // Every event in the icon area is consumed; the text is cleared only on ACTION_UP, and
        // setText then runs afterTextChanged, which hides the icon.
        return true;
      }
    }
    return false;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  public void setClearDrawable(Drawable clearDrawable) {
    this.clearDrawable = clearDrawable;
    // setCompoundDrawables needs drawables with bounds, so bounds are set to the intrinsic size
    // here.
    this.clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
  }

  public void setOnClickClearListener(OnClickClearListener listener) {
    this.clickClearListener = listener;
  }

}
