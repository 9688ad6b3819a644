package kr.co.selvovan.pg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import kr.co.selvovan.pg.bridge.JavascriptBridge;
import kr.co.selvovan.pg.layout.fragment.MainFragment;
import standin.HospitalServer;
import standin.MapServer;

/**
 * Test helper: starts the hospital server stand-in where the app's base_url setting points, and
 * launches the app the way Android's launcher does.
 */
public final class AppRunner {

    /**
     * Static helpers only; never instantiated.
     */
    private AppRunner() {}

    /** The stand-in on the base_url port, its valid hash set to this build's certificate hash. */
    public static HospitalServer startServer(Context context) throws Exception {
        // The server listens on the port in base_url, so the app reaches it without any change to
        // its settings.
        HospitalServer server = new HospitalServer(context.getString(R.string.base_url));
        // Without this the server would refuse this build's signature. A test can override it
        // afterwards to force a refusal.
        server.setValidAppHash(HospitalServer.certificateHash(context));
        return server;
    }

    /** The map server stand-in on the map_server_url port, serving the sample map data (stubs/mapdata). */
    public static MapServer startMapServer(Context context) throws Exception {
        // Only the port of map_server_url is used. The data folder is resolved against the
        // directory the tests run from.
        return new MapServer(new File("stubs/mapdata"), URI.create(context.getString(R.string.map_server_url)).getPort());
    }

    /** The launcher intent of the package, resolved through the package manager, started. */
    public static ActivityController<MainActivity> launch(Context context) throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Going through the package manager checks the manifest's launcher entry, not just the
        // class. asSubclass throws ClassCastException if that entry is not a MainActivity.
        Class<? extends MainActivity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> controller = (ActivityController<MainActivity>) Robolectric.buildActivity(cls, intent);
        return controller.setup();
    }

    /** Runs the main looper until the condition holds (replies come from network threads). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Wall-clock deadline, checked after the condition, so the condition is tried at least
        // once even with a zero timeout. The wait may overrun by one idle plus 20 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            // The pause lets network threads post their replies before the next idle.
            Thread.sleep(20);
        }
    }

    /** Installs an app (e.g. a health platform) in the package manager, as a phone would have it. */
    public static void installApp(Context context, String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The app launched and run to its main screen; the test fails if it does not get there. */
    public static MainActivity startToMainScreen(Context context) throws Exception {
        MainActivity activity = launch(context).get();
        assertTrue("main screen", idleUntil(() -> mainFragment(activity) != null, 10000));
        return activity;
    }

    /** The JavaScript bridge that the main web view hands to its pages. */
    public static JavascriptBridge bridge(MainActivity activity) {
        return (JavascriptBridge) shadowOf((WebView) activity.findViewById(R.id.webViewMain)).getJavascriptInterface(MainFragment.BRIDGE_NAME);
    }

    public static MainFragment mainFragment(MainActivity activity) {
        android.app.Fragment f = activity.getFragmentManager().findFragmentById(R.id.fl_main_container);
        // Null until the fragment is attached and has its view, so callers can poll this as the
        // readiness signal.
        return f instanceof MainFragment && f.getView() != null ? (MainFragment) f : null;
    }
}
