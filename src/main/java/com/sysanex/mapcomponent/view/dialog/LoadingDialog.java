/*
 * A loading dialog whose message steps through four download strings at five-second intervals and
 * then settles on a map-loading string. show restarts the sequence unless setDefaultText has been
 * called, which jumps straight to the final string and keeps later shows from restarting the
 * cycle.
 */
package com.sysanex.mapcomponent.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.manager.LanguageManager;

/**
 * Load Dialog
 * - Have default animation
 * - If have a contents, you can set text
 */
public class LoadingDialog extends BaseDialog {
    private Animation rotate;
    /**
     * Index of the next message; values 4 and above select the final string and end the cycle.
     */
    private int m_nShowCount = 0;

    private boolean m_bDefaultText = false;

    /**
     * Cycles the loading message every 5 seconds
     */
    private Handler handler;

    {
        // Created with the no-argument Handler constructor, so it runs on the looper of the thread
        // that builds the dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    LanguageManager language = LanguageManager.getInstance();
                    TextView textView = (TextView) findViewById(R.id.DLG_TV_MESSAGE);
                    switch (m_nShowCount) {
                        case 0:
                            textView.setText(language.getLanguageString(R.string.kr_download_1));
                            break;
                        case 1:
                            textView.setText(language.getLanguageString(R.string.kr_download_2));
                            break;
                        case 2:
                            textView.setText(language.getLanguageString(R.string.kr_download_3));
                            break;
                        case 3:
                            textView.setText(language.getLanguageString(R.string.kr_download_4));
                            break;
                        // Returns without posting again, so the cycle stops; after show the
                        // strings appear at about 30 ms, 5.03 s, 10.03 s and 15.03 s, and the
                        // final one at 20.03 s.
                        default:
                            textView.setText(language.getLanguageString(R.string.kr_loading_map));
                            return;
                    }
                    m_nShowCount++;
                    handler.sendEmptyMessageDelayed(1000, 5000);
                }
            }
        };
    }

    public LoadingDialog(Context context, final OnDialogInterationListener listener) {
        super(context, listener);
        setContentView(R.layout.dialog_loading);

        getWindow().getAttributes().windowAnimations = R.style.LoadingDialogAnimation;

    }

    public void setDefaultText() {
        m_bDefaultText = true;
        m_nShowCount = 100;
        // Pending steps are dropped and one immediate step runs, which takes the default branch
        // because of the count 100.
        handler.removeMessages(1000);
        handler.sendEmptyMessage(1000);
    }

    public void setText(String message) {
        ((TextView)findViewById(R.id.DLG_TV_MESSAGE)).setText(message);
    }

    @Override
    public void show() {
        super.show();
        if (m_bDefaultText)
            return;

        m_nShowCount = 0;

        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, 30);
    }
}
