package com.sysanex.mapcomponent.activities;

import static com.sysanex.mapcomponent.activities.DefaultMapActivityTest.await;
import static com.sysanex.mapcomponent.activities.DefaultMapActivityTest.closeGuide;
import static com.sysanex.mapcomponent.activities.DefaultMapActivityTest.idle;
import static com.sysanex.mapcomponent.activities.DefaultMapActivityTest.sent;
import static com.sysanex.mapcomponent.activities.DefaultMapActivityTest.text;
import static com.sysanex.mapcomponent.activities.DefaultMapActivityTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.view.dialog.POISelectDialog;
import com.sysanex.mapcomponent.view.dialog.TransportDialog;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.overlay.OverlayFragment;
import com.sysanex.mapcomponent.view.routeresult.RouteDetailFragment;
import com.sysanex.mapcomponent.view.routeresult.RouteListFragment;
import com.sysanex.mapcomponent.view.routeresult.RouteResultFragment;
import com.sysanex.mapcomponent.view.routeresult.RoutingFragment;
import com.unity3d.player.UnityPlayer;
import com.welbera.positioningengine.PositioningEngineService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Routes on the map screen as DefaultMapActivityTest starts it. The user is placed by the
 * positioning engine replaying recorded beacons, one row a minute (sample beacons: 1001 at
 * Information and 1002 at the elevator on 1F, 1003 at Clinic 201 on 2F, 1004 40 m off the way on 1F).
 */
@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {
    private final DefaultMapActivityTest map = new DefaultMapActivityTest();

    @Before
    public void setUp() throws Exception {
        map.setUp();
    }

    @After
    public void tearDown() throws Exception {
        map.tearDown();
    }

    private static String string(int id) {
        return LanguageManager.getInstance().getLanguageString(id);
    }

    private static List<String> spoken() {
        // This reads only the most recently created speech engine.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** Starts the map with the given beacons recorded a minute apart, then asks for directions to a touched POI. */
    private DefaultMapActivity routeTo(String poiId, String... beacons) throws Exception {
        File csv = new File(RuntimeEnvironment.getApplication().getFilesDir(), "walk.csv");
        // The first row (no known beacon) starts the replay with the map, so the first fix comes after
        // the map is up. Each later row is stronger: the stand-in places the user at the strongest
        // beacon heard in the last 8 s of wall-clock time, and the replay runs on the test's clock.
        StringBuilder rows = new StringBuilder("TIME,NAME,MAC,RSSI\n20261213-100000-000,0000,AA:00:00:00:10:00,-90\n");
        for (int i = 0; i < beacons.length; i++) {
            rows.append(String.format("20261213-10%02d00-000,%s,AA:00:00:00:10:0%d,%d\n", i + 1, beacons[i], i + 1, -60 + 5 * i));
        }
        try (FileOutputStream out = new FileOutputStream(csv)) {
            out.write(rows.toString().getBytes(StandardCharsets.UTF_8));
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putString(PositioningEngineService.PREFERENCE_KEY_SIMULATION_FILE_PATH, csv.getPath()).commit();
        DefaultMapActivity activity = map.start();
        closeGuide(activity);
        // Replays the first beacon row, placing the user before the route is asked for.
        idle(60000);
        // Taps are retried because a tap within 300 ms of real time after the last one is dropped.
        // Each try advances the looper by 1 s.
        await(() -> {
            UnityPlayer.touchPoi(poiId);  // the map drops taps within 300 ms (wall clock) of the last
            idle(1000);
            return ShadowDialog.getLatestDialog() instanceof POISelectDialog;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.DIALOG_FL_WAYFIND).performClick();
        idle(1000);
        return activity;
    }

    /** Idles the main looper 100 ms at a time until done holds, 20 s of its time at most. */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // 200 × 100 ms is 20 s of looper time. done is checked once more after the loop, so it may
        // hold exactly on the last step.
        for (int i = 0; i < 200 && !done.call(); i++) {
            idle(100);
        }
        assertTrue("not reached", done.call());
    }

    /** A text of the page the pager shows. */
    private static String shownText(ViewPager pages, int id) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            // The pager places pages side by side, one width apart. The current page's left is
            // currentItem × width: item 2 on a 1080 px pager is at 2160. A page not laid out
            // yields null.
            if (page.getLeft() == pages.getCurrentItem() * pages.getWidth()) {
                return ((TextView) page.findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void previewPagesFollowTheWalkAcrossFloorsWithSpeech() throws Exception {
        DefaultMapActivity activity = routeTo("POI000003", "1001", "1001");
        // 25 m is 12 m to the elevator, 4 m up and 9 m on 2F.
        assertEquals("25m", text(top(activity), R.id.RR_TV_DISTANCE));
        assertEquals("SCN000001", activity.getMapViewerManager().getSceneId());

        // frames come with the looper's clock, so that the camera's animations, one a step, do not run it on
        ShadowChoreographer.setPaused(true);
        top(activity).getView().findViewById(R.id.RR_BT_PREVIEW).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(top(activity) instanceof RoutingFragment);
        List<Integer> shown = new ArrayList<>();
        ViewPager pages = top(activity).getView().findViewById(R.id.RT_VP_PAGER);
        pages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int page) { shown.add(page); }
        });
        // Only the start announcement has been spoken so far.
        assertEquals(Arrays.asList(string(R.string.kr_start_routing_speak)), spoken());

        // the departure turns to the first step's page, spoken as it is shown: the elevator, 12 m ahead
        idleUntil(() -> !shown.isEmpty());
        assertEquals(Arrays.asList(1), shown);
        assertEquals("12m", shownText(pages, R.id.ITEM_TV_DISTANCE));
        assertEquals("Go to Floor 2F via elevator", shownText(pages, R.id.ITEM_TV_DESCRIPTION));
        // spoken() index 0 is the start announcement and index 1 is this step.
        assertEquals(shownText(pages, R.id.ITEM_TV_DESCRIPTION), spoken().get(1));
        UnityPlayer.commands.clear();

        // muted: up the elevator, the next step's page comes with the elevator's transport dialog and the 2F map, without its voice
        View mute = top(activity).getView().findViewById(R.id.RT_BT_TTS);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));  // a tap after the last one's 300 ms guard
        mute.performClick();
        idleUntil(() -> shown.size() > 1);
        idle(500);
        assertEquals(Arrays.asList(1, 2), shown);
        Dialog transport = ShadowDialog.getLatestDialog();
        assertTrue(transport instanceof TransportDialog && transport.isShowing());
        assertEquals(R.anim.anim_elevator, shadowOf(transport.findViewById(R.id.DIALOG_IV_FLOOR).getBackground()).getCreatedFromResId());
        assertTrue(sent("loadMapByPosition", "SCN000002"));
        assertEquals("SCN000002", activity.getMapViewerManager().getSceneId());
        assertEquals("9m", shownText(pages, R.id.ITEM_TV_DISTANCE));
        assertEquals(string(R.string.kr_move_route_path), shownText(pages, R.id.ITEM_TV_DESCRIPTION));
        // Still two utterances: the muted step added none.
        assertEquals(2, spoken().size());

        // unmuted: the destination's page comes with its voice, after the dialog has gone
        mute.performClick();
        idleUntil(() -> shown.size() > 2);
        assertEquals(Arrays.asList(1, 2, 3), shown);
        assertFalse(transport.isShowing());
        assertEquals("Clinic 201 " + shownText(pages, R.id.ITEM_TV_DESCRIPTION), spoken().get(2));

        // arrival ends the preview after its countdown; the route result asks for the route again
        idleUntil(() -> top(activity) instanceof RouteResultFragment);
        // Lets the route be asked for again before its distance is read.
        idle(1000);
        assertEquals("25m", text(top(activity), R.id.RR_TV_DISTANCE));
    }

    @Test
    public void realGuidanceFollowsThePositionsReroutesOffThePathAndArrives() throws Exception {
        // The first "1001" places the user before the route is asked for. Each idle(60000) below
        // replays the next row: Information, the elevator, 40 m off the path, then Clinic 201.
        DefaultMapActivity activity = routeTo("POI000003", "1001", "1001", "1002", "1004", "1003");
        top(activity).getView().findViewById(R.id.RR_BT_START).performClick();
        activity.getFragmentManager().executePendingTransactions();
        ViewPager pages = top(activity).getView().findViewById(R.id.RT_VP_PAGER);
        // Page 0 is shown until the first fix after the start.
        assertEquals(0, pages.getCurrentItem());

        // a minute later at Information: the first step (the elevator), 25 m to go
        idle(60000);
        assertEquals(1, pages.getCurrentItem());
        assertEquals("25m", text(top(activity), R.id.RT_TV_REMAIN_DISTANCE));

        // at the elevator: still that step, 13 m to go (4 up, 9 on 2F)
        idle(60000);
        assertEquals(1, pages.getCurrentItem());
        assertEquals("13m", text(top(activity), R.id.RT_TV_REMAIN_DISTANCE));

        // then 40 m off the path: told so, and guided again from there (from its nearest node, Information)
        idle(60000);
        assertTrue(spoken().contains(string(R.string.kr_escape_path)));
        // The new departure is the off-path fix, 40 m along Z.
        assertEquals(40, activity.getRoutingManager().getDeparture().getPosZ(), 1e-6);
        assertEquals(0, pages.getCurrentItem());
        assertEquals("25m", text(top(activity), R.id.RT_TV_REMAIN_DISTANCE));
        assertEquals(2, activity.getRoutingManager().getMode());

        // at Clinic 201: arrival, and both screens close
        idle(60000);
        assertEquals("Clinic 201 " + string(R.string.kr_routing_finish), spoken().get(spoken().size() - 1));
        assertTrue(top(activity) instanceof OverlayFragment);
        assertNull(activity.getRoutingManager().getDestination());
    }

    @Test
    public void routeListShowsTheStepsAndTheirDetailPages() throws Exception {
        DefaultMapActivity activity = routeTo("POI000003", "1001", "1001");
        RouteResultFragment result = (RouteResultFragment) top(activity);
        // The list opens over the route result, which is hidden, not removed, so back returns to
        // the same instance.
        result.getView().findViewById(R.id.RR_FL_CONT).performClick();
        idle(1000);
        assertTrue(top(activity) instanceof RouteListFragment);
        assertTrue(result.isHidden());
        assertEquals("25m", text(top(activity), R.id.RL_TV_DISTANCE));
        ListView steps = top(activity).getView().findViewById(R.id.RL_LV_LIST);
        // Four steps. Detail pages are indexed 0 to 3 but labelled 1 to 4, so step 1 shows "2" of
        // "4".
        assertEquals(4, steps.getAdapter().getCount());

        // a step opens its detail page; paging goes on to the 2F destination and its map
        steps.getAdapter().getView(1, null, steps).findViewById(R.id.ITEM_LL_CONT).performClick();
        idle(1000);
        assertTrue(top(activity) instanceof RouteDetailFragment);
        assertEquals("2", text(top(activity), R.id.RD_TV_CURRENT));
        assertEquals("4", text(top(activity), R.id.RD_TV_TOTAL));
        ((ViewPager) top(activity).getView().findViewById(R.id.RD_VP_PAGER)).setCurrentItem(3);
        idle(1000);
        assertEquals("4", text(top(activity), R.id.RD_TV_CURRENT));
        assertEquals(View.INVISIBLE, top(activity).getView().findViewById(R.id.RD_IV_NEXT_MORE).getVisibility());
        assertEquals("SCN000002", activity.getMapViewerManager().getSceneId());

        // back to the list, then to the route result, which shows its first floor again
        activity.onBackPressed();
        idle(1000);
        assertTrue(top(activity) instanceof RouteListFragment);
        // Clears the last back time so that this second back is not dropped.
        LanguageManager.getInstance().setBackTime(0);  // the screen takes no second back within 500 ms of the last
        activity.onBackPressed();
        idle(1000);
        assertTrue(top(activity) == result && !result.isHidden());
        assertEquals("SCN000001", activity.getMapViewerManager().getSceneId());
    }

    @Test
    public void routeToWhereTheUserStandsIsRefused() throws Exception {
        // POI000001 is Information, where beacon 1001 places the user.
        DefaultMapActivity activity = routeTo("POI000001", "1001", "1001");
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(string(R.string.kr_failed_navi_same), ((TextView) error.findViewById(R.id.DLG_TV_MESSAGE)).getText().toString());
        error.findViewById(R.id.DLG_BT_LEFT).performClick();
        idle(1000);
        assertTrue(top(activity) instanceof OverlayFragment);
    }

    @Test
    public void routeScreenWithoutADestinationClosesAtOnce() throws Exception {
        DefaultMapActivity activity = map.start();
        closeGuide(activity);
        // Started with no destination set, this screen removes itself and the overlay is on top
        // again.
        FragmentUtils.startFragment(activity.getFragmentManager(), R.id.fragment_container, new RouteResultFragment());
        idle(1000);
        assertTrue(top(activity) instanceof OverlayFragment);
    }
}
