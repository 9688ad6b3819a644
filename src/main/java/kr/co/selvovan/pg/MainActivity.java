package kr.co.selvovan.pg;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import kr.co.selvovan.pg.dialog.CommonDialog2;
import kr.co.selvovan.pg.dialog.NetworkErrorDialog;
import kr.co.selvovan.pg.layout.fragment.IntroFragment;
import kr.co.selvovan.pg.layout.fragment.MainFragment;
import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.VersionDto;
import kr.co.selvovan.pg.request.VersionRequest;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;

/**
 * 런처 Activity: 인트로 화면에서 버전/앱 해시를 확인한 뒤 메인 화면(웹뷰)을 띄운다.
 */
public class MainActivity extends MainActivity2 implements IntroFragment.IntroCallback {

    private static final String OS_TYPE = "android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(">> onCreate");
        setContentView(R.layout.activity_main);

        getFragmentManager().beginTransaction()
                .replace(R.id.fl_main_container, new IntroFragment())
                .commit();

        checkVersion();
    }

    /**
     * 서버에 최신 버전과 앱 해시를 확인한다.
     */
    private void checkVersion() {
        Logger.debug(">> checkVersion");
        String appVersion = null;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("예외 발생");
        }

        final String appHash = AppUtils.getSignatureHash(this);

        new VersionRequest(this, null, appVersion, OS_TYPE, appHash, new VersionRequest.Callback() {
            @Override
            public void onSuccess(BaseDto data) {
                onVersionChecked((VersionDto) data, appHash);
            }

            @Override
            public void onFailure() {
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
        if (isFinishing()) {
            return;
        }

        VersionDto.ResultContents contents = dto.getResultContents();
        if (contents == null) {
            showNetworkError();
            return;
        }
        Logger.debug("++ lastVersion : " + contents.getLastVersion() + ", forceUpdate : " + contents.getForceUpdate());

        // 서버가 허용한 앱 해시와 다르면 사용할 수 없다.
        if (!TextUtils.equals(contents.getValidAppHash(), appHash)) {
            showFinishDialog(getString(R.string.version_invalid_app), getString(R.string.dialog_button_ok), false);
            return;
        }

        // 강제 업데이트
        if ("Y".equals(contents.getForceUpdate())) {
            showFinishDialog(getString(R.string.version_force_update), getString(R.string.dialog_button_update), true);
            return;
        }

        showMainFragment();
    }

    private void showFinishDialog(String message, String button, final boolean openStore) {
        CommonDialog2 dialog = new CommonDialog2(this, R.layout.dialog_popup);
        dialog.setTitleText(getString(R.string.app_name));
        dialog.setMessage(message);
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
}
