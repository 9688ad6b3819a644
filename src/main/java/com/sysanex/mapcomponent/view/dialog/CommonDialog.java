/*
 * A message dialog with a title, a message and up to two buttons; either button reports its
 * BUTTON_ constant to the listener and then closes the dialog.
 */
package com.sysanex.mapcomponent.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;

/**
 * Normal Dialog
 * - Explain or Notify neutral contents
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    public CommonDialog(Context context, final OnDialogInterationListener listener) {
        super(context, listener);
        setContentView(R.layout.dialog_common);

        findViewById(R.id.DLG_BT_LEFT).setOnClickListener(this);
        findViewById(R.id.DLG_BT_RIGHT).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.DLG_BT_LEFT) {
            if (listener != null) listener.onDialogButtonClick(this, BUTTON_LEFT);
        }
        else if (id == R.id.DLG_BT_RIGHT) {
            if (listener != null) listener.onDialogButtonClick(this, BUTTON_RIGHT);
        }
        // Dismiss runs whether or not a listener is set.
        dismiss();
    }

    public void setButton(String left, String right) {
        TextView text = (TextView)findViewById(R.id.DLG_BT_LEFT);
        // A null or empty label hides the button; for example setButton(null, "OK") leaves one
        // visible button that reports BUTTON_RIGHT.
        if (TextUtils.isEmpty(left)) {
            text.setVisibility(View.GONE);
        }
        else {
            text.setVisibility(View.VISIBLE);
            text.setText(left);
        }

        text = (TextView)findViewById(R.id.DLG_BT_RIGHT);
        if (TextUtils.isEmpty(right)) {
            text.setVisibility(View.GONE);
        }
        else {
            text.setVisibility(View.VISIBLE);
            text.setText(right);
        }

    }

    /**
     * Also forces the message view visible.
     */
    public void setMessage(String message) {
        TextView text = (TextView)findViewById(R.id.DLG_TV_MESSAGE);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence); it
     * writes into the layout's title text, not the window title.
     */
    public void setTitle(String title) {
        TextView text = (TextView)findViewById(R.id.DLG_TV_TITLE);
        text.setText(title);
    }
}
