/*
 * A download progress dialog built around a circular progress view; the constructor styles the
 * ring and its text, and setProgress forwards each value to it.
 */
package com.sysanex.mapcomponent.view.dialog;

import android.content.Context;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.view.common.CircularProgressView;

/**
 * Progress Dialog
 */
public class ProgressDialog extends BaseDialog {
    private CircularProgressView cpProgress;

    private int m_nShowCount = 0;

    public ProgressDialog(Context context, final OnDialogInterationListener listener) {
        super(context, listener);
        setContentView(R.layout.dialog_progress);

        // Replaces the animation BaseDialog set with the loading animation style, on the live
        // attributes before the dialog is shown.
        getWindow().getAttributes().windowAnimations = R.style.LoadingDialogAnimation;

        LanguageManager languageManager = LanguageManager.getInstance();
        TextView textView = (TextView)findViewById(R.id.DIALOG_TV_CONTENTS);
        textView.setText(languageManager.getLanguageString(R.string.kr_downloading_map));

        // Colors are ARGB ints with full alpha.
        int nColorBase = 0xff686868;
        int nColorProgress = 0xff2a88ae;
        int nColorText = 0xffffffff;

        // getDimension returns pixels as a float; the cast drops the fraction.
        int nLineWide = (int)context.getResources().getDimension(R.dimen.x_12);
        int nTextSize = 28;

        cpProgress = (CircularProgressView)findViewById(R.id.DLG_CP_PROGRESS);
        cpProgress.setProgressColorAndWidth(
                nColorBase,
                nColorProgress,
                nLineWide
        );

        cpProgress.setTextColorAndSize(nColorText, nTextSize);
    }

    public void setProgress(int nProgress) {
        cpProgress.setProgress(nProgress);
    }
}
