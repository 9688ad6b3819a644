/*
 * Full-width dialog with a text line and an image that spins without end while it is visible,
 * inflated from the Samsung Health layout. Back can cancel it, but an outside touch cannot.
 * setMessage and hideImage turn it into a message-only popup before it is shown, and dismiss and
 * hide both clear the rotation first.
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

public class SamsungHealthProgressDialog extends Dialog {

    private TextView textView;
    private ImageView imageView = null;

    public SamsungHealthProgressDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Dialog);
        Logger.debug(">> ProgressDialog");

        setContentView(R.layout.dialog_pprogress_samsung_health);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Set after the content view so the dialog spans the screen width and wraps its content
        // height.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        textView = findViewById(R.id.tv_progress_dialog_text);
        imageView = findViewById(R.id.iv_progress_dialog_image);
    }

    public void hideImage() {
        // GONE rather than INVISIBLE, so the image no longer takes space.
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
        // Rotates a full 360 degrees every 1000 ms about the image's own centre and repeats until
        // clearAnimation runs.
        final RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(anim);

    }

}
