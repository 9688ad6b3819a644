/*
 * Drives the turn-by-turn guidance screen for an indoor route, in either real positioning mode or
 * simulation mode, on top of a shared map viewer. The routing manager calls back through the
 * routing listener methods, and those callbacks update the remaining-distance bar, move the
 * guidance pager and move the map camera. Scene loads and error dialogs are deferred through one
 * message handler, and its messages are ignored once the isDestroy flag is set. The fragment hides
 * the route list while it lives and shows it again in onDestroy. Closing always runs a slide-out
 * animation before the fragment finishes with result code 0, 1 or none.
 */
package com.sysanex.mapcomponent.view.routeresult;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.indoorcommon.model.positionMgr.LMPositionResult;
import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.activities.AbstractMapActivity;
import com.sysanex.mapcomponent.data.Guidance;
import com.sysanex.mapcomponent.data.Scene;
import com.sysanex.mapcomponent.interfaces.IMapViewerListener;
import com.sysanex.mapcomponent.interfaces.IRoutingListener;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.manager.MapViewerManager;
import com.sysanex.mapcomponent.manager.TtsManager;
import com.sysanex.mapcomponent.utils.CommonUtil;
import com.sysanex.mapcomponent.utils.PreventDoubleClickUtil;
import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.mapcomponent.view.common.BaseFragment;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.common.SceneHorizontalView;
import com.sysanex.mapcomponent.view.dialog.BaseDialog;
import com.sysanex.mapcomponent.view.dialog.CommonDialog;
import com.sysanex.mapcomponent.view.dialog.TransportDialog;
import com.sysanex.mapcomponent.view.routeresult.adapter.RouteDetailPagerAdapter;
import com.sysanex.wizcartoviewer.data.PoiInfo;
import com.sysanex.wizcartoviewer.data.RouteInfo;

import java.util.ArrayList;
import java.util.Locale;

public class RoutingFragment extends BaseFragment implements View.OnClickListener, IRoutingListener, ViewPager.OnPageChangeListener {
    /**
     * Message ids for the delay handler; 0, 1 and 22 are also used as plain literals for the
     * countdown, dismissing the transport dialog and releasing the move lock.
     */
    private static final int HDL_ID_ERROR_LEAVE_PATH = 500;
    private static final int HDL_ID_ERROR_CANNOT_FIND_POS = 501;
    private static final int HDL_ID_ROUTE_PREPARE = 502;
    private static final int HDL_ID_ROUTE_FINISH = 503;
    private static final int HDL_ID_ROUTE_CHANGE_SCENE = 504;
    /**
     * Shortest time, in milliseconds, that the transport dialog stays on screen after
     * dialogShownTime before onMapLoadComplete may dismiss it.
     */
    private static final long DELAY_DIALOG = 2 * 1000;
    /**
     * Tilt and zoom passed to focusWithAnim while following the route in focusPosition.
     */
    private static final int ANI_ROUTE_ANGLE = 45;
    private static final int ANI_ROUTE_ZOOM = 400;

    /**
     * Values stored in mode; any value other than MODE_REAL is handled by the simulation branches.
     */
    public static final int MODE_REAL = 1;
    public static final int MODE_SIMULATION = 2;
    private int mode;
    /**
     * Used as the progress bar maximum; updateDistance shows the distance covered as totalDistance
     * minus restDistance.
     */
    private long totalDistance;
    private long restDistance;
    /**
     * Once true, the delay handler drops every message; quit sets it before onDestroy does, so a
     * pending countdown or scene change never runs after quitting.
     */
    private boolean isDestroy;
    /**
     * Guards finishFragmentWithAnimation so the slide-out starts at most once until it ends.
     */
    private boolean isAnimating;
    /**
     * True from onMapPreLoad until onMapLoadComplete; onRouting ignores updates in that window.
     */
    private boolean isMapLoading;

    //UIs
    private Button closeButton;
    private ViewPager vpGuidance;
    private SceneHorizontalView hvSceneCont;
    private ProgressBar pbProgress;
    private Button btTTS;
    private TextView tvRestDistance;
    private LinearLayout llContainer;

    //map
    private float zoom;
    private float angle;
    /**
     * Set by setTouchEvent and cleared 5 seconds later by message 22; in real mode it stops
     * focusPosition from moving the camera during that time.
     */
    private boolean m_bPreventMove = false;
    /**
     * Camera animation started by focusPosition; it is stopped before a new one starts or a scene
     * change begins.
     */
    private MapViewerManager.MoveAnimator m_pMoveAnimator = null;
    private MapViewerManager.MoveAnimator lastAnimator;

    /**
     * False after a pause, so resumeSimulation(true) only calls the routing manager when a pause
     * came before it.
     */
    private boolean m_bCheckResume = true;
    /**
     * Guidance index read by the HDL_ID_ROUTE_CHANGE_SCENE message to pick the scene to load.
     */
    private int m_nIndexScene = 0;
    /**
     * Set when a scene load starts and cleared in onMapLoadComplete; focusPosition does nothing
     * while it is true.
     */
    private boolean m_bChangeScene = false;

    //data
    private ArrayList<Guidance> guidanceList;


    //dialog
    private CommonDialog m_pCommDialog;
    /**
     * Time moveCurrentPosition began a scene change, used to keep the transport dialog visible for
     * at least DELAY_DIALOG.
     */
    private long dialogShownTime;
    private TransportDialog dialogTransport;

    //STRING
    private LanguageManager m_pLanguage;

    /**
     * Packs the mode and total distance under the keys "MODE" and "DISTANCE", which onCreate reads
     * back.
     */
    public static RoutingFragment newInstance(int mode, long totalDistance) {
        RoutingFragment fragment = new RoutingFragment();
        Bundle args = new Bundle();
        args.putInt("MODE", mode);
        args.putLong("DISTANCE", totalDistance);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs every deferred step on the thread that created it; the 50 ms delays used by callers let
     * several posts of the same id collapse into one after removeMessages.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(isDestroy)
                return;

            switch (msg.what) {
                // Countdown: each message reposts itself one second later with arg1 reduced by
                // one. Starting from 5, as onRoutingState does, the fifth repost carries 0 about 5
                // seconds later and closes with code 1.
                case 0:
                    int count = msg.arg1;
                    if(count > 0) {
                        Message m = obtainMessage();
                        m.what = 0;
                        m.arg1 = count - 1;
                        sendMessageDelayed(m, 1000);
                    } else {
                        finishFragmentWithAnimation(1);
                    }
                    break;
                case 1:
                    if(dialogTransport != null && dialogTransport.isShowing()) {
                        dialogTransport.dismiss();
                    }
                    break;
                case 22:
                    m_bPreventMove = false;
                    break;
                // Both error ids show their dialog and then close without a result code.
                case HDL_ID_ERROR_LEAVE_PATH:
                    showErrorDialog(RoutingState.ERROR_LEAVE_PATH);
                    finishFragmentWithAnimation();
                    break;
                case HDL_ID_ERROR_CANNOT_FIND_POS:
                    showErrorDialog(RoutingState.ERROR_CANNOT_FIND_POS);
                    finishFragmentWithAnimation();
                    break;
                // Rebuilds the screen after a new route is prepared: the departure becomes the
                // current position, and the distance, guidance list, scene strip and pager are
                // taken again from guideHelper before routing restarts at scene 0.
                case  HDL_ID_ROUTE_PREPARE:
                    LMPosition currentPosition = routingManager.toPosition(routingManager.getDeparture());
                    routingManager.setCurrentPosition(currentPosition);

                    totalDistance = (long)guideHelper.getTotalDistance();
                    updateDistance(totalDistance);
                    guidanceList = guideHelper.getGuidanceList();

                    if(hvSceneCont != null) {
                        hvSceneCont.initScenes(guideHelper.getScenes(), RoutingFragment.this);
                    }

                    if(vpGuidance != null) {
                        RouteDetailPagerAdapter adapter = new RouteDetailPagerAdapter(guidanceList, R.layout.pageritem_routing);
                        vpGuidance.setAdapter(adapter);
                        vpGuidance.setCurrentItem(0);
                    }

                    changeScene(0);
                    startRouting();
                    break;

                case HDL_ID_ROUTE_FINISH:
                    finishFragmentWithAnimation(0);
                    break;

                // Loads the scene of the guidance at m_nIndexScene, centred on the current
                // position, unless that scene is already loaded; an index past the list end is
                // ignored.
                case HDL_ID_ROUTE_CHANGE_SCENE:
                    if(guidanceList == null || guidanceList.size() <= m_nIndexScene)
                        break;

                    Guidance guidance = guidanceList.get(m_nIndexScene);
                    LMPosition pos = routingManager.getCurrentPosition();
                    if(!guidance.getSceneId().equals(mapViewerManager.getSceneId())) {
                        mapViewerManager.loadScene(guidance.getSceneId(), (float)pos.getX(), (float)pos.getY(), (float)pos.getZ());
                    }
                    break;
            }
        }
    };

    public RoutingFragment() {

    }

    /**
     * Reads the arguments and captures the viewer zoom and angle before anything moves the camera,
     * so that closing can restore them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace.Debug("++ RoutingFragment.onCreate(savedInstanceState)");
        super.onCreate(savedInstanceState);
        isDestroy = false;

        //리스트 fragment 숨김
        FragmentUtils.hideFragment(getFragmentManager(),
                FragmentUtils.findFragment(getFragmentManager(), RouteResultFragment.class));

        if(getArguments() != null) {
            mode = getArguments().getInt("MODE");
            totalDistance = getArguments().getLong("DISTANCE");
        }

        isAnimating = false;
        isMapLoading = false;

        zoom = mapViewerManager.getZoom();
        angle = mapViewerManager.getAngle();

        guidanceList = guideHelper.getGuidanceList();

        m_pLanguage = LanguageManager.getInstance();
        guideHelper.showMyPosition(routingManager.getCurrentPosition());
    }

    /**
     * Builds the guidance pager and scene strip from the guidance list and speaks the first entry,
     * so the list must hold at least one guidance here. It then focuses on entry 0, shows the
     * starting distance and starts routing or simulation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Trace.Debug("++ RoutingFragment.onCreateView(inflater, container, savedInstanceState)");
        View view = inflater.inflate(R.layout.view_routing, container, false);
        closeButton = view.findViewById(R.id.RT_BT_STOP);
        closeButton.setOnClickListener(this);

        RouteDetailPagerAdapter adapter = new RouteDetailPagerAdapter(guidanceList, R.layout.pageritem_routing);
        vpGuidance = view.findViewById(R.id.RT_VP_PAGER);
        vpGuidance.addOnPageChangeListener(this);
        vpGuidance.setAdapter(adapter);

        pbProgress = view.findViewById(R.id.RT_PB_PROGRESS);
        pbProgress.setMax((int)totalDistance);

        hvSceneCont = view.findViewById(R.id.RT_SHV_SCENES);
        hvSceneCont.initScenes(guideHelper.getScenes(), this);

        btTTS = view.findViewById(R.id.RT_BT_TTS);
        btTTS.setOnClickListener(this);

        tvRestDistance = view.findViewById(R.id.RT_TV_REMAIN_DISTANCE);

        llContainer = view.findViewById(R.id.RT_LL_CONT);
        llContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_v_in));

        vpGuidance.setCurrentItem(0);

        TtsManager.getInstance().speak(guidanceList.get(0).getVoice(), false, true);

        moveCurrentPosition(0);
        updateDistance(totalDistance);

        // Simulation uses a 1500 ms linear camera animation, and onDestroy puts back 1300 ms with
        // deceleration.
        if(mode == MODE_REAL) {
            closeButton.setText(m_pLanguage.getLanguageString(R.string.kr_stop_routing));
        } else {
            closeButton.setText(m_pLanguage.getLanguageString(R.string.kr_stop_simulating));
            mapViewerManager.setAnimationDuration(1500);
            mapViewerManager.setAnimationInterpolator(new LinearInterpolator());
        }

        // In simulation startRouting sets m_bCheckResume, so the onResume that follows does not
        // send a second resume to the routing manager.
        startRouting();
        m_pCommDialog = new CommonDialog(getActivity(), null);
        m_pLanguage = LanguageManager.getInstance();
        guideHelper.showMyPosition(routingManager.getCurrentPosition());

        // Keeps the screen on during guidance; the flag is cleared when the closing animation
        // ends.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return view;
    }


    @Override
    public boolean isUseAnimation() {
        return false;
    }

    /**
     * onResume and onPause forward to resumeSimulation, which pauses or resumes through the
     * routing manager.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeSimulation(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumeSimulation(false);
    }

    /**
     * Stops the countdown, restores the default camera animation settings and shows the route list
     * again.
     */
    @Override
    public void onDestroy() {
        Trace.Debug("++ RoutingFragment.onDestroy()");
        super.onDestroy();
        isDestroy = true;
        delayHandler.removeMessages(0);
        mapViewerManager.setAnimationDuration(1300);
        mapViewerManager.setAnimationInterpolator(new DecelerateInterpolator());

        //리스트 fragment show
        FragmentUtils.showFragment(getFragmentManager(),
                FragmentUtils.findFragment(getFragmentManager(), RouteResultFragment.class));
    }

    @Override
    public void onClick(View view) {
        // Repeated taps that PreventDoubleClickUtil rejects are logged and ignored.
        if(!PreventDoubleClickUtil.getInstance().isAvailableClick(view)) {
            Trace.Warning("-- Double clicked : " + this.getClass().getSimpleName());
            return;
        }

        int id = view.getId();
        if (id == R.id.RT_BT_TTS) {
            // TTS 설정버튼 눌렀을 때의 처리 (mute 기능)
            if(view.isSelected()) {
                view.setSelected(false);
                TtsManager.getInstance().setMute(false);
            } else {
                view.setSelected(true);
                TtsManager.getInstance().setMute(true);
            }
        } else if (id == R.id.RT_BT_STOP) {
            // A simulation already on its last guidance page quits without asking; every other
            // case asks for confirmation.
            if(mode == MODE_SIMULATION && vpGuidance.getCurrentItem() == guidanceList.size() - 1) {
                quit();
            } else {
                showQuitDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(m_pCommDialog != null && m_pCommDialog.isShowing()) {
            m_pCommDialog.dismiss();
        } else {
            showQuitDialog();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Moves the camera to the page first, then blocks further automatic moves for 5 seconds in
     * real mode.
     */
    @Override
    public void onPageSelected(int index) {
        Trace.Debug("++ RoutingFragment.onPageSelected(" + index + ")");
        moveCurrentPosition(index);

        setTouchEvent();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * 맵 로딩 중 상태로 설정
     */
    @Override
    public void onMapPreLoad() {
        isMapLoading = true;
    }


    /**
     * Ends the loading state and redraws the route. If the transport dialog was shown less than
     * DELAY_DIALOG ago, it is dismissed later for the remaining time; for example, a load
     * finishing 800 ms after dialogShownTime dismisses it 1200 ms later through message 1.
     */
    @Override
    public void onMapLoadComplete(boolean isSuccess, IMapViewerListener.ErrorType errorType) {
        Trace.Debug("++ RoutingFragment.onMapLoadComplete(" + isSuccess + ", " + errorType + ")");
        isMapLoading = false;
        m_bChangeScene = false;

        if(dialogTransport != null) {
            long dialogShowDelay = System.currentTimeMillis() - dialogShownTime;
            if (dialogShowDelay < DELAY_DIALOG) {
                delayHandler.sendEmptyMessageDelayed(1, DELAY_DIALOG - dialogShowDelay);
            } else {
                if (dialogTransport.isShowing()) {
                    dialogTransport.dismiss();
                }
            }
        }

        guideHelper.draw();
    }

    @Override
    public void onRouting(double restDistance, String nodeId) {
        Trace.Debug("++ RoutingFragment.onRouting(" + restDistance + ", " + nodeId + ")");
        if(isMapLoading) {
            Trace.Debug("-- RoutingFragment.onRouting()");
            return;
        }

        updateDistance((long)restDistance);
        Guidance guidance = guideHelper.getGuidance(nodeId);

        if(guidance != null && guidance.getIndex() != vpGuidance.getCurrentItem()) {
            vpGuidance.setCurrentItem(guidance.getIndex());
            TtsManager.getInstance().speak(guidance.getVoice(), false, false);
        } else {
            moveCurrentPosition(vpGuidance.getCurrentItem());

            if(guidance != null && mode == MODE_REAL) {
                int finishIndex = guidanceList.size() - 1;
                if(guidance.getIndex() != vpGuidance.getCurrentItem() && guidance.getIndex() == finishIndex) {
                    TtsManager.getInstance().speak(guidance.getVoice(), false, true);
                    quit();
                }
            }
        }
    }

    /**
     * Debounced by 50 ms so that repeated prepare callbacks rebuild the screen only once.
     */
    @Override
    public void onRoutingPrepared() {
        Trace.Debug("++ RoutingFragment.onRoutingPrepared()");
        delayHandler.removeMessages(HDL_ID_ROUTE_PREPARE);
        delayHandler.sendEmptyMessageDelayed(HDL_ID_ROUTE_PREPARE, 50);
    }

    @Override
    public void onRoutingState(RoutingState state, String msg) {
        Trace.Debug("++ RoutingFragment.onRoutingState(" + state + ", " + msg + ")");
        if (state == RoutingState.ERROR_LEAVE_PATH) {
            LMPosition currentPosition = routingManager.getCurrentPosition();

            if (!CommonUtil.isOnBluetooth()) {
                delayHandler.sendEmptyMessageDelayed(HDL_ID_ERROR_LEAVE_PATH, 50);
            } else {
                // 블루투스가 켜져있을 때
                // 위치를 못찾으면 에러, 찾으면 currentPosition을 departure로 바꿔 경로를 다시 요청한다
                if (currentPosition == null) {
                    delayHandler.sendEmptyMessageDelayed(HDL_ID_ERROR_CANNOT_FIND_POS, 50);
                } else {
                    TtsManager.getInstance().speak(m_pLanguage.getLanguageString(R.string.kr_escape_path), false, false);
                    //PoiInfo로 변환, departure로 전달
                    PoiInfo departure = new PoiInfo();
                    departure.setSceneID(currentPosition.getSceneID());
                    departure.setPosX((float)currentPosition.getX());
                    departure.setPosY((float)currentPosition.getY());
                    departure.setPosZ((float)currentPosition.getZ());
                    departure.setPoiName(m_pLanguage.getLanguageString(R.string.kr_my_position));

                    routingManager.stopRouting();
                    routingManager.setDeparture(departure);


                    // A failed request shows the error and closes with code 1.
                    if (routingManager.requestRoute() != RoutingState.ROUTING_SUCCESS) {
                        showErrorDialog(state);
                        finishFragmentWithAnimation(1);
                    }
                }
            }
        } else if(state == RoutingState.STOP_ROUTING || state == RoutingState.STOP_SIMULATION) {
            //맨 마지막 guidance 보여주기
            int lastIndex = guidanceList.size() - 1;
            // Speaks and shows the final guidance only when the pager is not already on it.
            if(vpGuidance.getCurrentItem() != lastIndex) {
                TtsManager.getInstance().speak(guidanceList.get(lastIndex).getVoice(), false, true);
                vpGuidance.setCurrentItem(lastIndex);
            }


            //real일 경우 3초 뒤 닫기..
            if(mode == MODE_REAL) {
                delayHandler.removeMessages(HDL_ID_ROUTE_FINISH);
                delayHandler.sendEmptyMessageDelayed(HDL_ID_ROUTE_FINISH, 3000);
            } else {
                Message m = delayHandler.obtainMessage();
                m.what = 0;
                m.arg1 = 5;
                delayHandler.sendMessage(m);
            }
        }
    }

    /**
     * 선택한 scene으로 이동
     * @param sceneIndex
     */
    private void changeScene(int sceneIndex) {
        Trace.Debug("++ RouteResultFragment.changeScene(" + sceneIndex + ")");

        // The old route drawing is removed only when the selection really changes.
        if(hvSceneCont.getSelectedIndex() != sceneIndex) {
            guideHelper.unDraw();
            hvSceneCont.setSelectedIndex(sceneIndex);
        }

        Scene scene = guideHelper.getScenes().get(sceneIndex);
        ArrayList<RouteInfo> paths = scene.getPaths();
        RouteInfo start = paths.get(0);
        // Compares the node id of the first path entry with the loaded scene id; when they differ,
        // the scene loads and the framing below is skipped, and onMapLoadComplete redraws the
        // route.
        if(!start.getNodeId().equals(mapViewerManager.getSceneId())) {
            m_bChangeScene = true;
            mapViewerManager.loadScene(start.getNodeId());
        } else {
            RouteInfo end = paths.get(paths.size() - 1);
            // Straight-line distance between the first and last path points in the X–Z plane,
            // ignoring Y.
            double btwDistance = Math.sqrt(Math.pow(end.getPosX() - start.getPosX(), 2) + Math.pow(end.getPosZ() - start.getPosZ(), 2));

            float posx = 0;
            float posz = 0;
            // Long paths are framed from their start and short ones from their midpoint. For
            // example, start (0, 0) and end (30, 40) give distance 50, which is not above 62, so
            // the focus is (15, 20) and the Z passed below is 40.
            if(btwDistance > 62) {
                posx = start.getPosX();
                posz = start.getPosZ();
            } else {
                posx = start.getPosX() + ((end.getPosX() - start.getPosX()) / 2);
                posz = start.getPosZ() + ((end.getPosZ() - start.getPosZ()) / 2);
            }

            mapViewerManager.focusWithAnim(posx, mapViewerManager.getY(), posz + 20, 520, 0, 90);

            if(!scene.isVisible()) {
                guideHelper.draw();
            }
        }
    }

    /**
     * Current position을 중심으로 이동
     * @param index
     */
    private void moveCurrentPosition(int index) {
        Trace.Debug("++ RoutingFragment.moveCurrentPosition(" + index + ")");
        // Throws when index is outside the guidance list; callers pass pager indexes, which come
        // from the same list.
        Guidance guidance = guidanceList.get(index);

        LMPosition currentPosition = routingManager.getCurrentPosition();
        if(currentPosition != null && currentPosition.getResult() == LMPositionResult.SUCCESS
                && !currentPosition.getSceneID().equals(mapViewerManager.getSceneId())) {
            guideHelper.setCurrentIndex(guidance.getSceneIndex());
            hvSceneCont.setSelectedIndex(guidance.getSceneIndex());
            // Starts the minimum display time for a transport dialog shown below.
            dialogShownTime = System.currentTimeMillis();

            if(m_pMoveAnimator != null) {
                m_pMoveAnimator.stop();
                m_pMoveAnimator = null;
            }

            // Marks the scene change so focusPosition stays still until the load completes; the
            // load itself runs 50 ms later through the handler, and a later post replaces a
            // pending one.
            m_bChangeScene = true;
            m_nIndexScene = index;
            delayHandler.removeMessages(HDL_ID_ROUTE_CHANGE_SCENE);
            delayHandler.sendEmptyMessageDelayed(HDL_ID_ROUTE_CHANGE_SCENE, 50);

            // When the position itself is one of the listed node types, a transport dialog is
            // shown for that type.
            if(currentPosition.getNodeType() == 71
                || currentPosition.getNodeType() == 72
                || currentPosition.getNodeType() == 73
                || currentPosition.getNodeType() == 7) {
                if(dialogTransport == null) {
                    dialogTransport = new TransportDialog(getActivity());
                }

                dialogTransport.setTransport(currentPosition.getNodeType());
                dialogTransport.show();
            } else {
                // Otherwise it walks back from index to 0 and shows the dialog for the nearest
                // earlier guidance whose node type is in the same list. If none matches, no dialog
                // is shown.
                ArrayList<Guidance> guidanceList = guideHelper.getGuidanceList();
                if(guidanceList != null && guidanceList.size() > index) {
                    for(int i = index; i >= 0; i--) {
                        int nodeType = guidanceList.get(i).getPosition().getNodeType();
                        if(nodeType == 71
                                || nodeType == 72
                                || nodeType == 73
                                || nodeType == 7) {
                            if(dialogTransport == null) {
                                dialogTransport = new TransportDialog(getActivity());
                            }

                            dialogTransport.setTransport(nodeType);
                            dialogTransport.show();
                            break;
                        }
                    }
                }
            }
        } else {
            // Same scene: when the guidance belongs to another scene index, the route drawing and
            // strip selection switch to it before focusing.
            if(guideHelper.getCurrentIndex() != guidance.getSceneIndex()) {
                guideHelper.unDraw();
                guideHelper.setCurrentIndex(guidance.getSceneIndex());
                guideHelper.draw();
                hvSceneCont.setSelectedIndex(guidance.getSceneIndex());
            }
            focusPosition(index, currentPosition);
        }
    }

    /**
     * LMPostion을 중심으로 focusing 애니메이션
     * @param index
     * @param currentPosition
     */
    private void focusPosition(int index, LMPosition currentPosition) {
        Trace.Debug("++ RoutingFragment.focusPosition(" + index + ", " + currentPosition + ")");
        // The touch lock only holds in real mode; simulation keeps moving.
        if(m_bPreventMove && mode != MODE_SIMULATION)
            return;

        if(m_bChangeScene)
            return;

        Guidance guidance = guidanceList.get(index);

        LMPosition position = currentPosition;

        // The guidance's own position is used instead when there is no successful fix, and always
        // for the first guidance.
        if(currentPosition == null || currentPosition.getResult() != LMPositionResult.SUCCESS || index == 0) {
            position = guidance.getPosition();
        }

        float guideAngle = (float)guidance.getRotationToNext();

        if(m_pMoveAnimator != null) {
            m_pMoveAnimator.stop();
            m_pMoveAnimator = null;
        }

        // Normalises the current rotation into the range 0 to below 360, then shifts the target by
        // 360 when needed so the turn takes the shorter way. For example, rotation -30 becomes
        // 330; with a target of 10 the gap of 320 exceeds 180, so the target becomes 370 and the
        // camera turns 40 degrees instead of 320.
        float angle = mapViewerManager.getRotation();
        if(angle < 0) {
            angle = 360 + angle;
        } else if(angle >= 360) {
            angle = angle % 360;
        }

        mapViewerManager.setRotation(angle);
        if(Math.abs(guideAngle - angle) > 180) {
            if(angle > guideAngle)
                guideAngle += 360;
            else
                guideAngle -= 360;
        }

        m_pMoveAnimator = mapViewerManager.focusWithAnim((float)position.getX(), (float)position.getY(), (float)position.getZ(), ANI_ROUTE_ZOOM, guideAngle, ANI_ROUTE_ANGLE);
    }

    /**
     * 거리 Update
     * @param distance m
     */
    private void updateDistance(long distance) {
        Trace.Debug("++ RoutingFragment.updateDistance(" + distance + ")");
        restDistance = distance;
        pbProgress.setProgress((int)(totalDistance - restDistance));

        // Negative distances show as zero. Examples: 1500 gives "1.5Km"; 1000 gives 1.0, which is
        // not above 1, so "1000m"; 500 rounds to "0.500" and shows "500m".
        Double distanceValue = (double)restDistance / 1000.;
        if(distanceValue < 0) {
            distanceValue = 0.;
        }

        String distanceStr = distanceValue > 1. ? (Double.toString(distanceValue) + "Km") : ((int)(Double.parseDouble(String.format(Locale.US, "%.3f", distanceValue)) * 1000.)) + "m";
        tvRestDistance.setText(distanceStr);
    }

    /**
     * 종료 다이얼로그
     */
    private void showQuitDialog() {
        Trace.Debug("++ RoutingFragment.showQuitDialog()");
        // m_pCommDialog is created in onCreateView, so it is not null here; an open dialog
        // prevents a second one.
        if (m_pCommDialog.isShowing()) {
            return;
        }

        m_pCommDialog = null;
        m_pCommDialog = new CommonDialog(getActivity(), new BaseDialog.OnDialogInterationListener() {
            @Override
            public void onDialogButtonClick(BaseDialog dialog, int which) {
                if(which == BaseDialog.BUTTON_LEFT) {
                    if(mode == MODE_SIMULATION) {
                        resumeSimulation(true);
                    }
                } else {
                    quit();
                }
            }

            @Override
            public void onDialogCancel(BaseDialog dialog) {
                if(mode == MODE_SIMULATION) {
                    resumeSimulation(true);
                }
            }
        });

        if(mode == MODE_SIMULATION) {
            m_pCommDialog.setMessage(m_pLanguage.getLanguageString(R.string.kr_finish_simulation));
        } else {
            m_pCommDialog.setMessage(m_pLanguage.getLanguageString(R.string.kr_finish_routing));
        }

        m_pCommDialog.setButton(
                m_pLanguage.getLanguageString(R.string.kr_no),
                m_pLanguage.getLanguageString(R.string.kr_yes));
        m_pCommDialog.show();

        if(mode == MODE_SIMULATION)
            resumeSimulation(false);
    }

    /**
     * 다이얼로그 핸들러
     * @param state 에러 상태
     */
    private void showErrorDialog(RoutingState state) {
        Trace.Debug("++ RoutingFragment.showErrorDialog(" + state + ")");
        if(m_pCommDialog != null && m_pCommDialog.isShowing()) {
            return;
        }

        m_pCommDialog = null;
        m_pCommDialog = new CommonDialog((AbstractMapActivity)getActivity(), null);
        switch (state) {
            case ERROR_LEAVE_PATH:
                m_pCommDialog.setMessage(m_pLanguage.getLanguageString(R.string.kr_turn_on_bluetooth_to_find));
                break;
            case ERROR_CANNOT_FIND_POS:
                m_pCommDialog.setMessage(m_pLanguage.getLanguageString(R.string.kr_cannot_find_position));
                break;
            default:
                m_pCommDialog.setMessage(state.name());
                break;
        }
        m_pCommDialog.setButton(m_pLanguage.getLanguageString(R.string.kr_done), null);
        m_pCommDialog.show();
    }

    /**
     * simulation pause 체크
     * @param bResume 이 값이면, 다시 재시작
     */
    private void resumeSimulation(boolean bResume) {
        Trace.Debug("++ RoutingFragment.resumeSimulation(" + bResume + ")");
        if(bResume) {
            if(!m_bCheckResume) {
                RoutingState state = routingManager.resumeSimulation();
                if (state != RoutingState.RESUME_SIMULATION ) {
                    showErrorDialog(state);
                }
                m_bCheckResume = true;
            }
        } else {
            m_bCheckResume = false;
            RoutingState state = routingManager.pauseSimulation();
            if (state != RoutingState.PAUSE_SIMULATION) {
                showErrorDialog(state);
            }
        }
    }

    /**
     * Starts real routing or simulation by mode; a result other than either start state is shown
     * as an error dialog.
     */
    private void startRouting() {
        Trace.Debug("++ RoutingFragment.startRouting()");
        RoutingState state;
        if(mode == MODE_REAL) {
            state = routingManager.startRouting();
        } else {
            m_bCheckResume = true;
            state = routingManager.startSimulation();
        }

        if(state != RoutingState.START_ROUTING && state != RoutingState.START_SIMULATION) {
            showErrorDialog(state);
        }
    }

    /**
     * 종료
     */
    private void quit() {
        Trace.Debug("++ RoutingFragment.quit()");
        isDestroy = true;
        delayHandler.removeMessages(0);
        //mode에 따라서 종료(real / simulation)
        if(mode == MODE_REAL) {
            RoutingState state = routingManager.stopRouting();
            if(state != RoutingState.STOP_ROUTING) {
                showErrorDialog(state);
            }

            routingManager.clearRoute();

            finishFragmentWithAnimation(0);
        } else {
            RoutingState state = routingManager.stopSimulation();
            if(state != RoutingState.STOP_SIMULATION) {
                showErrorDialog(state);
            }

            guideHelper.destroyMyPosition();

            finishFragmentWithAnimation(1);
        }
    }

    /**
     * 종료 애니메이션
     */
    private void finishFragmentWithAnimation() {
        finishFragmentWithAnimation(-1);
    }

    /**
     * 종료 애니메이션 with code
     * @param code 0 또는 1이면 결과 코드로 넘기고, 그 외엔 코드 없이 finishFragment를 사용한다.
     */
    private void finishFragmentWithAnimation(final int code) {
        if(isAnimating) {
            return;
        }
        isAnimating = true;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_v_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the keep-screen-on flag set in onCreateView before leaving; only codes 0
                // and 1 are passed on as results.
                isAnimating = false;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(code == 0 || code == 1) {
                    finishFragment(code, null);
                } else {
                    finishFragment();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llContainer.startAnimation(animation);

        if(code == 0) {
            mapViewerManager.focusWithAnim(mapViewerManager.getX(), mapViewerManager.getY(), mapViewerManager.getZ(), 450, 0, 90);
        } else {
            mapViewerManager.focusWithAnim(mapViewerManager.getX(), mapViewerManager.getY(), mapViewerManager.getZ(), zoom, mapViewerManager.getRotation(), angle);
        }

        hvSceneCont.gone();
    }


    /**
     * Locks automatic camera moves for 5 seconds; message 22 releases the lock.
     */
    public void setTouchEvent() {
        m_bPreventMove = true;
        delayHandler.sendEmptyMessageDelayed(22, 5000);
    }
}
