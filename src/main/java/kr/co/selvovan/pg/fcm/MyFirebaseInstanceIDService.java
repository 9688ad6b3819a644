package kr.co.selvovan.pg.fcm;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import kr.co.selvovan.pg.MainActivity;
import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.request.PushKeyUpdateRequest;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;

/**
 * Receives Firebase instance ID token refreshes; the new token is logged and handed to
 * sendRegistrationToServer, which registers it with the server once the user is known.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Logger.log(">> onTokenRefresh");

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.log("++ Refreshed token: " + refreshedToken);

        // Called on every refresh, so the handler sees each replacement token in turn.
        sendRegistrationToServer(this, refreshedToken);
    }

    /**
     * 푸시 키 등록: 로그인 사용자(PGApplication.userProperty)가 있을 때만 서버로 보낸다.
     */
    public static void sendRegistrationToServer(Context context, String token) {
        Logger.debug(">> sendRegistrationToServer");
        String userId = PGApplication.userProperty.getUserId();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            Logger.debug("-- return");
            return;
        }

        String hspTp = PGApplication.userProperty.getHspTp();
        if (TextUtils.isEmpty(hspTp)) hspTp = "01";

        // (userId, osType, osVersion, appVersion, deviceModel, pushKey, hspTp)
        new PushKeyUpdateRequest(context, userId.toCharArray(), MainActivity.OS_TYPE, Build.VERSION.RELEASE, AppUtils.getAppVersion(context),
                Build.MODEL, token, hspTp, null);
    }
}
