/*
 * Shows an animated image of how a floor change is made, chosen by an edge code, and runs the
 * animation only while the dialog is visible.
 */
package com.sysanex.mapcomponent.view.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.sysanex.mapcomponent.R;

public class TransportDialog extends BaseDialog {
    public TransportDialog(Context context) {
        // No listener, so a cancel is not reported to anyone.
        super(context, null);
        setContentView(R.layout.dialog_floor_loading);

        getWindow().getAttributes().windowAnimations = R.style.LoadingDialogAnimation;

    }

    public void setTransport(int nEdge) {
        ImageView image = (ImageView)findViewById(R.id.DIALOG_IV_FLOOR);
        // 71 picks the elevator animation, 72 the escalator and 7 the passage; 73 and every other
        // code fall back to the stairs animation.
        switch (nEdge) {
            case 71:
                image.setBackgroundResource(R.anim.anim_elevator);
                break;
            case 72:
                image.setBackgroundResource(R.anim.anim_escalator);
                break;
            case 73:
                image.setBackgroundResource(R.anim.anim_staris);
                break;
            case 7:
                image.setBackgroundResource(R.anim.anim_passage);
                break;
            default:
                image.setBackgroundResource(R.anim.anim_staris);
                break;

        }
    }

    @Override
    public void show() {
        super.show();
        ImageView image = (ImageView)findViewById(R.id.DIALOG_IV_FLOOR);
        // Expects the background to be an AnimationDrawable, so setTransport must run before show.
        AnimationDrawable anim = (AnimationDrawable) image.getBackground();
        anim.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        ImageView image = (ImageView)findViewById(R.id.DIALOG_IV_FLOOR);
        AnimationDrawable anim = (AnimationDrawable) image.getBackground();
        anim.stop();
    }
}
