package com.welbera.navigationengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welbera.indoorcommon.consts.LMEnum.ExecutionMode;
import com.welbera.indoorcommon.consts.LMEnum.InitState;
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        server.stop();
    }

    /** Idles the main looper until done holds (replies come from other threads), 15 s at most. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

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
        File dir = new File(context.getFilesDir(), "WELBERA");
        assertTrue(new File(dir, "PRJ000001.gml").isFile());
        assertTrue(new File(dir, "PRJ000001_BEACON.xml").isFile());

        engine.quit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        server.stop();  // fast init must not need the server
        LMConfig config = init("PRJ000001", true);
        assertEquals(InitState.SUCCESS_INIT, inits.get(0));
        assertTrue(config.isFastInit());  // cleared when the engine falls back to downloading
    }

    @Test
    public void unknownProjectFailsInit() throws Exception {
        init("PRJ999999", false);
        assertEquals(InitState.FAIL_SERVER_DATA_PARSING, inits.get(0));
    }

    @Test
    public void routeThenSimulationGuidesAlongIt() throws Exception {
        init("PRJ000001", false);
        ArrayList<LMPosition> points = new ArrayList<>();
        points.add(at(0, 0, 0, "SCN000001"));
        points.add(at(12, 0, 0, "SCN000001"));
        points.add(at(12, 0, 9, "SCN000001"));
        assertTrue(engine.requestRoute(points, null, null));
        await(() -> !routes.isEmpty());
        LMRoute route = routes.get(0);
        assertEquals(0, route.getErrorCode());
        assertEquals(3, route.getPosList().size());
        assertEquals(3, route.getDirectionList().size());
        assertEquals(21, route.getTotalDistance(), 1e-9);
        assertEquals(12, route.getPosList().get(1).getX(), 1e-9);

        engine.setStepGenerateDistance(3);
        engine.setSimulationIntervalRate(1000);
        engine.changeMode(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(8, guides.size());  // 12 m in 4 steps, 9 m in 3 steps, and the arrival
        assertEquals(LMGuideAction.DEPARTURE, guides.get(0).getAction());
        assertEquals(21, guides.get(0).getRestDistance());
        assertEquals(LMGuideAction.ARRIVAL, guides.get(7).getAction());
        assertEquals(9, guides.get(7).getPos().getZ(), 1e-9);

        // a position fed from positioning is guided against the route
        guides.clear();
        assertTrue(engine.onPosition(at(11, 0, 1, "SCN000001")));
        await(() -> !guides.isEmpty());
        assertEquals(LMGuideAction.STEP, guides.get(0).getAction());
        assertEquals(10, guides.get(0).getRestDistance());

        // quit reaches the positioning side, which unbinds its service
        engine.quit();
        engine = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(PositioningEngineService.getThis());
    }

    @Test
    public void routeBetweenTwoIdenticalPointsIsAnError() throws Exception {
        init("PRJ000001", false);
        assertTrue(engine.requestRoute(at(3, 0, 0, "SCN000001"), at(3, 0, 0, "SCN000001"), null, null));
        await(() -> !routes.isEmpty());
        assertEquals(6, routes.get(0).getErrorCode());
        assertEquals(0, routes.get(0).getPosList().size());
    }
}
