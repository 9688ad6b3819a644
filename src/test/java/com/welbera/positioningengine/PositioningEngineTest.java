/*
 * Robolectric tests run PositioningEngine and PositioningEngineService against a MapServer:
 * positions and check-ins replayed from a recorded beacon CSV plus the check-in log upload,
 * PositioningManager starting the engine on init, a live BLE scan result, and the service
 * surviving its watchdog checks. Every test calls init, directly or through initAndStart, which
 * downloads PRJ000001 resources and asserts the service exists; tearDown relies on that, removing
 * the three listeners, then stopping and quitting the engine. The listeners append init states,
 * positions and "in"/"out" check-in entries to lists the tests read, and await comes from
 * NavigationEngineTest.
 */
package com.welbera.positioningengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static com.welbera.navigationengine.NavigationEngineTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.welbera.indoorcommon.consts.LMEnum.InitState;
import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.indoorcommon.model.positionMgr.LMPositionSpace;
import com.sysanex.mapcomponent.interfaces.IPositioningListener;
import com.sysanex.mapcomponent.interfaces.IPositioningListener.PositionState;
import com.sysanex.mapcomponent.manager.PositioningManager;
import com.welbera.indoorcommon.utils.LMUtilTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.MapServer;

/** PositioningEngine and its service against the native engine stand-in and the map server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PositioningEngineTest {
    private MapServer server;
    private Application app;
    private IPositioningEngineStub engine;
    private final List<InitState> inits = new ArrayList<>();
    private final List<LMPosition> positions = new ArrayList<>();
    private final List<String> checkIns = new ArrayList<>();

    private final IPositioningInfoListener info = new IPositioningInfoListener() {
        @Override public void onInitResult(InitState state, String errorMsg) { inits.add(state); }
        @Override public void onBluetoothStateChanged(BluetoothState state) { }
        @Override public void onBeaconList(ArrayList<LMBeacon> beaconList) { }
    };
    private final IPositionListener position = positions::add;
    private final ICheckInListener checkIn = new ICheckInListener() {
        @Override public void onNearBy(ArrayList<LMBeacon> beaconList) { }
        // Entries read "in NAME" or "out NAME", so a whole sequence compares as one string.
        @Override public void onCheckIn(LMBeacon beacon) { checkIns.add("in " + beacon.getName()); }
        @Override public void onCheckOut(LMBeacon beacon) { checkIns.add("out " + beacon.getName()); }
    };

    @Before
    public void setUp() throws Exception {
        server = new MapServer(new File("stubs/mapdata"), 0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        engine.removePositionListener(position);
        engine.removeCheckInListener(checkIn);
        engine.removeInfoListener(info);
        engine.stop();
        // quit must report success, and the looper is idled so its posted work ends before the
        // server stops.
        assertTrue(engine.quit());
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** init through the map server (resources downloaded) */
    private void init() throws Exception {
        LMConfig config = new LMConfig();
        config.setProjectID("PRJ000001");
        config.setMapServerUrl(server.url());
        config.setBMSServerUrl(server.url());
        config.setUseAssets(false);
        config.setBeaconFromLBS(true);
        // Check-in logging goes to the local server, and the userId "patient1" is what later shows
        // up in each uploaded record.
        config.setEnableCheckInLog(true);
        config.setLogServerUrl(server.checkInLogUrl());
        config.setUserId("patient1");
        engine = PositioningEngine.getInstance();
        engine.addInfoListener(info);
        engine.addPositionListener(position);
        engine.addCheckInListener(checkIn);
        assertTrue(engine.init(app, config));
        await(() -> !inits.isEmpty());
        // A successful init must also have started the service, so getThis is non-null from here
        // on.
        assertEquals(InitState.SUCCESS_INIT, inits.get(0));
        assertNotNull(PositioningEngineService.getThis());
    }

    private void initAndStart() throws Exception {
        init();
        assertTrue(engine.start());
        // Idling runs the work that start posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordedBeaconsGivePositionsCheckInsAndTheCheckInLog() throws Exception {
        File csv = new File(app.getFilesDir(), "beacons.csv");
        try (FileOutputStream out = new FileOutputStream(csv)) {
            // Five rows one second apart with time, beacon name, MAC and RSSI; a higher RSSI such
            // as -50 is stronger than -80.
            out.write(("TIME,NAME,MAC,RSSI\n"
                    + "20261213-100000-000,1001,AA:00:00:00:00:01,-60\n"
                    + "20261213-100001-000,1002,AA:00:00:00:00:02,-80\n"
                    + "20261213-100002-000,1002,AA:00:00:00:00:02,-50\n"
                    + "20261213-100003-000,1003,AA:00:00:00:00:03,-40\n"
                    + "20261213-100004-000,1003,AA:00:00:00:00:03,-41\n").getBytes(StandardCharsets.UTF_8));
        }
        // The service reads this preference and replays the file instead of scanning.
        app.getSharedPreferences("setting", 0).edit()
                .putString(PositioningEngineService.PREFERENCE_KEY_SIMULATION_FILE_PATH, csv.getPath()).commit();
        initAndStart();
        // Six seconds covers the five rows one second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // One position per row; the second row still places the user at 1001 because its -80 for
        // 1002 is weaker than the earlier -60.
        assertEquals(5, positions.size());
        assertEquals(0, positions.get(1).getX(), 1e-9);   // 1001 (-60) is still stronger than 1002 (-80)
        assertEquals(12, positions.get(2).getX(), 1e-9);  // 1002 (-50)
        assertEquals("SCN000002", positions.get(4).getSceneID());
        // 1002 never checks in, so the sequence runs from 1001 straight to 1003.
        assertEquals("[in 1001, out 1001, in 1003]", checkIns.toString());

        // The check-in log is named after LMUtilTime.getCurTime(1) under WELBERA/Log.
        File log = new File(app.getFilesDir(), "WELBERA/Log/" + LMUtilTime.getCurTime(1) + ".txt");
        assertTrue(log.isFile());
        engine.sendCheckInLog();
        // Both check-ins reach the server, the 1003 one second, and the log file is deleted after
        // the upload.
        await(() -> server.checkIns().size() == 2);
        assertEquals("1003", server.checkIns().get(1).getString("bdName"));
        assertEquals("patient1", server.checkIns().get(1).getString("id"));
        await(() -> !log.exists());
    }

    @Test
    public void positioningManagerStartsTheEngineOnInitAndKeepsTheStartedState() throws Exception {
        PositioningManager manager = PositioningManager.getInstance();
        manager.setPositioningListener(new IPositioningListener() {
            @Override public void onBluetoothStateChanged(IPositioningInfoListener.BluetoothState state) { }
            @Override public void onPosition(String sceneId, LMPositionSpace space, double x, double y, double z) { }
            @Override public void onPositionState(PositionState state) { }
        });
        // The manager is set up before init, and reaches STATE_STARTED without this test calling
        // start.
        manager.initPositioningEngine();
        init();
        assertEquals(PositionState.STATE_STARTED, manager.getPositionState());
        // The listeners are removed before stopAndQuitPositionEngine; tearDown then stops and
        // quits the engine once more.
        engine.removePositionListener(position);
        engine.removeCheckInListener(checkIn);
        engine.removeInfoListener(info);
        assertEquals(PositionState.STATE_NONE, manager.stopAndQuitPositionEngine());
    }

    @Test
    public void liveScanGivesAPosition() throws Exception {
        // Permissions and an enabled adapter let start register exactly one BLE scan callback.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        initAndStart();
        List<ScanCallback> scans = new ArrayList<>(
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks());
        assertEquals(1, scans.size());

        BluetoothDevice device = ShadowBluetoothDevice.newInstance("AA:00:00:00:00:02");
        shadowOf(device).setName("1002");
        // A live result for 1002 at -55 dBm places the user at x = 12, as the CSV did at -50.
        scans.get(0).onScanResult(1, new ScanResult(device, null, -55, 0));
        await(() -> !positions.isEmpty());
        assertEquals(12, positions.get(0).getX(), 1e-9);
        assertFalse(checkIns.contains("in 1002"));  // 1002 is no check-in beacon
    }

    @Test
    public void watchdogsKeepTheServiceAliveWhileTheEngineKicks() throws Exception {
        initAndStart();
        PositioningEngineService service = PositioningEngineService.getThis();
        // Seven seconds of real time spans at least one 5 s check; the same instance afterwards
        // means the service was not recreated.
        long end = System.currentTimeMillis() + 7000;  // the service checks for kicks every 5 s
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(service, PositioningEngineService.getThis());
    }
}
