/*
 * Exercises the message drawer, Firebase push handling, push-key registration and the relay of
 * Bluetooth state, all against HospitalServer. Messages are created on the server with sendPush,
 * which returns their ids. The tests drive the app's views, MyFirebaseMessagingService and
 * TransparentDialogActivity, then check the screen along with the server's read flags, deletions
 * and push keys. setUp gives the server the user key from the app's key.txt asset. The helpers log
 * u1 in, seed Firebase's token store, hand over a new token and let the drawer's slide finish.
 */
package kr.co.selvovan.pg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import kr.co.selvovan.pg.fcm.MyFirebaseMessagingService;
import kr.co.selvovan.pg.layout.activity.TransparentDialogActivity;
import kr.co.selvovan.pg.prefs.BeaconPrefs;
import kr.co.selvovan.pg.webview.dto.UserPropertyDto;
import standin.HospitalServer;

/** Message box, push messages, push key and Bluetooth state. */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {

    private Context context;
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PGApplication.userProperty = new UserPropertyDto();
        server = AppRunner.startServer(context);
        // Scanner.next reads the first whitespace-separated token of key.txt, so anything after it
        // in the file is ignored.
        server.setUserKey(new Scanner(context.getAssets().open("key.txt")).next());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The started app on its main screen, the page having logged user u1 in (bridge 1001). */
    private MainActivity loggedIn() throws Exception {
        MainActivity activity = AppRunner.startToMainScreen(context);
        // u1 with hospital type 01 matches the user and hospital type that the tests' pushes are
        // sent to.
        AppRunner.bridge(activity).userProperty("{\"userId\":\"u1\",\"hspTp\":\"01\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What Firebase keeps when it has a token for the app (its instance-id store), as it does. */
    private void firebaseHasToken(String token) {
        // The entry key is "|T|", the sender id from gcm_defaultSenderId, then "|*". Its value is
        // JSON with the token, an app version and the current time. commit writes synchronously,
        // so the entry exists before the app starts.
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + context.getString(R.string.gcm_defaultSenderId) + "|*",
                        "{\"token\":\"" + token + "\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();
    }

    /** Hands a new token to the messaging service as Firebase does. */
    private void newToken(String token) {
        // handleIntent with the NEW_TOKEN action and a token extra passes the token to the
        // service's new-token handling.
        Robolectric.setupService(MyFirebaseMessagingService.class).handleIntent(
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    /** Runs the drawer's slide to its end (Robolectric draws no frames) and tells if it is open. */
    private static boolean settled(DrawerLayout drawer) {
        // 40 steps of 50 ms move the looper clock 2 seconds. computeScroll after each step
        // advances the drawer's scroller, since no frames are drawn.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.END);
    }

    private static int count(ListView list) {
        // -1 stands for no adapter, meaning the list was never loaded, which is distinct from a
        // loaded empty list (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void messageBoxListsReadsDeletesAndReloads() throws Exception {
        // The push to u2 must not appear in u1's box, so the list must hold exactly the two
        // messages for u1.
        String first = server.sendPush("u1", "01", "진료 안내", "내일 10시 진료입니다.");
        String second = server.sendPush("u1", "01", "검사 안내", "검사 전 금식해 주세요.");
        server.sendPush("u2", "01", "다른 사람", "보이지 않아야 합니다.");
        MainActivity activity = loggedIn();
        TextView badge = activity.findViewById(R.id.tv_actionbar_message_badge);

        activity.findViewById(R.id.iv_actionbar_message).performClick();
        ListView list = activity.findViewById(R.id.lv_message);
        assertTrue(AppRunner.idleUntil(() -> count(list) == 2, 10000));
        DrawerLayout drawer = activity.findViewById(R.id.dl_main_drawer);
        assertTrue(settled(drawer));
        // The badge shows the unread count, 2 before anything is read.
        assertEquals("2", badge.getText().toString());

        // a row read, then all
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(AppRunner.idleUntil(() -> "Y".equals(server.getMessage(first).readYn), 10000));
        assertEquals("1", badge.getText().toString());
        // After rl_readCheck and then rl_read, the remaining unread message must be marked read
        // and the badge hidden.
        activity.findViewById(R.id.rl_readCheck).performClick();
        activity.findViewById(R.id.rl_read).performClick();
        assertTrue(AppRunner.idleUntil(() -> badge.getVisibility() == View.GONE, 10000));
        assertEquals("Y", server.getMessage(second).readYn);

        // a push arrives (no type: nothing shown): the open box reloads
        String third = server.sendPush("u1", "01", "수납 안내", "수납을 완료해 주세요.");
        // The message is stored on the server before the service hears of it, so the reload finds
        // three rows, with only the new one unread.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push(third, "", null, "수납 안내", "수납을 완료해 주세요.", "1", null));
        assertTrue(AppRunner.idleUntil(() -> count(list) == 3, 10000));
        assertEquals("1", badge.getText().toString());

        // delete after the confirm dialog
        list.getAdapter().getView(2, null, list).findViewById(R.id.rl_message_item_check).performClick();
        activity.findViewById(R.id.rl_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.idleUntil(() -> count(list) == 2, 10000));
        assertNull(server.getMessage(third));
        assertEquals(View.GONE, badge.getVisibility());
        // The last BADGE_COUNT_UPDATE broadcast is taken by reducing the stream to its final
        // element. A -1 from getIntExtra would mean the extra was missing.
        Intent launcherBadge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(0, launcherBadge.getIntExtra("badge_count", -1));

        activity.findViewById(R.id.iv_message_close).performClick();
        // After the close button, the drawer must slide shut.
        assertTrue(!settled(drawer));
    }

    private static RemoteMessage push(String pushId, String type, String notiId, String title, String body, String badge, String page) {
        Bundle data = new Bundle();
        data.putString("push_id", pushId);
        data.putString("push_type", type);
        data.putString("noti_id", notiId);
        data.putString("title_text", title);
        data.putString("body_text", body);
        data.putString("badge_count", badge);
        // page_name is only put when given, so a push without a page carries no such key at all
        // rather than an empty value.
        if (page != null) data.putString("page_name", page);
        return new RemoteMessage(data);
    }

    @Test
    public void pushShowsNotificationAndPopupsByTypeAndOkOpensThePage() throws Exception {
        String warn = server.sendPush("u1", "01", "검사 지연", "검사가 30분 늦어집니다.");
        String notice = server.sendPush("u1", "01", "진료 순서", "곧 진료 순서입니다.");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // Type W with noti_id 7 must post notification 7, whose content intent carries PAGE_NAME
        // "reservation". The launcher badge must be set to the push's count of 2.
        service.onMessageReceived(push(warn, "W", "7", "검사 지연", "검사가 30분 늦어집니다.", "2", "reservation"));
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("검사가 30분 늦어집니다.", shadowOf(notification).getContentText().toString());
        assertEquals("reservation", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("PAGE_NAME"));
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get()
                .getIntExtra("badge_count", -1));
        // rsvSent is a server flag; it is awaited because the request comes from a network thread.
        assertTrue(AppRunner.idleUntil(() -> server.getMessage(warn).rsvSent, 10000));

        // "W": the warning popup
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TransparentDialogActivity> controller = Robolectric.buildActivity(TransparentDialogActivity.class, popup).setup();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("검사 지연", ((TextView) warning.findViewById(R.id.tv_dialog_popup_title)).getText().toString());

        // another type stacks a default popup; its OK marks it read and opens the page
        service.onMessageReceived(push(notice, "N", "8", "진료 순서", "곧 진료 순서입니다.", "3", "waiting"));
        // The second push reaches the popup activity already running through newIntent. Its dialog
        // must open over the warning, which stays showing.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing() && next != warning);
        assertEquals("곧 진료 순서입니다.", ((TextView) next.findViewById(R.id.tv_dialog_popup_message)).getText().toString());
        // OK must mark the message read on the server and cancel notification 8. It must also
        // start MainActivity with the page name "waiting" and finish the popup.
        next.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(AppRunner.idleUntil(() -> "Y".equals(server.getMessage(notice).readYn), 10000));
        assertNull(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(8));
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("waiting", page.getStringExtra("MAIN_ACTIVITY_EXTRA_PAGE_NAME"));
        assertTrue(controller.get().isFinishing());

        // "P": no popup, the reservation-check flag is kept
        controller = Robolectric.buildActivity(TransparentDialogActivity.class,
                new Intent(context, TransparentDialogActivity.class).putExtra("FCM_EXTRA_DATA", payloadOf("P"))).setup();
        assertEquals("Y", new BeaconPrefs(context).getString("RSV_CHECK_STATUS_PREF"));
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Only the push type is set; every other payload field keeps its default.
     */
    private java.io.Serializable payloadOf(String type) {
        kr.co.selvovan.pg.fcm.push.PushPayload payload = new kr.co.selvovan.pg.fcm.push.PushPayload();
        payload.setPushType(type);
        return payload;
    }

    @Test
    public void pushKeyIsRegisteredOnLogInAndOnNewToken() throws Exception {
        // The token is seeded before login, so the login must register token-1 for u1, with osType
        // "android".
        firebaseHasToken("token-1");
        loggedIn();
        assertTrue(AppRunner.idleUntil(() -> server.getPushKey("u1") != null, 10000));
        assertEquals("token-1", server.getPushKey("u1").get("pushKey"));
        assertEquals("android", server.getPushKey("u1").get("osType"));

        // A new token while u1 is logged in must replace the stored key with token-2.
        newToken("token-2");
        assertTrue(AppRunner.idleUntil(() -> "token-2".equals(server.getPushKey("u1").get("pushKey")), 10000));
    }

    @Test
    public void bluetoothStateChangesAreResentLocally() throws Exception {
        // The receiver collects the state extra of each local broadcast the app resends.
        List<String> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                states.add(intent.getStringExtra("BR_STATE_BLUETOOTH"));
            }
        }, new IntentFilter("ACTION_STATE_BLUETOOTH_CHANGED"));

        // Each system state is broadcast in turn, and the looper is idled so the app's receiver
        // runs before the next.
        for (int state : new int[] {BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF}) {
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Of the three states sent, only ON and OFF are resent; TURNING_OFF yields nothing.
        assertEquals(java.util.Arrays.asList("BR_STATE_BLUETOOTH_ON", "BR_STATE_BLUETOOTH_OFF"), states);
    }

    @Test
    public void unreachableServerWhileTheListLoadsShowsItsToast() throws Exception {
        server.sendPush("u1", "01", "진료 안내", "내일 10시 진료입니다.");
        MainActivity activity = loggedIn();
        // The server stops after login, so the login succeeds but loading the message list fails.
        server.stop();

        activity.findViewById(R.id.iv_actionbar_message).performClick();
        assertTrue(AppRunner.idleUntil(() -> "메시지를 가져오는데 실패하였습니다.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the failure toast, the list must still have no adapter.
        assertNull(((ListView) activity.findViewById(R.id.lv_message)).getAdapter());
    }
}
