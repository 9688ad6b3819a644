package kr.co.selvovan.pg.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import kr.co.selvovan.pg.util.log.Logger;

/**
 * Receives Firebase instance ID token refreshes; the new token is only logged and handed to
 * sendRegistrationToServer.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Logger.log(">> onTokenRefresh");

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.b().c();
        Logger.log("++ Refreshed token: " + refreshedToken);

        // Called on every refresh, so the handler sees each replacement token in turn.
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        // Not implemented: the token is not sent anywhere.
    }
}
