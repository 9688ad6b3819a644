/*
 * Shows the fingerprint prompt in a dialog fragment and reports the outcome to the hosting
 * MainActivity. The caller sets the mode and crypto object before showing it. onCreateView builds
 * a FingerprintUiHelper bound to the icon and status views; onResume starts a scan with the crypto
 * object and onPause stops it. The helper answers through this class's callbacks: success passes
 * the crypto object and mode to the activity and closes the dialog, an error shows a toast, and a
 * cancel tells the activity.
 */
package kr.co.selvovan.pg.fingerprint;

import android.app.DialogFragment;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.selvovan.pg.MainActivity;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;

public class FingerprintDialog extends DialogFragment implements FingerprintUiHelper.Callback {

    private View fingerprintContainer;
    private Button cancelButton;
    private FingerprintUiHelper uiHelper;

    private MainActivity activity;
    private FingerprintManager.CryptoObject cryptoObject;

    /**
     * REGISTER applies unless setMode is called before the dialog resumes.
     */
    private Mode mode = Mode.REGISTER;

    public enum Mode { REGISTER, LOGIN }

    @Override
    public void onAuthenticated() {
        Logger.log(">> onAuthenticated");
        activity.onFingerprintAuth(cryptoObject, mode);
        // Dismissing runs onPause, which stops the helper's scan after success.
        dismiss();
    }

    @Override
    public void onError() {
        Logger.log(">> onError");
        // The helper calls this 1600 ms after showing the error text; the dialog itself stays
        // open.
        AppUtils.showToast(activity, "지문인증 오류가 발생하였습니다.", Toast.LENGTH_LONG);
    }

    @Override
    public void onCancel() {
        Logger.log(">> onCancel");
        // Reached when the scan was stopped by stopListening, for example after the cancel button
        // dismisses the dialog.
        activity.onFingerprintCancel();
    }

    public void setCryptoObject(FingerprintManager.CryptoObject object){
        this.cryptoObject = object;
    }

    public void setMode(Mode mode){
        this.mode = mode;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 회전시 다시 불려지지 않도록 한다
        setRetainInstance(true);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle(getString(R.string.app_name));
        // An outside tap cannot close the dialog, so it ends only through the cancel button,
        // success, or a system dismissal.
        getDialog().setCanceledOnTouchOutside(false);

        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);
        cancelButton = (Button) v.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing leads to onPause and stopListening, which marks the cancel as
                // self-made, so the helper reports onCancel rather than an error.
                dismiss();
            }
        });

        fingerprintContainer = v.findViewById(R.id.fingerprint_container);

        // UiHelper instantiation.
        uiHelper = new FingerprintUiHelper(activity.getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status), this);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here keeps the sensor from scanning while the dialog is hidden.
        uiHelper.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh scan with a new CancellationSignal, so the crypto object must
        // already be set before the first resume.
        uiHelper.startListening(cryptoObject);
    }


}
