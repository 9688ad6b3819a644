/*
 * Runs MapAgent's update against a local MapServer that serves the files under stubs/mapdata, then
 * reads the downloaded project through the agent's lists. checkNeedUpdate and startUpdate report
 * through MapStateListener. The listener turns only the need-update, success and failed callbacks
 * into strings in events, and next() runs the main looper until one arrives. The tests cover a
 * successful download followed by a second check, an unknown project, and a broken zip that fails
 * and then succeeds once the good zip is restored.
 */
package com.sysanex.wizcartoviewer.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sysanex.wizcartoviewer.common.SharedPre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import standin.MapServer;

/** MapAgent's update from the map server stand-in (ResManager), then its lists from the downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class MapAgentUpdateTest {

    public static class MapScreen extends NativeMapActivity {
        @Override
        protected void onCreate(Intent intent) {
        }

        MapAgent agent() {
            return getAgentInstance();
        }
    }

    /**
     * The listener appends in arrival order and next() removes from the front, so a test reads
     * reports in the order they came.
     */
    private final List<String> events = new ArrayList<>();
    private MapServer server;
    private MapAgent agent;
    private File data;

    /**
     * The other callbacks are ignored, so they never end a wait in next().
     */
    private final MapStateListener listener = new MapStateListener() {
        @Override public void onNeedUpdate(boolean needUpdate) { events.add("need " + needUpdate); }
        @Override public void onUpdateStateChanged(int updateState) { }
        @Override public void onUpdateSuccess() { events.add("success"); }
        @Override public void onUpdateFailed() { events.add("failed"); }
        @Override public void onMapLoadingSuccess() { }
        @Override public void onCameraPosition(float x, float z, float y, float azimuth, float rotation, float angle) { }
        @Override public void onCameraState(float zoom, float rotation, float angle) { }
        @Override public void onMapLoadingFailed() { }
        @Override public void onMapTouch(int touched, float screenposX, float screenposY, float cenposX, float cenposY,
                float cenposZ, float cellX, float cellY, float cellZ, float azimuth) { }
        @Override public void onCurrentMapId(String mapId) { }
    };

    @Before
    public void setUp() throws Exception {
        // each test is a fresh app process: SharedPre keeps the first test's context
        Field shared = SharedPre.class.getDeclaredField("mInstance");
        shared.setAccessible(true);
        // Clearing the static field makes the next SharedPre access build a new instance. This
        // runs before the activity is built.
        shared.set(null, null);
        server = new MapServer(new File("stubs/mapdata"), 0);
        MapScreen screen = Robolectric.buildActivity(MapScreen.class).create().get();
        agent = screen.agent();
        data = new File(screen.getFilesDir(), "maps");
        agent.setMapStateListener(listener);
        // The agent's server address is the server's url() followed by "/idrlbs".
        agent.setServerUrl(server.url() + "/idrlbs");
        agent.setMapDataPath(data.getPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 15 s of wall-clock time. Each round idles the main looper so posted
     * callbacks run, then sleeps 10 ms. The test fails with "timed out" if no report arrives in
     * time; otherwise the oldest report is removed and returned.
     */
    private String next() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (events.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events.remove(0);
    }

    @Test
    public void updateDownloadsTheProjectAndTheListsReadIt() throws Exception {
        agent.setProjectId("PRJ000001");
        agent.checkNeedUpdate("PRJ000001");
        assertEquals("need true", next());
        agent.startUpdate();
        assertEquals("success", next());

        // A successful update leaves the project's Common/Resource folder and its .gml file under
        // data.
        assertTrue(new File(data, "PRJ000001/Common/Resource").isDirectory());
        assertTrue(new File(data, "PRJ000001/PRJ000001.gml").isFile());
        // The lists read the downloaded files: two maps with SCN000002 second, two sections, and
        // two POIs on SCN000001.
        assertEquals(2, agent.getMapList().size());
        assertEquals("SCN000002", agent.getMapList().get(1).getMapId());
        assertEquals(2, agent.getSectionList().size());
        assertEquals(2, agent.getPoiList(new String[]{"SCN000001"}).size());
        assertEquals("Clinic 201", agent.getPoiList(new String[]{"SCN000002"}).get(0).getPoiName());

        // Once the update has succeeded, checking the same project again reports that no update is
        // needed.
        agent.checkNeedUpdate("PRJ000001");
        assertEquals("need false", next());
    }

    @Test
    public void unknownProjectFailsTheCheck() throws Exception {
        agent.setProjectId("PRJ999999");
        agent.checkNeedUpdate("PRJ999999");
        // An unknown project reports failed rather than a need-update result.
        assertEquals("failed", next());
    }

    @Test
    public void aZipThatDoesNotUnpackFailsTheUpdateAndIsFetchedAgain() throws Exception {
        // Copies the stub tree into a "mapdata" folder beside data. Files.walk lists each folder
        // before its contents, and copying a folder creates it empty, so every folder exists
        // before its files are copied into it.
        Path copy = data.toPath().resolveSibling("mapdata");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/mapdata"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(Paths.get("stubs/mapdata").relativize(file).toString()));
            }
        }
        // Replaces the project's Common.zip with plain text so that unpacking it fails.
        Files.write(copy.resolve("PRJ000001/Common.zip"), "not a zip".getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The new server serves the modified copy, and the agent is pointed at its url().
        server = new MapServer(copy.toFile(), 0);
        agent.setServerUrl(server.url() + "/idrlbs");

        agent.setProjectId("PRJ000001");
        agent.checkNeedUpdate("PRJ000001");
        assertEquals("need true", next());
        agent.startUpdate();
        assertEquals("failed", next());
        agent.checkNeedUpdate("PRJ000001");
        // After the failed update, the check still reports that an update is needed.
        assertEquals("need true", next());
        // REPLACE_EXISTING is needed because the broken zip is still there; the next update then
        // unpacks the good zip and succeeds.
        Files.copy(Paths.get("stubs/mapdata/PRJ000001/Common.zip"), copy.resolve("PRJ000001/Common.zip"), StandardCopyOption.REPLACE_EXISTING);
        agent.startUpdate();
        assertEquals("success", next());
        assertTrue(new File(data, "PRJ000001/Common/Resource").isDirectory());
    }
}
