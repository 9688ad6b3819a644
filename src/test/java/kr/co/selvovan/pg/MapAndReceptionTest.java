/*
 * Drives the indoor map and the reception check through the JavaScript bridge of the app started
 * to its main screen, with HospitalServer answering its requests. show3dMap is followed into the
 * map activity it starts, which the test builds itself from the recorded intent.
 * checkReceiptCondition is run again as the Bluetooth state, the server's reservations and the
 * last seen beacon change. Each step's result is read back from the server's call counters and
 * flags and from the objects that ObjectFileReader reads back.
 */
package kr.co.selvovan.pg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.sysanex.mapcomponent.activities.DefaultMapActivity;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.overlay.OverlayFragment;
import com.sysanex.mapcomponent.view.routeresult.RouteResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import kr.co.selvovan.pg.bridge.JavascriptBridge;
import kr.co.selvovan.pg.crypto.AesEncryptor;
import kr.co.selvovan.pg.layout.fragment.MainFragment;
import kr.co.selvovan.pg.network.dto.BeaconInfoDto;
import kr.co.selvovan.pg.network.dto.UserRsvDto;
import kr.co.selvovan.pg.prefs.BeaconPrefs;
import kr.co.selvovan.pg.prefs.dto.LastBeaconDto;
import kr.co.selvovan.pg.push.ObjectFileReader;
import kr.co.selvovan.pg.webview.dto.UserPropertyDto;
import standin.HospitalServer;

/** Bridge codes 1009 (the indoor map) and 1020 (the reception check) in the started app. */
@RunWith(RobolectricTestRunner.class)
public class MapAndReceptionTest {

    private Application context;
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The static userProperty is reset so no user from an earlier test is logged in.
        PGApplication.userProperty = new UserPropertyDto();
        server = AppRunner.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The map screen the main screen started, created as Android would; waits until its map is up. */
    private static DefaultMapActivity openedMap(MainActivity activity) throws Exception {
        // Robolectric records started activities instead of running them, so the map intent is
        // taken from the main activity's shadow and the activity is built here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<DefaultMapActivity> controller = Robolectric.buildActivity(DefaultMapActivity.class, intent).setup();
        // The map gets window focus as a shown activity would. The wait then needs both
        // m_initState and the overlay fragment, for up to 20 seconds.
        controller.windowFocusChanged(true);
        DefaultMapActivity map = controller.get();
        assertTrue("map loaded", AppRunner.idleUntil(() -> map.m_initState != null
                && FragmentUtils.findFragment(map.getFragmentManager(), OverlayFragment.class) != null, 20000));
        return map;
    }

    @Test
    public void show3dMapOpensTheRouteToThePoiOrElseTheMap() throws Exception {
        // The map server serves stubs/mapdata on the port of map_server_url; the finally block
        // stops it even when an assertion fails.
        standin.MapServer mapServer = AppRunner.startMapServer(context);
        // Storage and location permissions, a connected Wi-Fi network and an enabled Bluetooth
        // adapter are all set up before the app is started.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = AppRunner.startToMainScreen(context);
        JavascriptBridge bridge = AppRunner.bridge(activity);
        try {
            // POI number 201 is the sample project's "Clinic 201" (POI000003)
            bridge.show3dMap("{\"poiNumber\":\"201\",\"hspTp\":\"01\"}");
            shadowOf(Looper.getMainLooper()).idle();
            DefaultMapActivity route = openedMap(activity);
            // idleFor moves the main looper's clock ahead 3.5 seconds, so work posted with delays
            // in that span runs before the top fragment is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            assertTrue(FragmentUtils.getTopFragment(route.getFragmentManager()) instanceof RouteResultFragment);
            // The route's destination must be the POI ID that the existing comment gives for
            // poiNumber 201.
            assertEquals("POI000003", route.getRoutingManager().getDestination().getPoiID());
            route.quit();

            // bad JSON: no POI, the map opens on its overlay
            bridge.show3dMap("{poiNumber");
            shadowOf(Looper.getMainLooper()).idle();
            DefaultMapActivity map = openedMap(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            // With no POI, neither a route result fragment nor a routing destination may exist.
            assertNull(FragmentUtils.findFragment(map.getFragmentManager(), RouteResultFragment.class));
            assertNull(map.getRoutingManager().getDestination());
            map.quit();
            // The last idle lets work posted by quit run before the finally block stops the map
            // server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        } finally {
            mapServer.stop();
        }
    }

    @Test
    public void receptionCheckGoesAsFarAsBluetoothReservationAndBeaconAllow() throws Exception {
        MainActivity activity = AppRunner.startToMainScreen(context);
        JavascriptBridge bridge = AppRunner.bridge(activity);
        // User u1 with patient number P1 and hospital type 01 is logged into the app.
        bridge.userProperty("{\"userId\":\"u1\",\"patientNo\":\"P1\",\"hspTp\":\"01\"}");
        // The server keys reservations and the wait-to-pay flag by this encrypted id, so the test
        // computes the value with the app's own AesEncryptor.
        String user = AesEncryptor.encrypt(context, "u1");
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

        // Bluetooth off: nothing is asked
        shadowOf(bluetooth).setEnabled(false);
        bridge.checkReceiptCondition();
        // A condition that is always false makes idleUntil simply run the looper for about 300 ms.
        // A request the app should not make would have been counted within that time.
        AppRunner.idleUntil(() -> false, 300);
        assertEquals(0, server.calls("getUserRsvInfo"));
        // With Bluetooth off, no reservation reply may have been stored either.
        assertNull(ObjectFileReader.read(context, "UserRsvDto"));

        // no reservation: the reply is kept, no beacons are asked
        shadowOf(bluetooth).setEnabled(true);
        bridge.checkReceiptCondition();
        // The stored reply is awaited first. The extra 300 ms that follows gives any beacon
        // request time to reach the server before getBeaconInfo is counted.
        assertTrue(AppRunner.idleUntil(() -> ObjectFileReader.read(context, "UserRsvDto") != null, 10000));
        AppRunner.idleUntil(() -> false, 300);
        assertFalse(((UserRsvDto) ObjectFileReader.read(context, "UserRsvDto")).hasReserve());
        assertEquals(0, server.calls("getBeaconInfo"));

        // a reservation at D01, and the last beacon seen is D01's: wait-pay set, interview asked
        server.addReservation(user, "01", "D01", "내과", kr.co.selvovan.pg.util.AppUtils.getCurrentDate());
        // The last beacon is written straight into BeaconPrefs under the key MainFragment reads,
        // as JSON of a LastBeaconDto.
        new BeaconPrefs(context).putString(MainFragment.LAST_BEACON_PREF, new Gson().toJson(new LastBeaconDto("B0001", "20250101093000")));
        bridge.checkReceiptCondition();
        // Both effects must occur: exactly one interview query, and the user marked as waiting to
        // pay on the server.
        assertTrue(AppRunner.idleUntil(() -> server.calls("getInterviewYn") == 1 && server.isWaitingToPay(user), 10000));
        UserRsvDto kept = (UserRsvDto) ObjectFileReader.read(context, "UserRsvDto");
        assertEquals("내과", kept.getReserveDto("D01").getDeptNm());
        BeaconInfoDto beacons = (BeaconInfoDto) ObjectFileReader.read(context, "BeaconInfoDto");
        // The app must have stored the server's two beacons together with an update date.
        assertEquals(2, beacons.getResultContents().size());
        assertNotNull(beacons.getUpdateDate());
    }
}
