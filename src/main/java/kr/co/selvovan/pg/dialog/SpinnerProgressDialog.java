/*
 * A full-screen dialog whose only moving part is an image spun continuously while it is shown.
 * show starts the rotation after the window is displayed, and hide and dismiss stop it first, so
 * the animation runs only while the dialog is visible.
 */
package kr.co.selvovan.pg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.util.log.Logger;

public class SpinnerProgressDialog extends Dialog {

	private ImageView spinnerView = null;

	public SpinnerProgressDialog(Context context) {
		super(context, R.style.Theme_TranslateDialog);

		Logger.log(">> ProgressDialog");

		setContentView(R.layout.dialog_pprogress);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		spinnerView	= (ImageView)findViewById(R.id.iv_progress_dialog_image);
	}

	@Override
	public void dismiss() {
		Logger.log(">> dismiss");
		spinnerView.clearAnimation();
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			System.out.println("예외 발생");
		}

	}

	@Override
	public void hide() {
		Logger.log(">> hide");
		spinnerView.clearAnimation();
		super.hide();
	}

	@Override
	public void show() {
		Logger.log(">> show");
		super.show();

		// Each show builds a new rotation: one full turn around the image's centre every 1000 ms,
		// linear for a constant speed, repeating until it is cleared.
		RotateAnimation rotateAniamtion	= new RotateAnimation(
				0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f ,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAniamtion.setDuration(1000);
		rotateAniamtion.setInterpolator(new LinearInterpolator());
		rotateAniamtion.setRepeatCount(Animation.INFINITE);
		spinnerView.startAnimation(rotateAniamtion);
	}

}
