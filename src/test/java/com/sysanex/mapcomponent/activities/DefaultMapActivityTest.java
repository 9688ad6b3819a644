/*
 * Robolectric tests that open DefaultMapActivity through MapComponent.startMapComponent against a
 * local MapServer that serves project PRJ000001 from the mapdata directory. They then check the
 * download, scene loading, overlay pickers, POI filter and touch, tutorial memory, the Bluetooth
 * prompt and the permission refusal. The 3D engine is observed only through the strings recorded
 * in UnityPlayer.commands, and its touches are simulated with UnityPlayer.touchPoi. Each activity
 * opened through launch is recorded so tearDown can quit it before the server stops.
 */
package com.sysanex.mapcomponent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.MapComponent;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.utils.PreferenceUtil;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.dialog.ListDialog;
import com.sysanex.mapcomponent.view.dialog.POISelectDialog;
import com.sysanex.mapcomponent.view.dialog.ProgressDialog;
import com.sysanex.mapcomponent.view.guide.GuideFragment;
import com.sysanex.mapcomponent.view.overlay.OverlayFragment;
import com.sysanex.wizcartoviewer.common.SharedPre;
import com.unity3d.player.UnityPlayer;
import com.welbera.indoorcommon.consts.LMEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.MapServer;

/**
 * The indoor map screen as MapComponent starts it, against the map server stand-in (sample project
 * PRJ000001), the native engine stand-in and the 3D engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultMapActivityTest {

    /**
     * A new server for every test, stopped in tearDown after the screens have quit.
     */
    private MapServer server;
    private Application app;
    /**
     * Every screen a test opened, including a second start within the same test.
     */
    private final List<DefaultMapActivity> started = new ArrayList<>();

    /** Each test is a fresh app process: drops the preference caches the classes keep in statics. */
    private static void resetStatic(Class<?> type, String field) throws Exception {
        // getDeclaredField only finds fields declared on that exact class. setAccessible lets a
        // private field be written, and set(null, null) only works on a static field.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Clearing these caches before each test keeps earlier preferences, such as the tutorial
        // choice, from leaking between tests. Within one test they persist across starts.
        resetStatic(PreferenceUtil.class, "preferences");
        resetStatic(SharedPre.class, "mInstance");
        server = new MapServer(new File("stubs/mapdata"), 0);
        app = RuntimeEnvironment.getApplication();
        // Cleared so that sent() only sees commands from this test.
        UnityPlayer.commands.clear();
        // on Wi-Fi, with Bluetooth on
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The connectivity service reports a connected Wi-Fi network, and the default Bluetooth
        // adapter reports enabled. The no-Bluetooth test overrides support before starting.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Ends each started screen the app's way (quit: TTS and navigation engine released), as a process end would. */
    @After
    public void tearDown() throws Exception {
        for (DefaultMapActivity activity : started) {
            // Each screen is ended through its own quit rather than left to the test runner.
            activity.quit();
        }
        // Lets work that quit posted to the main looper run before the server goes away.
        idle(1000);
        server.stop();
        resetStatic(PreferenceUtil.class, "preferences");
        resetStatic(SharedPre.class, "mInstance");
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls for at most 20000 ms, running due main-looper tasks and sleeping 10 ms between
        // checks. A condition that turns true after about 150 ms passes after roughly 15 rounds,
        // and past the deadline the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Results posted from other threads only take effect once the main looper runs them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time, running delayed tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the map screen the way the app does, from another activity through MapComponent. */
    private DefaultMapActivity launch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A return of 0 is expected. The map screen is not started directly; its intent is taken
        // from the host's recorded starts.
        assertEquals(0, MapComponent.startMapComponent(host, server.url(), "PRJ000001", false));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup drives create, start and resume, and window focus is given explicitly afterwards,
        // as a foreground window would receive it.
        ActivityController<DefaultMapActivity> controller = Robolectric.buildActivity(DefaultMapActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        started.add(controller.get());
        return controller.get();
    }

    /** Starts with the permissions granted and waits until the map is loaded and the overlay is up. */
    DefaultMapActivity start() throws Exception {
        // Granted before launch. deniedPermissionQuits shows that without these grants the screen
        // asks for them with request code 1000 instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        final DefaultMapActivity activity = launch();
        // Ready means the overlay fragment exists and an init state has been recorded.
        await(() -> FragmentUtils.findFragment(activity.getFragmentManager(), OverlayFragment.class) != null
                && activity.m_initState != null);
        // An extra second lets delayed work after loading, such as the tutorial, settle.
        idle(1000);
        return activity;
    }

    static Fragment top(Activity activity) {
        return FragmentUtils.getTopFragment(activity.getFragmentManager());
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static boolean sent(String command, String message) {
        for (String c : UnityPlayer.commands) {
            // The command must appear as _name/, so "loadMap" matches "_loadMap/..." but not
            // "_loadMapByPosition/...".
            if (c.contains("_" + command + "/") && c.contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startDownloadsLoadsTheMapAndShowsTheOverlay() throws Exception {
        DefaultMapActivity activity = start();

        // the download ran behind the map's own progress dialog, then the files were stored
        boolean progressShown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Passes if any dialog shown during the run was the map's progress dialog.
            progressShown |= d instanceof ProgressDialog;
        }
        assertTrue(progressShown);
        // Downloaded project files are expected under .cnuh/PRJ000001 in the app's files
        // directory.
        File project = new File(activity.getFilesDir(), ".cnuh/PRJ000001");
        assertTrue(new File(project, "Scenes/SCN000002/SCN000002.esf").isFile());
        // the 3D engine loaded the first scene; the navigation engine came up through the native library
        assertTrue(sent("loadMapByPosition", "SCN000002"));
        assertEquals(LMEnum.InitState.SUCCESS_INIT, activity.m_initState);
        assertEquals(1, activity.getRoutingManager().getMode());
        // first start: the tutorial over the overlay, whose pickers show the map data's building and floor
        assertTrue(top(activity) instanceof GuideFragment);
        OverlayFragment overlay = (OverlayFragment) FragmentUtils.findFragment(activity.getFragmentManager(), OverlayFragment.class);
        assertEquals("Main", text(overlay, R.id.OVERLAY_TV_CATE));
        assertEquals("2F", text(overlay, R.id.OVERLAY_TV_FLOOR));
        // Each visible section id is preceded by ";", so both sections start out visible.
        assertEquals(";SEC000001;SEC000002", PreferenceUtil.getPoiVisibleStatus(activity));
    }

    /** Releases a touch on the tutorial, which closes it. */
    static void closeGuide(DefaultMapActivity activity) {
        View guide = top(activity).getView().findViewById(R.id.GUIDE_FL_CON);
        // A down and an up at (10, 10) on the tutorial container; the release closes it.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1000);
    }

    @Test
    public void overlayChangesFloorFiltersFacilitiesAndOpensATouchedPoi() throws Exception {
        DefaultMapActivity activity = start();
        closeGuide(activity);
        OverlayFragment overlay = (OverlayFragment) top(activity);
        View root = overlay.getView();

        // floor picker: the building's floors, top floor first; choosing 1F loads its scene
        root.findViewById(R.id.OVERLAY_FL_FLOOR).performClick();
        ListView floors = root.findViewById(R.id.OVERLAY_LV_FLOOR);
        // Two floors, listed top floor first, so position 0 is 2F and position 1 is 1F.
        assertEquals(2, floors.getAdapter().getCount());
        assertEquals("1F", floors.getAdapter().getItem(1));
        // Clicks position 1 with id 1 and no item view, which is enough for the list's click
        // listener.
        floors.performItemClick(null, 1, 1);
        idle(1000);
        // A floor change sends loadMap, not the loadMapByPosition command used at start.
        assertTrue(sent("loadMap", "SCN000001"));
        assertEquals("SCN000001", activity.getMapViewerManager().getSceneId());
        assertEquals("1F", text(overlay, R.id.OVERLAY_TV_FLOOR));

        // facility filter: unchecking the Clinic section hides its POI and keeps the Lobby's shown
        UnityPlayer.commands.clear();
        root.findViewById(R.id.OVERLAY_BT_FACILITY).performClick();
        ListDialog filter = (ListDialog) ShadowDialog.getLatestDialog();
        ((ListView) filter.findViewById(R.id.DIALOG_LV_LIST)).performItemClick(null, 1, 1);
        // Unchecking list position 1 and pressing OK leaves only SEC000001 visible. The engine
        // then gets one show command with Param1 "1" and one with Param1 "0", each with its
        // comma-separated POI ids.
        filter.findViewById(R.id.DIALOG_BT_OK).performClick();
        assertEquals(";SEC000001", PreferenceUtil.getPoiVisibleStatus(activity));
        assertTrue(sent("showPoiIconById", "\"Param1\":\"1\",\"Param2\":\"POI000001,POI000002\""));
        assertTrue(sent("showPoiIconById", "\"Param1\":\"0\",\"Param2\":\"POI000003\""));

        // a POI touched in the 3D view opens its dialog
        UnityPlayer.touchPoi("POI000001");
        // Lets the touch callback reach the main thread and open its dialog.
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof POISelectDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Information", ((TextView) dialog.findViewById(R.id.DIALOG_TV_NAME)).getText().toString());
    }

    @Test
    public void tutorialDontShowAgainIsRememberedForTheNextStart() throws Exception {
        DefaultMapActivity first = start();
        // The don't-show-again row is clicked before the tutorial closes, and the choice must
        // survive into the second start in this test.
        top(first).getView().findViewById(R.id.GUIDE_LL_DONT_SHOW).performClick();
        closeGuide(first);
        assertTrue(top(first) instanceof OverlayFragment);

        // Started in the same test, so the stored choice is still there; both screens are quit in
        // tearDown.
        DefaultMapActivity next = start();
        assertTrue(top(next) instanceof OverlayFragment);
        assertNull(FragmentUtils.findFragment(next.getFragmentManager(), GuideFragment.class));
    }

    @Test
    public void withoutBluetoothHardwareTheMapAsksToTurnItOn() throws Exception {
        // Removes Bluetooth support before starting, so the prompt appears after loading instead
        // of the tutorial being on top.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(LanguageManager.getInstance().getLanguageString(R.string.kr_turn_on_bluetooth),
                ((TextView) dialog.findViewById(R.id.DLG_TV_MESSAGE)).getText().toString());
    }

    @Test
    public void deniedPermissionQuits() {
        DefaultMapActivity activity = launch();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permissions are asked for in a single request with code 1000, write storage first
        // and fine location second.
        assertEquals(1000, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        // Nothing ends the process before the permission answer arrives.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // One denied permission out of two is enough to quit.
        activity.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        // quit() ends the process before anything is set up
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The map viewer manager is never created when the permission answer ends the process.
        assertNull(activity.getMapViewerManager());
    }
}
