/*
 * Drives the started app under Robolectric through its settings screen, fingerprint registration
 * and log-in, barcode dialog and video player. Each test acts as the web page would, by calling
 * bridge methods directly, and then idles the main looper so that posted work has run before it
 * reads views, dialogs, started intents, preferences or the server. Fingerprint tests fake a
 * secure keyguard and an enrolled sensor through shadows. Video tests register a YouTube package
 * record so that the player initialises. setUp fills the shared server, activity and bridge fields
 * for every test, and tearDown stops the server and tears down Glide.
 */
package kr.co.selvovan.pg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import kr.co.selvovan.pg.bridge.JavascriptBridge;
import kr.co.selvovan.pg.crypto.AesEncryptor;
import kr.co.selvovan.pg.layout.activity.YoutubeActivity;
import kr.co.selvovan.pg.layout.fragment.SettingFragment;
import kr.co.selvovan.pg.prefs.BeaconPrefs;
import kr.co.selvovan.pg.util.YoutubeHelper;
import kr.co.selvovan.pg.webview.dto.UserPropertyDto;
import standin.HospitalServer;

/** Settings, fingerprint log-in, barcode (bridge 1005) and video (bridge 1019) in the started app. */
@RunWith(RobolectricTestRunner.class)
public class SettingFingerprintVideoTest {

    /**
     * The Robolectric application; preferences, encryption and package-manager changes all go
     * through it.
     */
    private Context context;
    private HospitalServer server;
    private MainActivity activity;
    private JavascriptBridge bridge;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // userProperty is static, so it is replaced with an empty one before the app starts;
        // otherwise a previous test's log-in values would carry over.
        PGApplication.userProperty = new UserPropertyDto();
        // BeaconPrefs keeps the first app's preferences in a static field; each test has a new app
        ReflectionHelpers.setStaticField(BeaconPrefs.class, "preferences", null);
        server = AppRunner.startServer(context);
        activity = AppRunner.startToMainScreen(context);
        // The bridge is taken from the activity, so it can only be fetched after the main screen
        // is up.
        bridge = AppRunner.bridge(activity);
        // the page logs the user in (bridge 1001); the server holds the patient and draws the barcode
        String barcodeUrl = server.addPatient("20240817", "홍길동");
        bridge.userProperty("{\"userId\":\"u1\",\"userNm\":\"홍길동\",\"patientNo\":\"20240817\",\"barcodeUrl\":\""
                + barcodeUrl + "\",\"hipass\":\"N\",\"hspTp\":\"01\"}");
        // Lets the bridge's posted work finish before any test reads the user state.
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears Glide's shared instance so that image loads from one test don't run on into the
        // next.
        Glide.tearDown();
    }

    private WebView webView() {
        return activity.findViewById(R.id.webViewMain);
    }

    /**
     * Runs only tasks already due on the main looper; delayed tasks need idleFor, as in the
     * fingerprint and video tests.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void openSetting() {
        activity.findViewById(R.id.iv_actionbar_setting).performClick();
        idle();
    }

    @Test
    public void settingsShowTheBarcodeKeepTheSwitchesAndLogOut() throws Exception {
        // setUp logged in with hipass N; switching it to Y here is what makes the hipass icon
        // visible below.
        bridge.updatePatientInfo("{\"patientNo\":\"20240817\",\"barcodeUrl\":\"" + PGApplication.userProperty.getBarcodeUrl() + "\",\"hipass\":\"Y\"}");
        idle();
        openSetting();
        View setting = activity.findViewById(R.id.sv_setting);
        assertEquals("20240817", text(setting, R.id.tv_setting_tab_barcode_number));
        assertEquals("홍길동", text(setting, R.id.tv_setting_tab_barcode_name));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.fl_hipass_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_setting_tab_register).getVisibility());
        // The barcode image loads asynchronously, so the test polls for up to 10000 ms.
        assertTrue("barcode image", AppRunner.idleUntil(() -> ((ImageView) setting.findViewById(R.id.iv_setting_tab_barcode_main)).getDrawable() != null, 10000));
        setting.findViewById(R.id.iv_setting_tab_barcode_scale_up).performClick();
        Dialog barcode = ShadowDialog.getLatestDialog();
        assertEquals("20240817", text(barcode.getWindow().getDecorView(), R.id.tv_barcode_number));
        barcode.dismiss();
        setting.findViewById(R.id.rl_setting_version).performClick();
        // The version row opens the store page for this app's own package name.
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        // Autologin is tapped once and noti twice; the checks after reopening expect autologin on,
        // noti off, and the user values Y and N.
        setting.findViewById(R.id.rl_setting_autologin).performClick();
        setting.findViewById(R.id.rl_setting_noti).performClick();
        setting.findViewById(R.id.rl_setting_noti).performClick();
        activity.findViewById(R.id.iv_setting_close).performClick();
        openSetting();
        View reopened = activity.findViewById(R.id.sv_setting);
        // A new view proves that the switch states come from stored values and not from the old
        // view.
        assertNotSame(setting, reopened);
        assertTrue(reopened.findViewById(R.id.rl_setting_autologin).isSelected());
        assertFalse(reopened.findViewById(R.id.rl_setting_noti).isSelected());
        // The fingerprint switch stays off because no key has been registered.
        assertFalse(reopened.findViewById(R.id.rl_setting_finger_print).isSelected());
        assertEquals("Y", PGApplication.userProperty.getAutoLoginYn());
        assertEquals("N", PGApplication.userProperty.getPushYn());

        String entry = PGApplication.baseUrl + HospitalServer.ENTRY_PATH;
        reopened.findViewById(R.id.rl_setting_faq).performClick();
        String page = shadowOf(webView()).getLastLoadedUrl();
        // FAQ must load some page under baseUrl other than the entry page.
        assertTrue(page, page.startsWith(PGApplication.baseUrl + "/") && !page.equals(entry));

        // A session cookie is planted so the test can show that logout removes it and sends the
        // WebView back to the entry page.
        CookieManager.getInstance().setCookie(entry, "JSESSIONID=abc");
        reopened.findViewById(R.id.tv_setting_logout).performClick();
        idle();
        assertEquals(entry, shadowOf(webView()).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie(entry));
    }

    /**
     * These three conditions are a secure keyguard, detected hardware and one enrolled
     * fingerprint; registration is tested with all of them set.
     */
    private ShadowFingerprintManager sensor() {
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    /** Settings' fingerprint switch opens the registration screen and its dialog. */
    private Dialog startRegistration() {
        openSetting();
        activity.findViewById(R.id.rl_setting_finger_print).performClick();
        idle();
        // A null main fragment means the registration screen has replaced the main screen.
        assertNull("registration screen over the main screen", AppRunner.mainFragment(activity));
        // The dialog is looked up by its fragment tag; this throws NullPointerException if the
        // fragment was never added.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("fingerprint_dialog")).getDialog();
    }

    @Test
    public void fingerprintRegistersTheKeyOnTheServerAndLogsInThroughTheBridge() throws Exception {
        ShadowFingerprintManager sensor = sensor();
        startRegistration();

        sensor.authenticationSucceeds();
        // idleFor advances the clock by 1500 ms so that delayed steps after the success also run,
        // which plain idle would skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The server stores bio keys under the user id encrypted with AesEncryptor, so the test
        // builds the same lookup key.
        String userKey = AesEncryptor.encrypt(context, "u1");
        assertTrue("key on the server", AppRunner.idleUntil(() -> server.getBioKey(userKey) != null, 10000));
        String bioKey = new BeaconPrefs(context).getString(SettingFragment.PREF_BIO_KEY);
        // The key kept in preferences must be the one the server issued, since it is later sent to
        // the page.
        assertEquals(server.getBioKey(userKey), bioKey);
        assertTrue("back to the main screen", AppRunner.mainFragment(activity) != null);
        openSetting();
        assertTrue("switch on", activity.findViewById(R.id.rl_setting_finger_print).isSelected());

        // The page then asks for a fingerprint log-in; a success must load a javascript URL that
        // carries the stored bio key.
        bridge.showFingerPrint("{\"hspTp\":\"01\"}");
        idle();
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("javascript:appFingerPrintLogin('" + bioKey + "')", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void fingerprintFailedAndCancelledAttemptsStoreNothing() throws Exception {
        ShadowFingerprintManager sensor = sensor();
        Dialog dialog = startRegistration();

        // back reaches the registration screen (the current fragment): "no" keeps registering
        activity.onBackPressed();
        // Back opens a confirmation dialog, and the negative button keeps the registration going.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("지문인증 취소", text(confirm.getWindow().getDecorView(), R.id.tv_dialog_popup_title));
        confirm.findViewById(R.id.btn_dialog_negative).performClick();
        idle();

        // A failed reading only changes the status text and leaves the dialog open.
        sensor.authenticationFails();
        assertEquals(context.getString(R.string.fingerprint_not_recognized), text(dialog.getWindow().getDecorView(), R.id.fingerprint_status));

        // cancel: Android then reports FINGERPRINT_ERROR_CANCELED to the stopped listener
        FingerprintManager.AuthenticationCallback listener = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        // The callback is read before the click so that the test can deliver the cancel error to
        // it by hand afterwards.
        dialog.findViewById(R.id.cancel_button).performClick();
        idle();
        listener.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "canceled");
        idle();
        assertTrue("registration screen closed", AppRunner.mainFragment(activity) != null);
        assertNull(server.getBioKey(AesEncryptor.encrypt(context, "u1")));
        // An unset key reads back as an empty string, so this shows that nothing was stored.
        assertEquals("", new BeaconPrefs(context).getString(SettingFragment.PREF_BIO_KEY));
    }

    @Test
    public void barcodeDialogShowsImageNumberNameAndHipassOnlyForY() throws Exception {
        bridge.showBarcode();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("20240817", text(dialog.getWindow().getDecorView(), R.id.tv_barcode_number));
        assertEquals("홍길동", text(dialog.getWindow().getDecorView(), R.id.tv_barcode_name));
        // With hipass N from setUp the icon is INVISIBLE; with Y further down it is VISIBLE.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.fl_hipass_icon).getVisibility());
        assertTrue("barcode image", AppRunner.idleUntil(() -> ((ImageView) dialog.findViewById(R.id.iv_barcode_main)).getDrawable() != null, 10000));
        dialog.findViewById(R.id.iv_barcode_close).performClick();
        // The close button dismisses the dialog itself, without any idle.
        assertFalse(dialog.isShowing());

        // The update and the second showBarcode share one idle, so the dialog must read the
        // updated hipass value.
        bridge.updatePatientInfo("{\"patientNo\":\"20240817\",\"barcodeUrl\":\"" + PGApplication.userProperty.getBarcodeUrl() + "\",\"hipass\":\"Y\"}");
        bridge.showBarcode();
        idle();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.fl_hipass_icon).getVisibility());
    }

    @Test
    public void videoPlaysByIdUntilItsEndOrOpensTheStoreWithoutYoutube() throws Exception {
        // No YouTube package is installed yet, so the bridge opens the YouTube app's store page.
        bridge.showYoutubeApp("M7lc1UVf-VE");
        idle();
        assertEquals("market://details?id=com.google.android.youtube", shadowOf(activity).getNextStartedActivity().getDataString());

        // Registering this package record with the shadow package manager makes the player's
        // installed check succeed.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        youtube.versionName = "19.0";
        shadowOf(context.getPackageManager()).installPackage(youtube);
        bridge.showYoutubeApp("M7lc1UVf-VE");
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), intent.getComponent().getClassName());
        // The video id travels to the player screen as the extra "id".
        assertEquals("M7lc1UVf-VE", intent.getStringExtra("id"));

        // The player is built from the started intent, so it receives the same id.
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        idle();
        assertFalse("playing", player.isFinishing());
        // Advancing by PLAY_MILLIS reaches the moment the player reports the end, which finishes
        // the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YouTubePlayerView.PLAY_MILLIS));
        assertTrue("closed at the video's end", player.isFinishing());
        // No toast shows that neither the error path nor the initialisation-failure path ran.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoTurnedWhilePlayingStillClosesAtItsEnd() {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(context.getPackageManager()).installPackage(youtube);
        // The helper is called directly here; the bridge path was already covered above.
        YoutubeHelper.startYoutubeActivity(activity, "M7lc1UVf-VE");
        ActivityController<YoutubeActivity> player = Robolectric.buildActivity(YoutubeActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        idle();
        // recreate goes through save and restore, and the player keeps the video and its time
        // left, so one more PLAY_MILLIS is enough to reach the end.
        player.recreate();
        idle();
        assertFalse("playing on", player.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YouTubePlayerView.PLAY_MILLIS));
        assertTrue("closed at the video's end", player.get().isFinishing());
    }
}
