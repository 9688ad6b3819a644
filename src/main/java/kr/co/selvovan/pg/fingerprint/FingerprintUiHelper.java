package kr.co.selvovan.pg.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.util.log.Logger;

/**
 * A helper class to manage the status display during fingerprint authentication attempts. When a
 * fingerprint is authenticated, there are different callbacks fired to indicate the result
 * including: error, help, success and failure.
 * Success: 지문인증 성공 / Failure: 지문인증 실패  / Canceled: 지문인증 취소 / Error: 지문인증 에러!
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * Callback used by this helper class to send events directly, such as error, cancel
     * and success to the main caller class.
     */
    public interface Callback {
        void onError();
        void onCancel();
        void onAuthenticated();
    }

    private  final FingerprintManager fingerprintManager;
    private  final ImageView iconView;
    private  final TextView statusView;
    private  final Callback callback;
    private CancellationSignal cancellationSignal;

    /**
     * Variable used for checking the Cancelled or Error because of callback methods.
     */
    private boolean selfCancelled;

    /**
     * Constructor method
     *
     * @param fingerprintManager A Fingerprint Manager.
     * @param icon           View, used to post delayed callbacks.
     * @param errorTextView  View, used to show information about failure/help message.
     * @param callback       Used by this helper class to send events directly to the parent class.
     */
    FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView, Callback callback) {
        this.fingerprintManager = fingerprintManager;
        this.iconView = icon;
        this.statusView = errorTextView;
        this.callback = callback;
    }

    /**
     * Restores the hint text and colour after an error message.
     */
    private Runnable resetHintRunnable = new Runnable() {
        @Override
        public void run() {
            statusView.setTextColor(
                    statusView.getResources().getColor(R.color.hint_color, null));
            statusView.setText(
                    statusView.getResources().getString(R.string.fingerprint_hint));
        }
    };

    /**
     * Show an error message and restore the hint after a delay.
     */
    private void showError(CharSequence error) {
        Logger.log(">> showError - error : " + error);
        statusView.setText(error);
        statusView.setTextColor(statusView.getResources().getColor(R.color.warning_color, null));
        // Removing first keeps only one pending reset, so rapid errors each get the full 1600 ms.
        statusView.removeCallbacks(resetHintRunnable);
        statusView.postDelayed(resetHintRunnable, 1600);
    }

    public boolean isFingerprintAuthAvailable() {
        Logger.log(">> isFingerprintAuthAvailable");
        return  fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {

        // Without hardware or enrolled fingerprints nothing starts and no callback fires.
        if (!isFingerprintAuthAvailable()) {
            return;
        }

        cancellationSignal = new CancellationSignal();
        // A fresh signal per attempt; the old one cannot be reused once cancelled.
        selfCancelled = false;

        // The line below prevents the false positive inspection from Android Studio
        // noinspection ResourceType

        fingerprintManager
                .authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            // Set before cancel so the error callback caused by cancelling is seen as ours.
            selfCancelled = true;
            cancellationSignal.cancel();
            // Nulling makes a second stop a no-op.
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        Logger.log(">> onAuthenticationError - errString : " + errString);
        // The 1600 ms delay matches showError so the message is visible before onError runs.
        if (!selfCancelled) {
            showError(errString);
            iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            }, 1600);
        } else {
            callback.onCancel();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Logger.log(">> onAuthenticationHelp - helpString : " + helpString);
        // Help and failure messages are transient; authentication keeps going.
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        Logger.log(">> onAuthenticationHelp");
        showError(iconView.getResources().getString(
                R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Logger.log(">> onAuthenticationSucceeded");
        // Stops a pending reset from overwriting the success text.
        statusView.removeCallbacks(resetHintRunnable);
        statusView.setTextColor(
                statusView.getResources().getColor(R.color.success_color, null));
        statusView.setText(
                statusView.getResources().getString(R.string.fingerprint_success));
        // The 1300 ms delay lets the success text show before the dialog is dismissed.
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAuthenticated();
            }
        }, 1300);
    }
}
