/*
 * Handles incoming FCM data messages and token renewals. onMessageReceived turns the data map into
 * a PushPayload and updates the launcher badge. If a push_id is present, it reports reservation
 * status with that id and broadcasts ACTION_UPDATE_MESSAGING. If a push_type is also present, it
 * posts a system notification and opens TransparentDialogActivity with the same payload.
 * onNewToken forwards the token to MyFirebaseInstanceIDService.sendRegistrationToServer, which
 * registers it only when a user id is known.
 */
package kr.co.selvovan.pg.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import kr.co.selvovan.pg.MainActivity;
import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.fcm.push.PushPayload;
import kr.co.selvovan.pg.prefs.BeaconPrefs;
import kr.co.selvovan.pg.request.PushRsvStatusRequest;
import kr.co.selvovan.pg.layout.activity.TransparentDialogActivity;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Logger.log(">> onMessageReceived");
        Logger.log("++ From: " + remoteMessage.getFrom());

        // Only data messages are handled; a message with an empty data map is logged and otherwise
        // ignored.
        if (remoteMessage.getData().size() > 0) {

            Logger.log("++ Message data payload: " + remoteMessage.getData());

            PushPayload payload = buildPushPayload(remoteMessage.getData());
            // The badge is updated before the push_id check, so even a message missing push_id
            // changes the badge count.
            AppUtils.setBadgeCountText(this, payload.getBadgeCount());

            if (TextUtils.isEmpty(payload.getPushId())) {
                Logger.log("-- return");
                return;
            }
            // requestRsvStatus repeats the empty check, so here it always receives a non-empty id.
            requestRsvStatus(payload.getPushId());
            // 열려 있는 메시지함 갱신
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_UPDATE_MESSAGING"));

            // A message with push_id but no push_type still reports status and refreshes the
            // message box, but shows neither notification nor popup.
            if(TextUtils.isEmpty(payload.getPushType())){
                Logger.log("-- return");
                return;
            }
            // The notification and the popup are both shown for the same payload, in this order.
            showNotification(payload);
            showPopup(payload);
        }
    }

    @Override
    public void onNewToken(String token) {
        Logger.log(">> onNewToken");
        Logger.log("++ New token: " + token);

        // 새 토큰: 로그인 사용자가 있으면 서버에 푸시 키로 등록한다
        MyFirebaseInstanceIDService.sendRegistrationToServer(this, token);
    }

    /**
     * A key missing from the map leaves the matching payload field null; place and remain_no are
     * read and passed on like the others.
     */
    private PushPayload buildPushPayload(Map<String,String> fcmExtraData)
    {
        String pushType = fcmExtraData.get("push_type");
        String pushId = fcmExtraData.get("push_id");
        String notiId = fcmExtraData.get("noti_id");
        String titleText = fcmExtraData.get("title_text");
        String bodyText = fcmExtraData.get("body_text");
        String remainNo = fcmExtraData.get("remain_no");
        String place = fcmExtraData.get("place");
        String badgeCount = fcmExtraData.get("badge_count");
        String pageName = fcmExtraData.get("page_name");

        PushPayload payload = new PushPayload();
        payload.setPushType(pushType);
        payload.setPushId(pushId);
        payload.setNotiId(notiId);
        payload.setTitleText(titleText);
        payload.setBodyText(bodyText);
        payload.setRemainNo(remainNo);
        payload.setPlace(place);
        payload.setBadgeCount(badgeCount);
        payload.setPageName(pageName);
        return payload;
    }

    private void requestRsvStatus(String pushId){

        if( TextUtils.isEmpty(pushId) ) return;

        String hspTp = PGApplication.userProperty.getHspTp();
        // Falls back to "01" when the user has no hspTp, the same default sendRegistrationToServer
        // uses.
        if( TextUtils.isEmpty(hspTp) ) hspTp = "01";

        new PushRsvStatusRequest(pushId, hspTp,null);
    }

    private void showNotification(PushPayload payload){

        // The id stays 0 unless noti_id parses as an int: "12" gives id 12, while "abc" gives 0
        // and also rewrites the payload's notiId to "0".
        int noti_id = 0;

        try{
            if(!TextUtils.isEmpty(payload.getNotiId())) noti_id = Integer.parseInt(payload.getNotiId());
        }catch (NumberFormatException e){
            payload.setNotiId("0");
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent, so a newer message replaces the extras of notifications already shown.
        Intent intent = new Intent(this, MainActivity.class);

        // 딥링크(페이지명) 처리
        if(!TextUtils.isEmpty(payload.getPageName()))intent.putExtra("PAGE_NAME",payload.getPageName());

        // 푸시 type = "P"인 경우 예약상태 확인 플래그를 저장한다
        if(payload != null && "P".equalsIgnoreCase(payload.getPushType())){
            // A push type of "P" (any case) stores RSV_CHECK_STATUS_PREF = "Y" persistently and
            // sets the extra to "Y"; every other type only sets the extra to "N".
            BeaconPrefs prefs = new BeaconPrefs(getApplicationContext());
            prefs.putWithRetry("RSV_CHECK_STATUS_PREF", "Y");
            intent.putExtra("RSV_CHECK_STATUS_NOTI", "Y");
        } else {
            intent.putExtra("RSV_CHECK_STATUS_NOTI", "N");
        }

        PendingIntent pendingIntent;

        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // 타이틀 텍스트 설정: (api 23) 마시멜로 / (api 24) 누가
        String titleText = getString(R.string.notification_content_title_marshmallow);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            titleText = getString(R.string.notification_content_title_nougat);
        }

        // The app name doubles as the channel id, and the channel created below uses the same
        // string, so the builder and channel match.
        String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);

        // Without body text no notification is posted, but onMessageReceived still calls showPopup
        // afterwards.
        if (payload != null && payload.getBodyText() != null) {

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher_white)
                    .setContentTitle(titleText)
                    .setContentText(payload.getBodyText())
                    .setTicker(titleText + " : " + payload.getBodyText())
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent);

            NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
            textStyle.bigText(payload.getBodyText());
            notificationBuilder.setStyle(textStyle);


            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // android api >= 26는 notification Channel 설정해야 함
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String channelName = getString(R.string.app_name) + " 푸시 알림 설정";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Creating the channel on every message is harmless: when a channel with this id
                // already exists, it keeps its settings and at most its name is updated.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Messages with the same noti_id, including every unparsable one (id 0), replace each
            // other's notification instead of stacking.
            notificationManager.notify(noti_id, notificationBuilder.build());
        }
    }

    private void showPopup(PushPayload payload){
        Logger.log(">> showPopup");

        Intent intent = new Intent(this, TransparentDialogActivity.class);
        // NEW_TASK is required because the activity is started from a service context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole payload travels as a Serializable extra under FCM_EXTRA_DATA.
        intent.putExtra("FCM_EXTRA_DATA", payload);
        startActivity(intent);
    }

}
