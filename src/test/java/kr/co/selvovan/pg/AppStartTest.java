/*
 * Checks start-up of the launched app against a local HospitalServer: a version check that leads
 * to the main screen, a forced update, a refused app hash and an unreachable server, then
 * JavaScript bridge calls made once the main screen is up. Each test gets a fresh server in setUp
 * and stops it in tearDown, and waits for replies with AppRunner.idleUntil because they come from
 * network threads.
 */
package kr.co.selvovan.pg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.selvovan.pg.bridge.JavascriptBridge;
import kr.co.selvovan.pg.webview.dto.UserPropertyDto;
import standin.HospitalServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Context context;
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // userProperty is a static field, so it outlives a test; resetting it here keeps one
        // test's logged-in user from reaching the next.
        PGApplication.userProperty = new UserPropertyDto();
        server = AppRunner.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webViewMain);
    }

    /**
     * Waits up to timeoutMs for any dialog and then reads its message view; if none appears in
     * time, getLatestDialog returns null and the next line throws, which fails the test.
     */
    private String popupText(long timeoutMs) throws Exception {
        AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != null, timeoutMs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_dialog_popup_message)).getText().toString();
    }

    @Test
    public void startReachesMainScreenWithEntryPage() throws Exception {
        MainActivity activity = AppRunner.startToMainScreen(context);

        // The loaded page must be ENTRY_PATH under base_url. Start-up must also have made exactly
        // one version check and shown no dialog.
        assertEquals(context.getString(R.string.base_url) + HospitalServer.ENTRY_PATH,
                shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
        assertEquals(1, server.getVersionChecks());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateStopsAtItsDialogAndOpensTheStore() throws Exception {
        // A minimum version of 2.0 makes the server demand an update, so this test relies on the
        // build's own version being below 2.0.
        server.setMinVersion("2.0");
        MainActivity activity = AppRunner.launch(context).get();

        assertEquals(context.getString(R.string.version_force_update), popupText(10000));
        // A null main fragment shows that start-up stopped at the dialog and never reached the
        // main screen.
        assertNull(AppRunner.mainFragment(activity));

        // The positive button must open the store page for this package and finish the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=kr.co.selvovan.pg", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherAppHashIsRefused() throws Exception {
        // A valid hash other than this build's certificate hash makes the server refuse the hash
        // the app sends.
        server.setValidAppHash("c29tZSBvdGhlciBjZXJ0aWZpY2F0ZQ==");
        MainActivity activity = AppRunner.launch(context).get();

        assertEquals(context.getString(R.string.version_invalid_app), popupText(10000));
        assertNull(AppRunner.mainFragment(activity));
    }

    @Test
    public void unreachableServerShowsTheNetworkErrorAndExitCloses() throws Exception {
        // The server is stopped before launch, so the version request itself fails.
        server.stop();
        MainActivity activity = AppRunner.launch(context).get();

        // Only the dialog's presence is awaited; finding btn_network_error_exit in it is what
        // shows it is the network-error dialog.
        assertTrue(AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_network_error_exit).performClick();
        // Idling lets any work the click posts to the main looper run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(AppRunner.mainFragment(activity));
    }

    @Test
    public void bridgeCallsChangeTitleShowToastAndGoBackToLogIn() throws Exception {
        MainActivity activity = AppRunner.startToMainScreen(context);
        WebView web = webView(activity);
        JavascriptBridge bridge = AppRunner.bridge(activity);
        // The entry URL is kept so that retryLogin can be shown to load it again.
        String entry = shadowOf(web).getLastLoadedUrl();

        // Bridge methods take JSON strings. With homeYn "N" the logo must be hidden, and
        // badgeCount "3" must show in the message badge.
        bridge.showTitle("{\"titleBar\":{\"title\":\"진료 예약\",\"badgeCount\":\"3\",\"rightBtn\":\"Y\"},\"homeYn\":\"N\"}");
        bridge.showToast("{\"message\":\"예약되었습니다\"}");
        // showPay must load the orderURL from its JSON into the main web view.
        bridge.showPay("{\"orderURL\":\"http://127.0.0.1/pay/order\",\"ordr_idxx\":\"7\"}");
        // Idling runs the calls' UI work on the main looper before any view is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("진료 예약", ((TextView) activity.findViewById(R.id.tv_actionbar_title)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_actionbar_message_badge)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_actionbar_logo).getVisibility());
        assertEquals("예약되었습니다", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1/pay/order", shadowOf(web).getLastLoadedUrl());

        // A session cookie is set on the entry URL; retryLogin must both reload that page and
        // clear the cookie.
        CookieManager.getInstance().setCookie(entry, "JSESSIONID=abc");
        bridge.retryLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entry, shadowOf(web).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie(entry));
    }

    @Test
    public void emptyUserPropertyIsIgnoredAndARealOneIsKept() throws Exception {
        MainActivity activity = AppRunner.startToMainScreen(context);
        JavascriptBridge bridge = AppRunner.bridge(activity);
        UserPropertyDto before = PGApplication.userProperty;

        // Neither an empty string nor an empty JSON object may replace the static userProperty;
        // assertSame checks that it is still the same object.
        bridge.userProperty("");
        bridge.userProperty("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, PGApplication.userProperty);

        bridge.userProperty("{\"userId\":\"u1\",\"hspTp\":\"02\"}");
        // setHspTp, called after userProperty, overrides its hspTp of "02" with "01" and leaves
        // userId as sent.
        bridge.setHspTp("01");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u1", PGApplication.userProperty.getUserId());
        assertEquals("01", PGApplication.userProperty.getHspTp());
    }
}
