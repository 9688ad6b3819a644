/*
 * Base for the package's dialogs: a translucent, untitled dialog that dims what lies behind it,
 * cannot be closed by touching outside, and reports button presses and cancels through one
 * listener interface. Subclasses set their layout and call the listener with a BUTTON_ constant,
 * while cancelling, as by the back key, reaches onDialogCancel through the cancel listener set
 * here.
 */
package com.sysanex.mapcomponent.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.sysanex.mapcomponent.R;

/**
 * Dialog Base
 */
public class BaseDialog extends Dialog {

    public static final int BUTTON_LEFT = 1;
    public static final int BUTTON_RIGHT = 2;
    public static final int BUTTON_CENTER = 3;

    private Context context;

    public OnDialogInterationListener listener;

    public int dialogId;
    /**
     * Implemented by the caller; buttonID carries one of the BUTTON_ constants above.
     */
    public interface OnDialogInterationListener {
        void onDialogButtonClick(BaseDialog dialog, int buttonID);
        void onDialogCancel(BaseDialog dialog);
    }

    public BaseDialog(Context context, final OnDialogInterationListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The assignment replaces any flags already set with FLAG_DIM_BEHIND alone, and dimAmount
        // 0.8 sets how dark the content behind becomes.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.8f;
        params.windowAnimations = R.style.BaseDialogAnimation;
        this.context = context;
        this.listener = listener;

        setCanceledOnTouchOutside(false);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // With no listener the cancel is not reported, yet the dialog still closes, as
                // Dialog dismisses itself on cancel.
                if (BaseDialog.this.listener != null) {
                    BaseDialog.this.listener.onDialogCancel(BaseDialog.this);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Same as the two-argument constructor, except that dimming and the enter/exit animation are
     * applied only when needAnim is true.
     */
    public BaseDialog(Context context, final OnDialogInterationListener listener, final boolean needAnim) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        if (needAnim) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.8f;
            params.windowAnimations = R.style.BaseDialogAnimation;
        }

        this.context = context;
        this.listener = listener;

        setCanceledOnTouchOutside(false);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (BaseDialog.this.listener != null) {
                    BaseDialog.this.listener.onDialogCancel(BaseDialog.this);
                    dialog.dismiss();
                }
            }
        });
    }

    public int getDialogId() {
        return dialogId;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public void show() {
        // The window is shown non-focusable, takes on the system UI visibility flags of the owning
        // activity's decor view, and only then becomes focusable; context must be an Activity or
        // the cast fails.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
