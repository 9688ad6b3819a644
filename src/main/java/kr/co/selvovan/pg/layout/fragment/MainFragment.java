/*
 * Runs the main screen: a WebView showing the entry page, a shared action bar above it and a
 * drawer on the right that holds either the settings screen or the message box. Requests from the
 * web page come through a JavascriptBridge, and idle timeouts through an IdleTimer; both are given
 * the MessageHandler built with this fragment as its MessageListener, and each request reaches
 * onMessage as a Message whose what code picks the action. The actions update the shared
 * PGApplication.userProperty, the action bar, the WebView, the linked health platform and other
 * screens. The receipt-condition check chains three asynchronous steps (reservations, then beacon
 * info, then pay-wait and interview status), and each step starts only from the previous one's
 * success. onCreateView must run before anything else here, because it binds the views and creates
 * the handler, dialog and timer the other methods use.
 */
package kr.co.selvovan.pg.layout.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.sysanex.mapcomponent.data.MapComponent;

import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.selvovan.pg.MainActivity;
import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.bridge.JavascriptBridge;
import kr.co.selvovan.pg.dialog.BarcodeDialog;
import kr.co.selvovan.pg.dialog.SpinnerProgressDialog;
import kr.co.selvovan.pg.fcm.MyFirebaseInstanceIDService;
import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.BeaconInfoDto;
import kr.co.selvovan.pg.network.dto.InterviewDto;
import kr.co.selvovan.pg.network.dto.UserRsvDto;
import kr.co.selvovan.pg.prefs.BeaconPrefs;
import kr.co.selvovan.pg.prefs.dto.LastBeaconDto;
import kr.co.selvovan.pg.fingerprint.FingerprintDialog;
import kr.co.selvovan.pg.fitness.GoogleFitController;
import kr.co.selvovan.pg.fitness.HealthDataSync;
import kr.co.selvovan.pg.fitness.HealthPlatform;
import kr.co.selvovan.pg.push.MessageHandler;
import kr.co.selvovan.pg.push.MessageListener;
import kr.co.selvovan.pg.push.ObjectFileWriter;
import kr.co.selvovan.pg.request.BaseRequest;
import kr.co.selvovan.pg.request.BeaconInfoRequest;
import kr.co.selvovan.pg.request.InterviewRequest;
import kr.co.selvovan.pg.request.UserRsvRequest;
import kr.co.selvovan.pg.request.WaitPayStatusRequest;
import kr.co.selvovan.pg.service.WebPaths;
import kr.co.selvovan.pg.timer.IdleTimer;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.YoutubeHelper;
import kr.co.selvovan.pg.util.log.Logger;
import kr.co.selvovan.pg.webview.dto.POIDto;
import kr.co.selvovan.pg.webview.dto.PaymentDto;
import kr.co.selvovan.pg.webview.dto.ShareDto;
import kr.co.selvovan.pg.webview.dto.TitleDto;
import kr.co.selvovan.pg.webview.dto.ToastDto;
import kr.co.selvovan.pg.webview.dto.UserPropertyDto;

/**
 * 메인 화면: 공통 액션바와 웹뷰. 웹 페이지는 JavascriptBridge 로 앱에 요청한다.
 */
public class MainFragment extends BaseFragment2 implements MessageListener {

    /** 웹 페이지에서 쓰는 JavascriptBridge 이름 */
    public static final String BRIDGE_NAME = "AppBridge";

    /** 마지막으로 본 비콘 (LastBeaconDto 의 JSON) 을 BeaconPrefs 에 두는 키 */
    public static final String LAST_BEACON_PREF = "LAST_BEACON_PREF";

    /**
     * Views bound by ButterKnife.bind in onCreateView; they stay null until then, so no method
     * touching them may run earlier.
     */
    @BindView(R.id.dl_main_drawer)
    DrawerLayout mDlDrawer;
    @BindView(R.id.webViewMain)
    WebView mWebViewMain;
    @BindView(R.id.includeActionbar)
    LinearLayout mTitleLayout;
    @BindView(R.id.iv_actionbar_back)
    ImageView ivActionBarBack;
    @BindView(R.id.iv_actionbar_logo)
    ImageView ivActionbarLogo;
    @BindView(R.id.tv_actionbar_badge)
    TextView tvActionbarBadge;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.iv_actionbar_message)
    ImageView ivActionbarMessage;
    @BindView(R.id.tv_actionbar_message_badge)
    TextView tvActionbarMessageBadge;
    @BindView(R.id.iv_actionbar_setting)
    ImageView ivActionbarSetting;

    /**
     * The one handler shared by the JavascriptBridge and the IdleTimer, so both kinds of request
     * end up in onMessage.
     */
    private MessageHandler handler = null;
    /**
     * Set to null in onDestroyView after stopping, so a second onDestroyView skips the stop.
     */
    private IdleTimer idleTimer = null;
    /**
     * Shown when a page starts loading and dismissed when it finishes, and again in onDestroyView
     * so it does not outlive the view.
     */
    private SpinnerProgressDialog spinnerDialog = null;
    /** 연동 중인 건강 플랫폼 (bridge 2101 에서 정함) */
    private HealthPlatform healthPlatform = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 현재 Fragment 로 등록
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.debug(">> onCreateView");

        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);

        // The handler must exist before initWebView, which passes it to the bridge, and before the
        // IdleTimer is built.
        handler = new MessageHandler(this);
        spinnerDialog = new SpinnerProgressDialog(getActivity());

        ivActionBarBack.setOnClickListener(v -> onBackPressed());
        ivActionbarMessage.setOnClickListener(v -> showMessageBox());
        ivActionbarSetting.setOnClickListener(v -> showSetting());
        // setLogo needs ivActionbarLogo, so it can only run after ButterKnife.bind above.
        setLogo();
        initWebView();

        idleTimer = new IdleTimer(handler);
        // 화면을 터치하면 미사용 시간을 다시 센다
        mWebViewMain.setOnTouchListener((v, event) -> {
            idleTimer.updateLastActiveTime();
            // Returning false leaves the touch unconsumed, so the WebView still scrolls and
            // handles taps.
            return false;
        });

        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        Logger.debug(">> initWebView");
        // The entry page needs JavaScript for the bridge and DOM storage for its own state;
        // cookies are allowed so the web login session persists.
        mWebViewMain.getSettings().setJavaScriptEnabled(true);
        mWebViewMain.getSettings().setDomStorageEnabled(true);
        AppUtils.allowWebCookies(mWebViewMain, true);
        // Pages reach the bridge under BRIDGE_NAME; every call they make ends in the shared
        // handler.
        mWebViewMain.addJavascriptInterface(new JavascriptBridge(handler), BRIDGE_NAME);
        mWebViewMain.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug(">> onPageStarted : " + url);
                // The spinner covers each navigation, including loads started later by onMessage
                // (payment URL, re-login, idle reset).
                spinnerDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.debug(">> onPageFinished : " + url);
                spinnerDialog.dismiss();
            }
        });

        mWebViewMain.loadUrl(WebPaths.entryUrl);
    }

    @Override
    public boolean onBackPressed() {
        Logger.log(">> onBackPressed");
        // Returns true when the WebView consumed the press by going back in its history; false
        // when there is no history, leaving the press to the caller.
        if (mWebViewMain != null && mWebViewMain.canGoBack()) {
            mWebViewMain.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        Logger.debug(">> onDestroyView");
        if (idleTimer != null) {
            idleTimer.stop();
            idleTimer = null;
        }
        if (healthPlatform != null) {
            // Disconnected but not cleared, so a later 2103 or 2104 on a new view would still
            // reach this instance.
            healthPlatform.disconnect();
        }
        spinnerDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * JavascriptBridge 와 IdleTimer 의 요청 처리
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(Message msg) {
        Logger.debug(">> onMessage : " + msg.what);
        Context ctx = getActivity();
        // Messages arriving while the fragment is detached are dropped, since every case below
        // needs a context or the activity.
        if (ctx == null) {
            Logger.debug("-- return");
            return;
        }

        switch (msg.what) {
            case 1001: // 사용자 정보
                UserPropertyDto user = (UserPropertyDto) msg.obj;
                // Replaces the whole shared user, then redraws the logo for its hospital type and
                // registers the current push token for this logged-in user.
                PGApplication.userProperty = user;
                user.dump();
                setLogo();
                // 로그인 사용자의 푸시 키 등록
                MyFirebaseInstanceIDService.sendRegistrationToServer(ctx, FirebaseInstanceId.getInstance().getToken());
                break;
            case 1018: // 환자 정보 갱신
                UserPropertyDto patient = (UserPropertyDto) msg.obj;
                // Unlike 1001, only these four fields are copied onto the existing user; the rest
                // stays as it was.
                PGApplication.userProperty.setPatientNo(patient.getPatientNo());
                PGApplication.userProperty.setBarcodeUrl(patient.getBarcodeUrl());
                PGApplication.userProperty.setHipass(patient.getHipass());
                PGApplication.userProperty.setHspTp(patient.getHspTp());
                setLogo();
                break;
            case 1002: // 타이틀바 표시
                showTitle((TitleDto) msg.obj);
                break;
            case 1003: // 타이틀바 숨김
                mTitleLayout.setVisibility(View.GONE);
                break;
            case 1004: // 토스트
                ToastDto toast = (ToastDto) msg.obj;
                if (toast != null) AppUtils.showToast(ctx, toast.getMessage(), Toast.LENGTH_SHORT);
                break;
            case 1006: // 앱 종료
                // Safe to dereference here because the null check above has already returned for a
                // detached fragment.
                getActivity().finish();
                break;
            case 1007: // 결제 페이지
                PaymentDto payment = (PaymentDto) msg.obj;
                // The order page opens in this same WebView; an empty or missing order URL is
                // ignored.
                if (payment != null && !TextUtils.isEmpty(payment.getOrderUrl())) mWebViewMain.loadUrl(payment.getOrderUrl());
                break;
            case 1011: // 공유
                ShareDto share = (ShareDto) msg.obj;
                if (share != null) AppUtils.shareText(ctx, share.getMessage(), share.getURL());
                break;
            case 1015: // 재로그인
            case 2001: // 장시간 미사용
                // Re-login and idle timeout share one path: cookies are cleared first so the entry
                // page loads with no session.
                AppUtils.clearCookies(ctx);
                mWebViewMain.loadUrl(WebPaths.entryUrl);
                break;
            case 1017: // 외부 브라우저
                // msg.obj is taken to be the URL string itself.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
                break;
            case 1009: // 실내 3D 지도
                showMap(ctx, (POIDto) msg.obj);
                break;
            case 1020: // 접수 조건 확인
                checkReceiptCondition(getActivity());
                break;
            case 1005: // 바코드
                // Barcode data comes from the stored user, not from msg.obj, so it reflects the
                // last 1001 or 1018 message.
                UserPropertyDto barcodeUser = PGApplication.userProperty;
                new BarcodeDialog(ctx, barcodeUser.getBarcodeUrl(), barcodeUser.getPatientNo(), barcodeUser.getUserName(), barcodeUser.getHipass()).show();
                break;
            case 1016: // 지문인증 로그인 (obj: hspTp)
                Logger.debug("++ hspTp : " + msg.obj);
                ((MainActivity) getActivity()).startFingerprintLogin(FingerprintDialog.Mode.LOGIN);
                break;
            case 1019: // 동영상: YouTube 앱이 없으면 스토어
                if (YoutubeHelper.isInstallYoutube(getActivity())) {
                    // The bridge sends a map; its "id" entry is the video handed to the YouTube
                    // app.
                    YoutubeHelper.startYoutubeActivity(getActivity(), ((Map<String, String>) msg.obj).get("id"));
                } else {
                    AppUtils.openPlayStore(getActivity(), "com.google.android.youtube");
                }
                break;
            case 2101: // 건강앱 연동 확인: 설치되어 있으면 연결, 없으면 스토어
                // Example: platformType "ssht" builds a HealthDataSync, any other installed type
                // builds a GoogleFitController; a missing app opens its store page instead and
                // leaves any current platform in place.
                String platformType = ((Map<String, String>) msg.obj).get("platformType");
                if (HealthPlatform.isAppInstalled(ctx, platformType)) {
                    PGApplication.appId = platformType;
                    // Any earlier platform is disconnected first, so only one stays connected;
                    // buildClient must come before connect.
                    if (healthPlatform != null) healthPlatform.disconnect();
                    healthPlatform = "ssht".equals(platformType) ? new HealthDataSync(getActivity(), mWebViewMain) : new GoogleFitController(getActivity(), mWebViewMain);
                    healthPlatform.buildClient();
                    healthPlatform.connect();
                } else {
                    HealthPlatform.openStore(ctx, platformType);
                }
                break;
            case 2102: // 건강앱 설치
                HealthPlatform.openStore(ctx, ((Map<String, String>) msg.obj).get("platformType"));
                break;
            case 2103: // 건강앱 연동 (권한 요청)
                // 2103 and 2104 do nothing until a 2101 has created a platform.
                if (healthPlatform != null) healthPlatform.requestPermissions();
                break;
            case 2104: // 건강 데이터 갱신
                // The param is stored before the null check, so it is kept even when no platform
                // is linked yet.
                PGApplication.healthUpdateParam = ((Map<String, String>) msg.obj).get("param");
                if (healthPlatform != null) healthPlatform.readSteps(PGApplication.healthUpdateParam);
                break;
            case 2301: // 병원 구분
                PGApplication.userProperty.setHspTp(((Map<String, String>) msg.obj).get("param"));
                setLogo();
                break;
            default:
                Logger.debug("-- not handled : " + msg.what);
                break;
        }
    }

    /** 설정 화면을 drawer 에 새로 띄운다. */
    private void showSetting() {
        Logger.debug(">> showSetting");
        // A new SettingFragment replaces whatever the drawer holds, including an open message box;
        // commit runs asynchronously, unlike commitNow in showMessageBox.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_main_drawer, new SettingFragment()).commit();
        mDlDrawer.openDrawer(GravityCompat.END);
    }

    private void showTitle(TitleDto dto) {
        Logger.debug(">> showTitle");
        mTitleLayout.setVisibility(View.VISIBLE);
        // The bar becomes visible even with no bar data; its texts and buttons then keep their
        // previous state.
        if (dto == null || dto.getTitleBar() == null) {
            return;
        }
        TitleDto.TitleBarDto bar = dto.getTitleBar();
        tvActionbarTitle.setText(bar.getTitle());
        // The message badge and the app icon badge both take badgeCount; the other badge takes
        // todayCount.
        setBadge(tvActionbarMessageBadge, bar.getBadgeCount());
        setBadge(tvActionbarBadge, bar.getTodayCount());
        AppUtils.setBadgeCountText(getActivity(), bar.getBadgeCount());

        ivActionBarBack.setVisibility("Y".equals(bar.getLeftBtn()) ? View.VISIBLE : View.GONE);
        // One flag controls both right-side buttons, so they are always shown or hidden together.
        int right = "Y".equals(bar.getRightBtn()) ? View.VISIBLE : View.GONE;
        ivActionbarMessage.setVisibility(right);
        ivActionbarSetting.setVisibility(right);
        // The logo's visibility comes from homeYn on the outer dto, not from the bar.
        ivActionbarLogo.setVisibility("Y".equals(dto.getHomeYn()) ? View.VISIBLE : View.GONE);
    }

    private void setBadge(TextView badge, String count) {
        // Example: null, "" and "0" hide the badge; "3" shows "3"; any other text, such as "00",
        // is shown as is.
        boolean show = !TextUtils.isEmpty(count) && !"0".equals(count);
        badge.setText(show ? count : "");
        badge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 메시지함: 드로어에 MessageFragment 를 열고, 닫기와 안읽은 메시지 수를 받는다.
     */
    private void showMessageBox() {
        Logger.debug(">> showMessageBox");
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setCallback(new MessageFragment.MessageCallback() {
            @Override
            public void onClose() {
                mDlDrawer.closeDrawer(GravityCompat.END);
            }

            @Override
            public void onMessageCountChanged(int count) {
                // A count of 0 becomes "0", which setBadge hides.
                setBadge(tvActionbarMessageBadge, String.valueOf(count));
                AppUtils.setBadgeCount(getActivity(), count);
            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_main_drawer, messageFragment)
                .commitNow();
        mDlDrawer.openDrawer(GravityCompat.END);
    }

    /**
     * 실내 지도: POI 번호가 있으면 그 POI 로 바로 길찾기, 없으면 지도만 연다.
     * 지도 서버 주소와 프로젝트 ID 는 설정(map_server_url, map_project_id)에서 읽는다.
     */
    private void showMap(Context ctx, POIDto poi) {
        Logger.debug(">> showMap");
        String serverUrl = getString(R.string.map_server_url);
        String projectId = getString(R.string.map_project_id);
        // Example: no POI opens the plain map; a POI for which routePOI returns a negative value
        // also falls back to the plain map; zero or more means routing started.
        if (poi == null || MapComponent.routePOI(ctx, serverUrl, projectId, poi.getPOINumber(), true) < 0) {
            MapComponent.startMapComponent(ctx, serverUrl, projectId, true);
        }
    }

    /**
     * 접수 조건 확인: 블루투스 → 사용자 예약 → 병원 비콘과 마지막으로 본 비콘 → 수납 대기, 문진 여부.
     * 받은 예약과 비콘 목록은 갱신 일자와 함께 파일(ObjectFileWriter)로 둔다. 웹 페이지로 보내는 답은 없다.
     */
    private void checkReceiptCondition(final Activity activity) {
        Logger.debug(">> checkReceiptCondition");
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or Bluetooth off, the check stops silently and no request is made, since
        // the beacon step below relies on beacon scans.
        if (bluetooth == null || !bluetooth.isEnabled()) {
            Logger.debug("-- bluetooth off");
            return;
        }

        final UserPropertyDto user = PGApplication.userProperty;
        new UserRsvRequest(activity, user.getUserId().toCharArray(), user.getPatientNo(), null, user.getHspTp(), new BaseRequest.RequestCallback() {
            @Override
            public void onSuccess(BaseDto dto) {
                // Any result code other than "S" ends the chain here.
                if (!"S".equals(dto.getResultCd())) {
                    Logger.debug("-- getUserRsvInfo : " + dto.getResultMsg());
                    return;
                }
                UserRsvDto rsv = (UserRsvDto) dto;
                // The reservations are saved with today's date before the check below, so the file
                // is written even when there is no reservation.
                rsv.updateReserveData();
                rsv.setUpdateDate(AppUtils.getCurrentDate());
                ObjectFileWriter.write(activity, rsv);
                if (!rsv.hasReserve()) {
                    Logger.debug("-- no reservation");
                    return;
                }
                checkBeacon(activity, user, rsv);
            }

            @Override
            public void onFailure() {
                Logger.debug("-- getUserRsvInfo failed");
            }
        });
    }

    /** 병원 비콘 중 마지막으로 본 비콘이 예약한 진료과의 것이면 수납 대기와 문진 여부를 확인한다. */
    private void checkBeacon(final Activity activity, final UserPropertyDto user, final UserRsvDto rsv) {
        Logger.debug(">> checkBeacon");
        new BeaconInfoRequest(null, user.getHspTp(), new BaseRequest.RequestCallback() {
            @Override
            public void onSuccess(BaseDto dto) {
                if (!"S".equals(dto.getResultCd())) {
                    Logger.debug("-- getBeaconInfo : " + dto.getResultMsg());
                    return;
                }
                BeaconInfoDto beacons = (BeaconInfoDto) dto;
                // The beacon list is saved whether or not any beacon has been seen.
                beacons.setUpdateDate(AppUtils.getCurrentDate());
                ObjectFileWriter.write(activity, beacons);

                // Gson yields null for a missing preference string, which the check below catches
                // along with a record lacking a serial number.
                LastBeaconDto last = new Gson().fromJson(new BeaconPrefs(activity).getString(LAST_BEACON_PREF), LastBeaconDto.class);
                if (last == null || last.getSerialNo() == null) {
                    Logger.debug("-- no beacon seen");
                    return;
                }
                // Only beacons with the last seen serial are tried; the first whose department has
                // a reservation triggers the checks, and the return keeps them to one run.
                for (BeaconInfoDto.BeaconDto beacon : beacons.getBeaconDto(last.getSerialNo())) {
                    UserRsvDto.ReserveDto reserve = rsv.getReserveDto(beacon.getDeptCd());
                    if (reserve != null) {
                        Logger.debug("++ " + last + " at " + reserve.getDeptNm());
                        checkWaitPayAndInterview(activity, user);
                        return;
                    }
                }
                Logger.debug("-- not near the reserved department");
            }

            @Override
            public void onFailure() {
                Logger.debug("-- getBeaconInfo failed");
            }
        });
    }

    private void checkWaitPayAndInterview(Activity activity, UserPropertyDto user) {
        Logger.debug(">> checkWaitPayAndInterview");
        // Both requests start at once and neither waits on the other; their results are only
        // logged.
        new WaitPayStatusRequest(activity, user.getUserId().toCharArray(), user.getHspTp(), new BaseRequest.RequestCallback() {
            @Override
            public void onSuccess(BaseDto dto) {
                Logger.debug("++ setWaitPayStatus : " + dto.getResultCd());
            }

            @Override
            public void onFailure() {
                Logger.debug("-- setWaitPayStatus failed");
            }
        });
        new InterviewRequest(activity, user.getUserId().toCharArray(), user.getHspTp(), new InterviewRequest.InterviewCallback() {
            @Override
            public void onSuccess(BaseDto dto) {
                Logger.debug("++ interviewYn : " + ((InterviewDto) dto).getResultContents());
            }

            @Override
            public void onFailure() {
                Logger.debug("-- getInterviewYn failed");
            }
        });
    }

    /** 병원 구분 "02" 는 다른 로고 */
    private void setLogo() {
        // Hospital type "02" selects cj_header_logo; any other value, including null, selects
        // title_hi.
        ivActionbarLogo.setImageResource("02".equals(PGApplication.userProperty.getHspTp()) ? R.drawable.cj_header_logo : R.drawable.title_hi);
    }
}
