/*
 * Robolectric tests that drive the app's health sync through JavascriptBridge calls, the same
 * calls the page makes, then check what the WebView was told to load and what HospitalServer
 * stored. setUp clears the Samsung Health and StepStore data and starts a fresh server, and each
 * test seeds its rows before start() brings the app to its main screen and sets the user
 * properties. A link check ends with the page being asked for appHealthAppDataUpdate.
 * healthAppDataUpdate with a start day then runs the uploads, and awaitUpdateAfter waits for
 * appHealthAppDataUpdateAfter before the stored rows are read. Other tests check that a missing
 * app opens its store page and that a failed connection shows its message.
 */
package kr.co.selvovan.pg.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.fitness.StepStore;
import com.samsung.android.sdk.healthdata.SamsungHealthApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.selvovan.pg.AppRunner;
import kr.co.selvovan.pg.MainActivity;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.bridge.JavascriptBridge;
import standin.HospitalServer;

/** Health-data sync jobs, driven by the page's bridge calls in the started app. */
@RunWith(RobolectricTestRunner.class)
public class HealthSyncTest {

    /**
     * One day in milliseconds (24 × 3,600,000), used to move across whole days, e.g. old = t − 10
     * × DAY.
     */
    private static final long DAY = 86400000L;

    private Context context;
    /**
     * Started fresh in setUp and stopped in tearDown; its getHealthData lists are what the
     * assertions read.
     */
    private HospitalServer server;
    /**
     * Both stay null until start() runs, so a test calls start() before using them.
     */
    private WebView web;
    private JavascriptBridge bridge;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // StepStore keeps its rows in a static list, and SamsungHealthApp is cleared the same way,
        // so rows seeded by an earlier test would otherwise be read again.
        SamsungHealthApp.clear();
        StepStore.clear();
        server = AppRunner.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start() throws Exception {
        MainActivity activity = AppRunner.startToMainScreen(context);
        web = activity.findViewById(R.id.webViewMain);
        bridge = AppRunner.bridge(activity);
        // The hspTp 02 set here is what the glucose upload is expected to carry; the idle lets the
        // work this call posts finish before a test goes on.
        bridge.userProperty("{\"userId\":\"u1\",\"hspTp\":\"02\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper, its clock going on, until the page is told the update is done. */
    private void awaitUpdateAfter() throws InterruptedException {
        // At most 400 rounds of 250 ms give the looper 100 s of clock time, and the real 20 ms
        // sleep per round (about 8 s in all) lets server replies on other threads arrive; if the
        // URL never shows, the assertion below fails with the last one loaded.
        for (int i = 0; i < 400 && !"javascript:appHealthAppDataUpdateAfter()".equals(shadowOf(web).getLastLoadedUrl()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertEquals("javascript:appHealthAppDataUpdateAfter()", shadowOf(web).getLastLoadedUrl());
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Takes alternating key and value arguments: row("a", 1, "b", 2) gives {a=1, b=2}; an odd
        // count throws ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException,
        // and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void samsungHealthLinkThenUpdateStoresEachRecordSinceTheDay() throws Exception {
        AppRunner.installApp(context, SamsungHealthApp.PACKAGE_NAME, true);
        long t = System.currentTimeMillis() - DAY;
        long old = t - 10 * DAY;
        // Of these three step rows only the 4321 one is expected on the server: the 999 row
        // differs from it only in source_type, and the 777 row lies at old.
        SamsungHealthApp.insert("com.samsung.shealth.step_daily_trend", row("day_time", t, "count", 4321, "source_type", -2));
        SamsungHealthApp.insert("com.samsung.shealth.step_daily_trend", row("day_time", t, "count", 999, "source_type", 0));
        SamsungHealthApp.insert("com.samsung.shealth.step_daily_trend", row("day_time", old, "count", 777, "source_type", -2));
        SamsungHealthApp.insert("com.samsung.health.blood_pressure", row("start_time", t, "systolic", 121f, "diastolic", 81f, "pulse", 70, "mean", 94f));
        SamsungHealthApp.insert("com.samsung.health.blood_glucose", row("start_time", t, "glucose", 105f, "meal_type", 80003));
        SamsungHealthApp.insert("com.samsung.health.water_intake", row("start_time", old, "amount", 300f, "unit_amount", 300f));
        SamsungHealthApp.insert("com.samsung.health.water_intake", row("start_time", t, "amount", 250f, "unit_amount", 250f));
        start();

        // With Samsung Health installed, the link check should load appHealthAppLink, and
        // healthAppLink then appHealthAppDataUpdate for the same platform.
        bridge.checkLink("ssht");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:appHealthAppLink('ssht')", shadowOf(web).getLastLoadedUrl());
        bridge.healthAppLink();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:appHealthAppDataUpdate('ssht')", shadowOf(web).getLastLoadedUrl());

        // The start day is the day before t in yyyyMMdd form, which keeps the rows at t and leaves
        // out those at old.
        bridge.healthAppDataUpdate(new SimpleDateFormat("yyyyMMdd").format(new Date(t - DAY)));
        // the server (its store locked) answers no upload before the first wait check at 5 s: the
        // wait must go on without blocking the replies that come after it. A wait that blocks the
        // main thread never ends, so the test JVM is ended (a failed build) rather than left hanging.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(120000);
                Runtime.getRuntime().halt(1);
            } catch (InterruptedException e) {
                // the wait ended in time
            }
        });
        // As a daemon it never keeps the JVM alive on its own, and the interrupt once the update
        // is done stops it before the halt.
        watchdog.setDaemon(true);
        watchdog.start();
        // Holding the server's monitor through the idle keeps uploads unanswered past the 5 s
        // check; leaving the block lets them be answered while awaitUpdateAfter runs.
        synchronized (server) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        awaitUpdateAfter();
        watchdog.interrupt();

        List<Map<String, Object>> steps = server.getHealthData("setHealthDataStep");
        assertEquals(1, steps.size());
        assertEquals("4321", steps.get(0).get("stepCount"));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date(t)), steps.get(0).get("measureDay"));
        assertEquals("ssht", steps.get(0).get("platformType"));
        Map<String, Object> bp = server.getHealthData("setHealthDataBloodPressure").get(0);
        // Float fields come back with a decimal, as 121.0, while the int pulse stays 70.
        assertEquals("121.0/81.0/70", bp.get("systolic") + "/" + bp.get("diastolic") + "/" + bp.get("pulse"));
        Map<String, Object> glucose = server.getHealthData("setHealthDataBloodGlucose").get(0);
        assertEquals("105.0 BFB 02", glucose.get("glucose") + " " + glucose.get("measureType") + " " + glucose.get("hspTp"));
        List<Map<String, Object>> water = server.getHealthData("setHealthDataWaterIntake");
        // Only the 250 row at t is expected; the 300 row at old lies before the start day.
        assertEquals(1, water.size());
        assertEquals("250.0", water.get(0).get("amount"));
    }

    @Test
    public void googleFitConnectReadsDailyStepsAndUploadsOneList() throws Exception {
        AppRunner.installApp(context, "com.google.android.apps.fitness", true);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // Formatting and parsing back drops the time of day, so yesterday is local midnight of the
        // previous day.
        long yesterday = day.parse(day.format(new Date(System.currentTimeMillis() - DAY))).getTime();
        // These two rows, one and two hours after that midnight, fall in the day read; the 800
        // steps three days earlier lie before the requested start day.
        StepStore.insertSteps(yesterday + 3600000L, 3000);
        StepStore.insertSteps(yesterday + 7200000L, 500);
        StepStore.insertSteps(yesterday - 3 * DAY, 800);
        start();

        bridge.checkLink("gfit");
        // FitnessClient reports its connection through posted messages, so the looper is run until
        // the page is asked for an update.
        assertTrue(AppRunner.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:appHealthAppDataUpdate("), 5000));

        bridge.healthAppDataUpdate(day.format(new Date(yesterday)));
        awaitUpdateAfter();

        List<Map<String, Object>> uploads = server.getHealthData("setHealthDataStepList");
        assertEquals(1, uploads.size());
        assertEquals("GFIT", uploads.get(0).get("platformType"));
        List<?> stepList = (List<?>) uploads.get(0).get("stepList");
        // The first entry sums 3000 + 500 = 3500 for yesterday.
        assertEquals("{measureDay=" + day.format(new Date(yesterday)) + ", stepCount=3500}", stepList.get(0).toString());
    }

    @Test
    public void notInstalledOpensTheStoreForThePlatformAsked() throws Exception {
        MainActivity activity = start();

        bridge.checkLink("ssht");
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing installed, the link check starts the store page for the Samsung Health
        // package; getNextStartedActivity takes each started intent off the queue, so the next
        // assertion sees only the one from healthAppInstall.
        assertEquals("market://details?id=com.sec.android.app.shealth", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.healthAppInstall("gfit");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.apps.fitness", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void samsungHealthConnectionErrorShowsItsMessage() throws Exception {
        // With the last flag false, the link check is expected to show the text of
        // shealth_connection_error_3 in the latest AlertDialog.
        AppRunner.installApp(context, SamsungHealthApp.PACKAGE_NAME, false);
        start();

        bridge.checkLink("ssht");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.shealth_connection_error_3),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
