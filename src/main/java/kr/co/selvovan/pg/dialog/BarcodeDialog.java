/*
 * Shows a full-screen dialog with a barcode image that Glide fetches from a URL, the barcode's
 * number and name, an optional icon frame, and a close icon that dismisses it. All setup happens
 * in the constructor, so the dialog is ready to show once it is built.
 */
package kr.co.selvovan.pg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;

public class BarcodeDialog extends Dialog {
    private Context context = null;

    public BarcodeDialog(final Context context, String barcodeUrl, String barcodeNumber, String barcodeName, String hipassYn) {
        super(context, R.style.Theme_TranslateDialog);

        Logger.log(">> BarcodeDialog");
        Logger.log("++ barcodeUrl : " + barcodeUrl);

        this.context = context;

        setContentView(R.layout.dialog_barcode);
        setCancelable(true);
        // The back key closes the dialog through setCancelable(true), but a tap outside the
        // content does not.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView ivBarcodeMain = findViewById(R.id.iv_barcode_main);
        TextView tvBarcodeNumber = findViewById(R.id.tv_barcode_number);
        TextView tvBarcodeName = findViewById(R.id.tv_barcode_name);
        ImageView ivBarcodeClose = findViewById(R.id.iv_barcode_close);
        FrameLayout llHipassicon = findViewById(R.id.fl_hipass_icon);

        tvBarcodeNumber.setText(barcodeNumber);
        tvBarcodeName.setText(barcodeName);

        ivBarcodeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Calling equals on the literal keeps a null flag safe; any value other than "Y", null
        // included, hides the icon.
        if ("Y".equals(hipassYn)) {
            llHipassicon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the frame's space in the layout, so the other views
            // do not shift.
            llHipassicon.setVisibility(View.INVISIBLE);
        }

        // Only an IllegalStateException thrown while the load is being started is caught and shown
        // as a toast; Glide finishes the load asynchronously, so failures after that do not reach
        // this block.
        try {
            //바코드 이미지 로드
            Glide.with(context).load(barcodeUrl).into(ivBarcodeMain);
        } catch (IllegalStateException e) {
            System.out.println("예외 발생");
            AppUtils.showToast(context, context.getString(R.string.barcode_loading_fail), Toast.LENGTH_SHORT);
        }
    }

}
