/*
 * Shows a full-screen network error dialog that neither the back key nor an outside tap can close;
 * only its exit button dismisses it.
 */
package kr.co.selvovan.pg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.util.log.Logger;

public class NetworkErrorDialog extends Dialog {
    public NetworkErrorDialog(final Context context) {
        super(context, R.style.Theme_TranslateDialog);

        Logger.log(">> NetworkErrorDialog");

        setContentView(R.layout.dialog_network_error);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button btnExit = findViewById(R.id.btn_network_error_exit);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only closes the dialog; nothing else runs on this click.
                dismiss();
            }
        });
    }

}
