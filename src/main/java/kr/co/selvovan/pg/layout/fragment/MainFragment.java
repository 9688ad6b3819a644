package kr.co.selvovan.pg.layout.fragment;

import android.annotation.SuppressLint;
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

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.bridge.JavascriptBridge;
import kr.co.selvovan.pg.dialog.SpinnerProgressDialog;
import kr.co.selvovan.pg.fitness.GoogleFitController;
import kr.co.selvovan.pg.fitness.HealthDataSync;
import kr.co.selvovan.pg.fitness.HealthPlatform;
import kr.co.selvovan.pg.push.MessageHandler;
import kr.co.selvovan.pg.push.MessageListener;
import kr.co.selvovan.pg.service.WebPaths;
import kr.co.selvovan.pg.timer.IdleTimer;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;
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

    private MessageHandler handler = null;
    private IdleTimer idleTimer = null;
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

        handler = new MessageHandler(this);
        spinnerDialog = new SpinnerProgressDialog(getActivity());

        ivActionBarBack.setOnClickListener(v -> onBackPressed());
        setLogo();
        initWebView();

        idleTimer = new IdleTimer(handler);

        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        Logger.debug(">> initWebView");
        mWebViewMain.getSettings().setJavaScriptEnabled(true);
        mWebViewMain.getSettings().setDomStorageEnabled(true);
        AppUtils.allowWebCookies(mWebViewMain, true);
        mWebViewMain.addJavascriptInterface(new JavascriptBridge(handler), BRIDGE_NAME);
        mWebViewMain.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug(">> onPageStarted : " + url);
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
        if (ctx == null) {
            Logger.debug("-- return");
            return;
        }

        switch (msg.what) {
            case 1001: // 사용자 정보
                UserPropertyDto user = (UserPropertyDto) msg.obj;
                PGApplication.userProperty = user;
                user.dump();
                setLogo();
                break;
            case 1018: // 환자 정보 갱신
                UserPropertyDto patient = (UserPropertyDto) msg.obj;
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
                getActivity().finish();
                break;
            case 1007: // 결제 페이지
                PaymentDto payment = (PaymentDto) msg.obj;
                if (payment != null && !TextUtils.isEmpty(payment.getOrderUrl())) mWebViewMain.loadUrl(payment.getOrderUrl());
                break;
            case 1011: // 공유
                ShareDto share = (ShareDto) msg.obj;
                if (share != null) AppUtils.shareText(ctx, share.getMessage(), share.getURL());
                break;
            case 1015: // 재로그인
            case 2001: // 장시간 미사용
                AppUtils.clearCookies(ctx);
                mWebViewMain.loadUrl(WebPaths.entryUrl);
                break;
            case 1017: // 외부 브라우저
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
                break;
            case 2101: // 건강앱 연동 확인: 설치되어 있으면 연결, 없으면 스토어
                String platformType = ((Map<String, String>) msg.obj).get("platformType");
                if (HealthPlatform.isAppInstalled(ctx, platformType)) {
                    PGApplication.appId = platformType;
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
                if (healthPlatform != null) healthPlatform.release();
                break;
            case 2104: // 건강 데이터 갱신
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

    private void showTitle(TitleDto dto) {
        Logger.debug(">> showTitle");
        mTitleLayout.setVisibility(View.VISIBLE);
        if (dto == null || dto.getTitleBar() == null) {
            return;
        }
        TitleDto.TitleBarDto bar = dto.getTitleBar();
        tvActionbarTitle.setText(bar.getTitle());
        setBadge(tvActionbarMessageBadge, bar.getBadgeCount());
        setBadge(tvActionbarBadge, bar.getTodayCount());
        AppUtils.setBadgeCountText(getActivity(), bar.getBadgeCount());

        ivActionBarBack.setVisibility("Y".equals(bar.getLeftBtn()) ? View.VISIBLE : View.GONE);
        int right = "Y".equals(bar.getRightBtn()) ? View.VISIBLE : View.GONE;
        ivActionbarMessage.setVisibility(right);
        ivActionbarSetting.setVisibility(right);
        ivActionbarLogo.setVisibility("Y".equals(dto.getHomeYn()) ? View.VISIBLE : View.GONE);
    }

    private void setBadge(TextView badge, String count) {
        boolean show = !TextUtils.isEmpty(count) && !"0".equals(count);
        badge.setText(show ? count : "");
        badge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 병원 구분 "02" 는 다른 로고 */
    private void setLogo() {
        ivActionbarLogo.setImageResource("02".equals(PGApplication.userProperty.getHspTp()) ? R.drawable.cj_header_logo : R.drawable.title_hi);
    }
}
