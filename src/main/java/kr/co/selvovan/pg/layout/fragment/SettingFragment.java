/*
 * Settings page opened in the main screen's drawer and built from the app-wide user data.
 * onCreateView inflates the layout and binds the views. It then fills either the barcode area or
 * the register area, sets the switches from the user data and from the stored fingerprint key, and
 * wires the menu rows. Menu rows load a page path under the base URL into the parent
 * MainFragment's web view and close its drawer, so this fragment has to be nested in MainFragment.
 * The fingerprint switch hands control to MainActivity.
 */
package kr.co.selvovan.pg.layout.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.bumptech.glide.Glide;

import butterknife.ButterKnife;

import kr.co.selvovan.pg.MainActivity;
import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.dialog.BarcodeDialog;
import kr.co.selvovan.pg.prefs.BeaconPrefs;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;
import kr.co.selvovan.pg.webview.dto.UserPropertyDto;

/**
 * 설정 화면: 메인 화면의 drawer 에 열린다 (MainFragment 의 설정 아이콘).
 * 바코드 / 환자등록 탭, 자동로그인 · 지문인증 · 알림 스위치, 버전, 웹 페이지 메뉴, 로그아웃.
 */
public class SettingFragment extends Fragment {

    /** 등록한 지문 키를 BeaconPrefs 에 둔다. */
    public static final String PREF_BIO_KEY = "BIO_KEY";

    /** 설정 메뉴의 웹 페이지 (메인 웹뷰가 연다) */
    static final String PAGE_PATH = "/webview/setting/";

    /**
     * These view fields are used by the init methods only after ButterKnife.bind has run in
     * onCreateView.
     */
    ImageView ivSettingTitleIcon;
    ImageView ivSettingClose;
    ScrollView svSetting;
    RelativeLayout rlSettingBarcode;
    RelativeLayout rlSettingRegister;
    ImageView ivSettingRegisterLogo;
    ImageView ivSettingBarcodeScaleUp;
    ImageView ivSettingBarcodeTitleIcon;
    ImageView ivSettingBarcode;
    TextView tvSettingBarcodeNumber;
    TextView tvSettingBarcodeName;
    Button btnSettingRegister;
    RelativeLayout rlAutoLogin;
    RelativeLayout rlFingerPrint;
    RelativeLayout rlNoti;
    RelativeLayout rlSettingVersion;
    TextView tvSettingVersion;
    ImageView ivSettingVersion;
    RelativeLayout rlSamsungHealth;
    RelativeLayout rlFontSize;
    RelativeLayout rlUserInfo;
    RelativeLayout rlPwdChange;
    RelativeLayout rlParkingChange;
    RelativeLayout rlHospitalBill;
    RelativeLayout rlHipass;
    RelativeLayout rlFavCard;
    RelativeLayout rlFaq;
    RelativeLayout rlPrivacy;
    TextView tvSettingLogout;
    FrameLayout flHipassIcon;

    /**
     * Same preference store as MainActivity, which writes PREF_BIO_KEY there after a registration
     * succeeds.
     */
    private BeaconPrefs prefs = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(">> onCreateView");

        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding comes before the init calls because all three of them touch the view fields.
        ButterKnife.bind(this, view);
        // Created before initSwitches, which reads the stored fingerprint key.
        prefs = new BeaconPrefs(getActivity());

        initUser();
        initSwitches();
        initMenus();

        return view;
    }

    /** 바코드가 있으면 바코드 탭, 없으면 환자등록 탭 */
    private void initUser() {
        final UserPropertyDto user = PGApplication.userProperty;
        // Only the type "02" picks the alternate title icon; any other value, including null, gets
        // the default.
        ivSettingTitleIcon.setImageResource("02".equals(user.getHspTp()) ? R.drawable.cj_setting_hi : R.drawable.setting_hi);

        // isEmpty is true for both null and "". A user without a barcode URL sees the register
        // area instead.
        boolean hasBarcode = !TextUtils.isEmpty(user.getBarcodeUrl());
        rlSettingBarcode.setVisibility(hasBarcode ? View.VISIBLE : View.GONE);
        rlSettingRegister.setVisibility(hasBarcode ? View.GONE : View.VISIBLE);
        if (hasBarcode) {
            tvSettingBarcodeNumber.setText(user.getPatientNo());
            tvSettingBarcodeName.setText(user.getUserName());
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            flHipassIcon.setVisibility("Y".equals(user.getHipass()) ? View.VISIBLE : View.INVISIBLE);
            Glide.with(getActivity()).load(user.getBarcodeUrl()).into(ivSettingBarcode);
        }

        // The enlarge listener is set even when no barcode is shown. It reads fields from the user
        // object captured here, not from whatever PGApplication.userProperty holds at click time.
        ivSettingBarcodeScaleUp.setOnClickListener(v -> new BarcodeDialog(getActivity(), user.getBarcodeUrl(),
                user.getPatientNo(), user.getUserName(), user.getHipass()).show());
        btnSettingRegister.setOnClickListener(v -> openPage("register"));
    }

    private void initSwitches() {
        UserPropertyDto user = PGApplication.userProperty;
        rlAutoLogin.setSelected("Y".equals(user.getAutoLoginYn()));
        rlNoti.setSelected("Y".equals(user.getPushYn()));
        // The fingerprint switch reflects whether a key is stored on the device, not any field of
        // the user data.
        rlFingerPrint.setSelected(!TextUtils.isEmpty(prefs.getString(PREF_BIO_KEY)));

        // These rows read PGApplication.userProperty at click time and write the new "Y" or "N"
        // only into that object.
        rlAutoLogin.setOnClickListener(v -> PGApplication.userProperty.setAutoLoginYn(toggle(v)));
        rlNoti.setOnClickListener(v -> PGApplication.userProperty.setPushYn(toggle(v)));
        rlFingerPrint.setOnClickListener(v -> onFingerprintSwitch());
    }

    /** 스위치를 바꾸고 새 값 ("Y"/"N") 을 돌려준다. */
    private String toggle(View row) {
        // The row is flipped first and then read back, so the returned value is the new state; a
        // selected row becomes unselected and gives "N".
        row.setSelected(!row.isSelected());
        String yn = row.isSelected() ? "Y" : "N";
        Logger.debug(">> toggle : " + yn);
        return yn;
    }

    /** 켜면 지문인증 등록 화면, 끄면 등록한 지문 키를 지운다. */
    private void onFingerprintSwitch() {
        Logger.debug(">> onFingerprintSwitch");
        // Selected means a key is stored, so turning the switch off removes the key at once.
        // Turning it on does not select the row here; it opens registration instead.
        if (rlFingerPrint.isSelected()) {
            prefs.removeKey(PREF_BIO_KEY);
            rlFingerPrint.setSelected(false);
        } else {
            // The drawer closes first so the registration screen appears over the main screen. The
            // cast requires the host activity to be MainActivity.
            closeDrawer();
            ((MainActivity) getActivity()).showFingerprintFragment();
        }
    }

    private void initMenus() {
        ivSettingClose.setOnClickListener(v -> closeDrawer());

        tvSettingVersion.setText(AppUtils.getAppVersion(getActivity()));
        rlSettingVersion.setOnClickListener(v -> AppUtils.openPlayStore(getActivity(), getActivity().getPackageName()));

        rlUserInfo.setOnClickListener(v -> openPage("userInfo"));
        rlPwdChange.setOnClickListener(v -> openPage("pwdChange"));
        rlParkingChange.setOnClickListener(v -> openPage("parkingChange"));
        rlHospitalBill.setOnClickListener(v -> openPage("hospitalBill"));
        rlHipass.setOnClickListener(v -> openPage("hipass"));
        rlFavCard.setOnClickListener(v -> openPage("favCard"));
        rlFaq.setOnClickListener(v -> openPage("faq"));
        rlPrivacy.setOnClickListener(v -> openPage("privacy"));

        // 로그아웃: 메인 화면의 재로그인 (1015) 과 같다
        tvSettingLogout.setOnClickListener(v -> {
            Logger.debug(">> logout");
            // The message has no target handler and is not sent; it is handed directly to
            // MainFragment.onMessage with what set to 1015.
            mainFragment().onMessage(Message.obtain(null, 1015));
            closeDrawer();
        });
    }

    private void openPage(String page) {
        Logger.debug(">> openPage : " + page);
        // With base URL B, the faq row loads B + "/webview/setting/faq".
        mainFragment().mWebViewMain.loadUrl(PGApplication.baseUrl + PAGE_PATH + page);
        closeDrawer();
    }

    private MainFragment mainFragment() {
        // The cast only holds while the parent is a MainFragment; with no parent, the null result
        // fails at the first field access.
        return (MainFragment) getParentFragment();
    }

    private void closeDrawer() {
        // The settings drawer is the one on the END edge.
        mainFragment().mDlDrawer.closeDrawer(GravityCompat.END);
    }
}
