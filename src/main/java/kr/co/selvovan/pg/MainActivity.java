/*
 * Starts on the intro screen and asks the server about this app's version and signing hash. The
 * answer then either opens the main screen or ends the app through a dialog. The fingerprint part
 * places a registration screen over the main one. It shows the authentication dialog, and on
 * success it either registers a new key with the server and stores it, or passes the stored key to
 * the web page. While the registration screen is up, the back key goes to it, and the earlier
 * fragment is restored as the back handler when the screen closes.
 */
package kr.co.selvovan.pg;

import android.app.Fragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import kr.co.selvovan.pg.dialog.CommonDialog2;
import kr.co.selvovan.pg.dialog.NetworkErrorDialog;
import kr.co.selvovan.pg.fingerprint.FingerprintChecker;
import kr.co.selvovan.pg.fingerprint.FingerprintDialog;
import kr.co.selvovan.pg.layout.fragment.BaseFragment2;
import kr.co.selvovan.pg.layout.fragment.FingerprintFragment;
import kr.co.selvovan.pg.layout.fragment.IntroFragment;
import kr.co.selvovan.pg.layout.fragment.MainFragment;
import kr.co.selvovan.pg.layout.fragment.SettingFragment;
import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.VersionDto;
import kr.co.selvovan.pg.prefs.BeaconPrefs;
import kr.co.selvovan.pg.request.BaseRequest;
import kr.co.selvovan.pg.request.BioKeyUpdateRequest;
import kr.co.selvovan.pg.request.VersionRequest;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;

/**
 * 런처 Activity: 인트로 화면에서 버전/앱 해시를 확인한 뒤 메인 화면(웹뷰)을 띄운다.
 */
public class MainActivity extends MainActivity2 implements IntroFragment.IntroCallback {

    /**
     * Sent as the OS type with every version check.
     */
    public static final String OS_TYPE = "android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(">> onCreate");
        setContentView(R.layout.activity_main);

        getFragmentManager().beginTransaction()
                .replace(R.id.fl_main_container, new IntroFragment())
                .commit();

        // The check starts at once while the intro is still showing; only its callback decides
        // whether the main screen replaces the intro.
        checkVersion();
    }

    /**
     * 서버에 최신 버전과 앱 해시를 확인한다.
     */
    private void checkVersion() {
        Logger.debug(">> checkVersion");
        String appVersion = AppUtils.getAppVersion(this);

        // Final because the callback compares the server's allowed hash against this same value.
        final String appHash = AppUtils.getSignatureHash(this);

        new VersionRequest(this, null, appVersion, OS_TYPE, appHash, new VersionRequest.Callback() {
            @Override
            public void onSuccess(BaseDto data) {
                // The response is cast to VersionDto without a check, so a successful response
                // must be of that type.
                onVersionChecked((VersionDto) data, appHash);
            }

            @Override
            public void onFailure() {
                // Failure and error end the same way, in the network error dialog.
                showNetworkError();
            }

            @Override
            public void onError() {
                showNetworkError();
            }
        });
    }

    private void onVersionChecked(VersionDto dto, String appHash) {
        Logger.debug(">> onVersionChecked");
        // The answer can arrive after the user has left. No dialog or fragment change is attempted
        // on a finishing activity.
        if (isFinishing()) {
            return;
        }

        VersionDto.ResultContents contents = dto.getResultContents();
        // A response without contents is handled like a network failure.
        if (contents == null) {
            showNetworkError();
            return;
        }
        Logger.debug("++ lastVersion : " + contents.getLastVersion() + ", forceUpdate : " + contents.getForceUpdate());

        // 서버가 허용한 앱 해시와 다르면 사용할 수 없다.
        if (!TextUtils.equals(contents.getValidAppHash(), appHash)) {
            // TextUtils.equals counts two nulls as equal and counts a null against any string as
            // different. This dialog only closes the app because openStore is false.
            showFinishDialog(getString(R.string.version_invalid_app), getString(R.string.dialog_button_ok), false);
            return;
        }

        // 강제 업데이트
        if ("Y".equals(contents.getForceUpdate())) {
            // Only the exact string "Y" forces an update. Any other value, including null, falls
            // through to the main screen.
            showFinishDialog(getString(R.string.version_force_update), getString(R.string.dialog_button_update), true);
            return;
        }

        // Reached only when the hash matched and no forced update was asked for; the intro
        // fragment is replaced.
        showMainFragment();
    }

    /**
     * Shows a dialog whose single button always finishes the activity. When openStore is true, the
     * button first opens the store page for this package name.
     */
    private void showFinishDialog(String message, String button, final boolean openStore) {
        CommonDialog2 dialog = new CommonDialog2(this, R.layout.dialog_popup);
        dialog.setTitleText(getString(R.string.app_name));
        dialog.setMessage(message);
        // Back and outside touches cannot close the dialog, so the button is the only way out, and
        // it ends the activity.
        dialog.setCancelable(false);
        dialog.setPositiveButton(button, (d, which) -> {
            d.dismiss();
            if (openStore) {
                AppUtils.openPlayStore(MainActivity.this, getPackageName());
            }
            finish();
        });
        dialog.show();
    }

    private void showNetworkError() {
        Logger.debug(">> showNetworkError");
        if (isFinishing()) {
            return;
        }
        // The listener is attached to dismissal itself, so any way of closing this dialog finishes
        // the activity.
        NetworkErrorDialog dialog = new NetworkErrorDialog(this);
        // 종료 버튼으로 닫으면 앱을 끝낸다.
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    private void showMainFragment() {
        Logger.debug(">> showMainFragment");
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_main_container, new MainFragment())
                .commit();
    }

    // ===== 지문인증 (FingerprintFragment, FingerprintDialog) =====

    private static final String FINGERPRINT_FRAGMENT_TAG = "fingerprint";
    /**
     * Used to find the authentication dialog again in onFingerprintCancel.
     */
    private static final String FINGERPRINT_DIALOG_TAG = "fingerprint_dialog";

    /** 지문인증 등록 화면이 닫히면 다시 back 키를 받을 Fragment */
    private BaseFragment2 fingerprintBackFragment = null;

    /** 지문인증 등록 화면을 메인 화면 위에 띄운다 (설정의 지문인증 스위치). */
    public void showFingerprintFragment() {
        Logger.debug(">> showFingerprintFragment");
        // Remembered so hideFingerprintFragment can hand the back key back to this fragment once
        // registration closes.
        fingerprintBackFragment = currentFragment;
        // add rather than replace keeps the main screen's fragment alive underneath, and the tag
        // lets hideFingerprintFragment find this one.
        getFragmentManager().beginTransaction()
                .add(R.id.fl_main_container, new FingerprintFragment(), FINGERPRINT_FRAGMENT_TAG)
                .commit();
    }

    public void hideFingerprintFragment() {
        Logger.debug(">> hideFingerprintFragment");
        Fragment fragment = getFragmentManager().findFragmentByTag(FINGERPRINT_FRAGMENT_TAG);
        // Does nothing when the registration screen is not present, so repeated or stray calls
        // leave currentFragment as it is.
        if (fragment == null) {
            return;
        }
        getFragmentManager().beginTransaction().remove(fragment).commit();
        currentFragment = fingerprintBackFragment;
    }

    /** 지문인증 창을 띄운다 (REGISTER: 등록 화면, LOGIN: 웹 페이지의 요청 1016). */
    public void startFingerprintLogin(FingerprintDialog.Mode mode) {
        Logger.debug(">> startFingerprintLogin : " + mode);
        // Without fingerprint support, the user sees a toast and the registration screen closes.
        // In LOGIN mode, when that screen is not present, the close does nothing.
        if (!FingerprintChecker.canUseFingerprint(this)) {
            AppUtils.showToast(this, getString(R.string.fingerprint_unavailable), Toast.LENGTH_SHORT);
            hideFingerprintFragment();
            return;
        }
        FingerprintDialog dialog = new FingerprintDialog();
        dialog.setMode(mode);
        dialog.setCryptoObject(null);
        dialog.show(getFragmentManager(), FINGERPRINT_DIALOG_TAG);
    }

    /**
     * 지문인증 성공. REGISTER: 새 지문 키를 서버에 등록하고 저장한다. LOGIN: 저장한 지문 키를 웹 페이지에 넘겨
     * 로그인하게 한다.
     */
    public void onFingerprintAuth(FingerprintManager.CryptoObject cryptoObject, FingerprintDialog.Mode mode) {
        Logger.debug(">> onFingerprintAuth : " + mode);
        // Shared by both branches, and final because the request callback writes the new key into
        // it.
        final BeaconPrefs prefs = new BeaconPrefs(this);
        if (mode == FingerprintDialog.Mode.LOGIN) {
            WebView webView = findViewById(R.id.webViewMain);
            // The stored key is placed between single quotes as it is; a key abc gives
            // javascript:appFingerPrintLogin('abc'). The cryptoObject argument is not used in
            // either branch.
            webView.loadUrl(String.format("javascript:appFingerPrintLogin('%s')", prefs.getString(SettingFragment.PREF_BIO_KEY)));
            return;
        }

        // Each registration makes a fresh key, which is only stored once the server accepts it.
        final String bioKey = AppUtils.generateUuid();
        String userId = PGApplication.userProperty.getUserId();
        // A missing user id is sent as an empty char array rather than null.
        new BioKeyUpdateRequest(this, null, userId == null ? new char[0] : userId.toCharArray(), bioKey,
                PGApplication.userProperty.getHspTp(), new BaseRequest.RequestCallback() {
            @Override
            public void onSuccess(BaseDto dto) {
                // Stored only here, so after a failed request any key stored earlier stays.
                prefs.putString(SettingFragment.PREF_BIO_KEY, bioKey);
                hideFingerprintFragment();
            }

            @Override
            public void onFailure() {
                // Failure closes the registration screen without storing anything.
                hideFingerprintFragment();
            }
        });
    }

    /** 사용자가 지문인증 창을 닫았으면 (잠시 멈춘 것이 아니면) 등록 화면도 닫는다. */
    public void onFingerprintCancel() {
        Logger.debug(">> onFingerprintCancel");
        // Registration closes when the dialog is gone or is being removed. While the dialog is
        // still attached and not being removed, the registration screen stays open.
        Fragment dialog = getFragmentManager().findFragmentByTag(FINGERPRINT_DIALOG_TAG);
        if (dialog == null || dialog.isRemoving()) {
            hideFingerprintFragment();
        }
    }
}
