package kr.co.selvovan.pg;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import kr.co.selvovan.pg.util.log.Logger;
import kr.co.selvovan.pg.webview.dto.UserPropertyDto;

/**
 * 앱 전역 설정과 로그인 사용자 정보
 */
public class PGApplication extends Application {

    /** 병원 서버 주소 (R.string.base_url, 끝에 "/" 없음) */
    public static String baseUrl = null;

    /** 건강 플랫폼 코드 ("ssht" = 삼성헬스) */
    public static String appId = "";

    /**
     * Null until bridge 2104 sets it.
     */
    public static String healthUpdateParam = null;

    /** IdleTimer 강제 타임아웃 (Timer 스레드에서 읽고 씀) */
    public static volatile boolean forceIdleTimeout = false;

    /** 웹에서 받은 사용자 정보 (bridge 1001), null 이 되지 않도록 빈 값으로 시작 */
    public static UserPropertyDto userProperty = new UserPropertyDto();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(">> onCreate");

        // Read in Application.onCreate, so it is set before any activity starts.
        baseUrl = getString(R.string.base_url);
        Logger.debug("++ baseUrl : " + baseUrl);

        // Firebase (푸시): res/values/firebase.xml 의 설정으로 시작
        FirebaseApp.initializeApp(this);
    }
}
