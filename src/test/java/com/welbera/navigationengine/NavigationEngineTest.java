/*
 * Robolectric tests drive NavigationEngine against a MapServer serving files from stubs/mapdata:
 * init with download and then fast init, an unknown project, routing over a two-floor topology
 * with simulated guidance and a fed position, and a route whose ends share one node. The listener
 * appends init states, routes and guides to three lists that the tests read. Engine replies come
 * from other threads, so await idles the main looper until a condition holds or 15 s pass.
 * tearDown quits any engine still held and then stops the server.
 */
package com.welbera.navigationengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welbera.indoorcommon.consts.LMEnum.ExecutionMode;
import com.welbera.indoorcommon.consts.LMEnum.InitState;
import com.welbera.indoorcommon.consts.LMEnum.ResourceMode;
import com.welbera.indoorcommon.model.LMResourceLoaderMgr;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.navigationengine.model.guidemgr.LMGuide;
import com.welbera.navigationengine.model.guidemgr.LMGuideAction;
import com.welbera.navigationengine.model.routemgr.LMRoute;
import com.welbera.positioningengine.PositioningEngineService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.MapServer;

/** NavigationEngine against the native engine stand-in and the map server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NavigationEngineTest {
    private MapServer server;
    private Context context;
    private final List<InitState> inits = new ArrayList<>();
    private final List<LMRoute> routes = new ArrayList<>();
    private final List<LMGuide> guides = new ArrayList<>();
    /**
     * Held so tearDown can quit it; a test that quits the engine itself sets this to null to skip
     * that.
     */
    private INavigationEngineStub engine;

    private final INavigationEngineListener listener = new INavigationEngineListener() {
        @Override
        public void onInitStatus(InitState state, String message) {
            inits.add(state);
        }

        @Override
        public void onGuide(LMGuide guide) {
            guides.add(guide);
        }

        @Override
        public void onRoute(LMRoute route) {
            routes.add(route);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MapServer(new File("stubs/mapdata"), 0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (engine != null) {
            engine.quit();
            // Idling lets the work posted by quit run before the server goes away.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        server.stop();
    }

    /** Idles the main looper until done holds (replies come from other threads), 15 s at most. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Each round checks the condition, fails once the deadline has passed, runs queued
        // main-looper tasks, then sleeps 10 ms so other threads can post.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Map and BMS URLs both point at the local server and assets are off, so every resource must
     * come from the server or from earlier downloads.
     */
    private LMConfig config(String projectId, boolean fastInit) {
        LMConfig config = new LMConfig();
        config.setProjectID(projectId);
        config.setMapServerUrl(server.url());
        config.setBMSServerUrl(server.url());
        config.setUseAssets(false);
        config.setBeaconFromLBS(true);
        config.setFastInit(fastInit);
        return config;
    }

    private LMConfig init(String projectId, boolean fastInit) throws Exception {
        // Cleared so inits.get(0) is the result of this init, not a previous one.
        inits.clear();
        engine = NavigationEngine.getInstance();
        engine.addListener(listener);
        LMConfig config = config(projectId, fastInit);
        engine.init(context, config, ExecutionMode.MODE_NAVIGATION);
        await(() -> !inits.isEmpty());
        return config;
    }

    private static LMPosition at(double x, double y, double z, String sceneId) {
        return new LMPosition(x, y, z, sceneId);
    }

    @Test
    public void initDownloadsTheResourcesThenFastInitUsesThem() throws Exception {
        init("PRJ000001", false);
        assertEquals(InitState.SUCCESS_INIT, inits.get(0));
        // Downloads land under files/WELBERA as <project>.gml and <project>_BEACON.xml.
        File dir = new File(context.getFilesDir(), "WELBERA");
        assertTrue(new File(dir, "PRJ000001.gml").isFile());
        assertTrue(new File(dir, "PRJ000001_BEACON.xml").isFile());

        engine.quit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stopping the server before the second init means a SUCCESS_INIT can only come from the
        // files already on disk.
        server.stop();  // fast init must not need the server
        LMConfig config = init("PRJ000001", true);
        assertEquals(InitState.SUCCESS_INIT, inits.get(0));
        assertTrue(config.isFastInit());  // cleared when the engine falls back to downloading

        // fast init refreshes the resources after its result; wait for that load to end, so that it
        // does not run on into the next test's server, files and loader
        boolean[] refreshed = {false};
        LMResourceLoaderMgr.getInstance().loadResource((state, path) -> refreshed[0] = true, ResourceMode.MODE_TOPOLOGY_AND_BEACON);
        await(() -> refreshed[0]);
    }

    @Test
    public void unknownProjectFailsInit() throws Exception {
        init("PRJ999999", false);
        // The server holds no data for this project, so init reports a parsing failure rather than
        // success.
        assertEquals(InitState.FAIL_SERVER_DATA_PARSING, inits.get(0));
    }

    @Test
    public void routeOverTheTopologyThenSimulationGuidesAlongIt() throws Exception {
        init("PRJ000001", false);
        ArrayList<LMPosition> points = new ArrayList<>();
        // Start on 1F, a point near the 1F elevator, and a point on 2F four metres up.
        points.add(at(1, 0, 1, "SCN000001"));
        points.add(at(11, 0, 0, "SCN000001"));
        points.add(at(12, 4, 8, "SCN000002"));
        assertTrue(engine.requestRoute(points, null, null));
        await(() -> !routes.isEmpty());
        LMRoute route = routes.get(0);
        assertEquals(0, route.getErrorCode());
        // the topology's nodes: Information, the elevator on 1F, joined to the one on 2F, Clinic 201
        assertEquals(4, route.getPosList().size());
        // 25 m is 12 m on 1F, 4 m of elevator and 9 m on 2F.
        assertEquals(25, route.getTotalDistance(), 1e-9);
        int[] nodeIds = new int[4];
        for (int i = 0; i < 4; i++) {
            nodeIds[i] = route.getDirectionList().get(i).getNodeId();
        }
        assertArrayEquals(new int[]{1, 2, 3, 4}, nodeIds);
        assertEquals(71, route.getDirectionList().get(2).getNodeType());
        assertEquals("SCN000002", route.getPosList().get(2).getSceneID());
        assertEquals(4, route.getPosList().get(2).getY(), 1e-9);

        // With 3 m steps the 12 m leg gives 4 guides and the 9 m leg 3; changeMode(3) starts the
        // simulation, and 10 s of looper time lets all guides play out.
        engine.setStepGenerateDistance(3);
        engine.setSimulationIntervalRate(1000);
        engine.changeMode(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(10, guides.size());  // 12 m in 4 steps, the elevator in 2, 9 m in 3, and the arrival
        assertEquals(LMGuideAction.DEPARTURE, guides.get(0).getAction());
        // The departure guide carries the full route length, and the tags follow the node ids: "1"
        // at the start, "3" on the 2F elevator, "4" at arrival.
        assertEquals(25, guides.get(0).getRestDistance());
        assertEquals("1", guides.get(0).getTag());
        assertEquals("SCN000002", guides.get(5).getPos().getSceneID());  // half way up
        assertEquals("3", guides.get(5).getTag());
        assertEquals(LMGuideAction.ARRIVAL, guides.get(9).getAction());
        assertEquals("4", guides.get(9).getTag());

        // a position fed from positioning is guided against the route
        guides.clear();
        assertTrue(engine.onPosition(at(11, 0, 1, "SCN000001")));
        await(() -> !guides.isEmpty());
        assertEquals(LMGuideAction.STEP, guides.get(0).getAction());
        // The rest distance is measured from the fed position, so it is below the 25 m given at
        // departure.
        assertEquals(14, guides.get(0).getRestDistance());

        // quit reaches the positioning side, which unbinds its service
        engine.quit();
        engine = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getThis returning null shows the positioning service instance is gone after quit.
        assertNull(PositioningEngineService.getThis());
    }

    @Test
    public void routeBetweenPointsAtTheSameNodeIsAnError() throws Exception {
        init("PRJ000001", false);
        // Both points resolve to the same node, so the route reports error code 6 with no
        // positions.
        assertTrue(engine.requestRoute(at(3, 0, 0, "SCN000001"), at(1, 0, 2, "SCN000001"), null, null));
        await(() -> !routes.isEmpty());
        assertEquals(6, routes.get(0).getErrorCode());
        assertEquals(0, routes.get(0).getPosList().size());
    }
}
