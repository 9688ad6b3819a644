/*
 * Full-width dialog with a text line and an image that spins continuously while the dialog is
 * shown. The back key can cancel it, but a touch outside cannot. setMessage and hideImage adapt it
 * into a message-only popup before showing, and dismiss and hide stop the spin.
 */
package kr.co.selvovan.pg.fitness;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.util.log.Logger;

public class GoogleFitProgressDialog extends Dialog {
    private TextView textView;
    private ImageView imageView = null;

    public GoogleFitProgressDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Dialog);
        Logger.debug(">> ProgressDialog");

        setContentView(R.layout.dialog_pprogress_google_fitness);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Called after setContentView so the width stretches to the screen while the height fits
        // the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        textView = (TextView)findViewById(R.id.tv_progress_dialog_text);
        imageView = (ImageView)findViewById(R.id.iv_progress_dialog_image);
    }

    public void hideImage() {
        // Removes the image from layout entirely, so the text takes the dialog alone.
        imageView.setVisibility(View.GONE);
    }
    public void setMessage(int msgId) {
        textView.setText(msgId);
    }

    @Override
    public void dismiss() {
        Logger.debug(">> dismiss");
        imageView.clearAnimation();
        try{
            super.dismiss();
        } catch(IllegalArgumentException e) {
            System.out.println("예외 발생");
        }
    }

    @Override
    public void hide() {
        Logger.debug(">> hide");
        imageView.clearAnimation();
        super.hide();
    }

    @Override
    public void show() {
        Logger.debug(">> show");

        super.show();
        // One full turn per 1000 ms about the image centre (0.5 of its own width and height),
        // repeating until cleared; a new animation is built on every show.
        final RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(anim);

    }

}
