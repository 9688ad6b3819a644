/*
 * A generic popup whose layout is passed in and whose views are found by fixed ids. The icon, wait
 * message, logo and button views are used in the constructor, so the layout must provide them; the
 * scroll view is optional because each use of it is null-checked. Callers fill the dialog through
 * setters, and the buttons stay hidden until setNegativeButton or setPositiveButton supplies text
 * and a listener. Setting a message registers a one-shot layout listener that caps the scroll
 * area's height once the text has been measured.
 */
package kr.co.selvovan.pg.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.util.log.Logger;

@SuppressWarnings("deprecation")
public class CommonDialog2 extends Dialog {
	
	private RelativeLayout rootView;
	private ImageView iconView;
	private TextView titleView;
	private ScrollView scrollView;
	private TextView messageView;
	private TextView waitMessageView;
	private Button negativeButton;
	private Button positiveButton;
	private ImageView logoView;

	/**
	 * Invoked with this dialog and 0 for the negative button or 1 for the positive; while null, a
	 * click does nothing.
	 */
	private OnClickListener negativeListener;
	private OnClickListener positiveListener;

	public CommonDialog2(Context context, int layout) {
		super(context, R.style.Theme_TranslateDialog);

		rootView = null;
		iconView = null;
		titleView = null;
		scrollView = null;
		messageView = null;
		waitMessageView = null;
		negativeButton = null;
		positiveButton = null;
		logoView = null;

		negativeListener = null;
		positiveListener = null;

		setContentView(layout);
		setCanceledOnTouchOutside(false);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// A fully transparent window background lets the layout's root view decide what shows
		// around the popup.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

		rootView = (RelativeLayout) findViewById(R.id.popup_root_view);
		iconView = (ImageView) findViewById(R.id.iv_dialog_popup_icon);
		titleView = (TextView) findViewById(R.id.tv_dialog_popup_title);
		scrollView = (ScrollView) findViewById(R.id.sv_dialog);
		messageView = (TextView) findViewById(R.id.tv_dialog_popup_message);
		waitMessageView = (TextView) findViewById(R.id.tv_dialog_popup_message_wait);
		negativeButton = (Button) findViewById(R.id.btn_dialog_negative);
		positiveButton = (Button) findViewById(R.id.btn_dialog_positive);
		logoView = (ImageView) findViewById(R.id.iv_dialog_popup_logo);

		String hspTp = PGApplication.userProperty.getHspTp();
		// An empty or null type falls back to "01". Only "02" sets one logo drawable as the view's
		// background; every other value, the default included, sets a different drawable as its
		// image.
		hspTp = TextUtils.isEmpty(hspTp) ? "01" : hspTp;
		if ("02".equals(hspTp)) {
			logoView.setBackgroundResource(R.drawable.cj_header_logo);
		} else {
			logoView.setImageResource(R.drawable.title_hi);
		}

		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (negativeListener != null) {
					negativeListener.onClick(CommonDialog2.this, 0);
				}
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					positiveListener.onClick(CommonDialog2.this, 1);
				}
			}
		});

		// Optional parts start hidden, so a bare dialog shows only logo, title and message; the
		// setters below reveal the icon and buttons.
		iconView.setVisibility(View.GONE);
		waitMessageView.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
	}
	
	public void hideTitle() {
		titleView.setVisibility(View.GONE);
	}

	public void setIconResource(int icon) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setBackgroundResource(icon);
	}
	
    /**
     * Takes styled text; the height cap that follows matches setMessage.
     */
    public void setSpannedMessage(Spanned spanned){
		Logger.log(">> setMessage");
		messageView.setText(spanned);
		if (scrollView != null) {
			// The text's height is only known after layout, so a global layout listener waits for
			// it and removes itself on its first call; the check runs once for each message that
			// is set.
			messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					Logger.log(">> onGlobalLayout");
					// The removal method was renamed at Jelly Bean, and older releases need the
					// deprecated spelling.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						messageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						messageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

					// 300 dp converted to pixels and rounded: at density 2.0 this is 300 × 2 + 0.5
					// = 600.5, truncated to 600 px.
					int maxHeight = (int) (300 * getContext().getResources().getDisplayMetrics().density + 0.5f);

					Logger.log("++ tvMessage.getHeight() : " + messageView.getHeight());
					Logger.log("++ maxHeight : " + maxHeight);

					// Only text taller than the cap shrinks the scroll view to the cap so its
					// content scrolls; shorter text leaves the scroll view's height as it was laid
					// out.
					if (messageView.getHeight() > maxHeight) {
						android.view.ViewGroup.LayoutParams params	= scrollView.getLayoutParams();
						params.height	= maxHeight;
					}
				}
			});
		}
	}

	public void setMessage(String message) {
		Logger.log(">> setMessage");
		messageView.setText(message);
		// scrollView is null when the layout lacks it, and the text is then set with no height
		// cap.
		if (scrollView != null) {
			messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					Logger.log(">> onGlobalLayout");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						messageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						messageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

					int maxHeight = (int) (300 * getContext().getResources().getDisplayMetrics().density + 0.5f);

					Logger.log("++ tvMessage.getHeight() : " + messageView.getHeight());
					Logger.log("++ maxHeight : " + maxHeight);

					if (messageView.getHeight() > maxHeight) {
						android.view.ViewGroup.LayoutParams params	= scrollView.getLayoutParams();
						params.height	= maxHeight;
					}
				}
			});
		}
	}

	public void setMessageWithGravity(String message, int gravity) {
		Logger.log(">> setMessage");
		// Sets the alignment of the message text, then delegates to setMessage for the text and
		// the height cap.
		messageView.setGravity(gravity);
		setMessage(message);
	}

	/**
	 * Each call replaces the earlier label and listener; a null listener leaves the button visible
	 * but inert.
	 */
	public void setNegativeButton(String text, OnClickListener listener) {
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeListener = listener;
	}

	public void setPositiveButton(String text, OnClickListener listener) {
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		positiveListener = listener;
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * Only true changes anything; false leaves the root view's current background as it is.
	 */
	public void setTransparentBackground(boolean transparentBackground) {
		if (transparentBackground) {
			rootView.setBackgroundColor(0x00000000);
		}
	}

}
