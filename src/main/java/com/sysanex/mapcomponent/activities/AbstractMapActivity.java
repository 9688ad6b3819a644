/*
 * Runs an indoor map viewer and a navigation engine inside one activity, from permission checks
 * through map update and load to turn-by-turn guidance. Once permissions are granted, initialize
 * configures the map agent and creates the MapViewerManager or RoutingManager, depending on which
 * listener interfaces the subclass implements. The map then loads at once or goes through an
 * update check, a download and a load. Map agent callbacks become Message objects for one handler,
 * which drives the loading, progress and error dialogs and forwards events to the subclass. Engine
 * callbacks (onInitStatus, onGuide, onRoute) update the routing manager and GuidanceHelper, and
 * flags such as m_bCheckRoute coordinate a route requested through the launch intent.
 */
package com.sysanex.mapcomponent.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.consts.LMEnum.ExecutionMode;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.indoorcommon.model.positionMgr.LMPositionProjection;
import com.welbera.indoorcommon.model.positionMgr.LMPositionResult;
import com.welbera.navigationengine.INavigationEngineListener;
import com.welbera.navigationengine.model.guidemgr.LMGuide;
import com.welbera.navigationengine.model.guidemgr.LMGuideAction;
import com.welbera.navigationengine.model.routemgr.LMRoute;
import com.welbera.navigationengine.model.routemgr.LMRouteDirection;
import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.IMapCommand;
import com.sysanex.mapcomponent.interfaces.IMapViewerListener;
import com.sysanex.mapcomponent.interfaces.IMapViewerListener.ErrorType;
import com.sysanex.mapcomponent.interfaces.IRoutingListener;
import com.sysanex.mapcomponent.interfaces.IRoutingListener.RoutingState;
import com.sysanex.mapcomponent.manager.GuidanceHelper;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.manager.MapViewerManager;
import com.sysanex.mapcomponent.manager.RoutingManager;
import com.sysanex.mapcomponent.manager.TextureManager;
import com.sysanex.mapcomponent.manager.TtsManager;
import com.sysanex.mapcomponent.utils.CommonUtil;
import com.sysanex.mapcomponent.utils.PreferenceUtil;
import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.mapcomponent.view.common.BaseFragment;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.overlay.OverlayFragment;
import com.sysanex.mapcomponent.view.routeresult.RouteResultFragment;
import com.sysanex.mapcomponent.view.routeresult.RoutingFragment;
import com.sysanex.wizcartoviewer.data.PoiInfo;
import com.sysanex.wizcartoviewer.viewer.DataProperty;
import com.sysanex.wizcartoviewer.viewer.MapAgent;
import com.sysanex.wizcartoviewer.viewer.MapStateListener;
import com.sysanex.wizcartoviewer.viewer.NativeMapActivity;
import com.sysanex.wizcartoviewer.viewer.PoiListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public abstract class AbstractMapActivity extends NativeMapActivity implements MapStateListener, PoiListener, INavigationEngineListener {

    private RoutingManager routingManager;
    private IRoutingListener routingListener;
    private MapViewerManager mapViewerManager;
    private IMapViewerListener mapViewerListener;
    private GuidanceHelper guidanceHelper;
    private Dialog dialogLoading;
    private Dialog dialogProgress;
    private LanguageManager m_planguageManager;
    /**
     * Last state and message passed to onInitStatus, kept public so printLogInfo and outside code
     * can read them after initialization.
     */
    public LMEnum.InitState m_initState;
    public String m_errorMessage;
    /**
     * Destination POI looked up from the launch intent in loadMapFirst; moveMyPosition also writes
     * a target position and scene into this same object when the current fix lies in another
     * scene.
     */
    public PoiInfo m_piPoiInfo;
    /**
     * Becomes true on the first successful position fix in onGuide; while it is still false,
     * loadMapFirst seeds a default current position instead.
     */
    private boolean m_bGuideFirst = false;
    private boolean m_bRealUpdate = false;
    /**
     * True while a route requested by the launch intent waits to start. The first successful
     * onGuide fix or MSG_INITIAL_START_ROUTE clears it before starting the route, so the route
     * starts once.
     */
    public boolean m_bCheckRoute = false;
    public boolean m_bFirstExecRoute = false;
    /**
     * Set to MAP_LOAD_MOVE_POI by moveMyPosition when it has to load another scene before the
     * position can be shown.
     */
    public int nMapLoadAction = 0;
    private FrameLayout contentLayer;
    private FrameLayout bgLayer;
    /**
     * One-shot guard for checkOSAndBluetooth. MSG_LOAD_COMPLETE also sets it when a launch route
     * is pending, so the OS and Bluetooth dialogs never appear in that session.
     */
    private boolean isLoadedFirst;
    /**
     * Time of the last touch-down on the overlay, used by onMapTouch to detect a short tap;
     * onPoiTouched resets it to 0.
     */
    private long m_nTouchTime = 0;
    private TextView tvDebug;
    /**
     * Makes the camera jump to the user's position happen on the first successful fix only, not on
     * every guide update.
     */
    private boolean m_bInitOnGuide = false;

    /**
     * Codes for the handler below. The private codes are sent from this class; the public ones are
     * not sent anywhere in this class, but the handler itself is passed to MapViewerManager's
     * constructor.
     */
    private static final int MSG_NEED_UPDATE = 1;
    private static final int MSG_UPDATING = 2;
    private static final int MSG_UPDATE_SUCCESS = 3;
    public static final int MSG_PRE_LOAD = 4;
    private static final int MSG_LOAD_COMPLETE = 5;
    private static final int MSG_CLICK_POI = 6;
    public static final int MSG_ZOOM_UPDATE = 7;
    public static final int MSG_BACKGROUND_CHANGED = 8;
    public static final int MSG_ROTATION_UPDATE = 9;
    private static final int MSG_INITIAL_START_ROUTE = 10;
    private static final int MSG_SHOW_MENU = 11;

    /**
     * Values for nMapLoadAction; this class only ever assigns MAP_LOAD_MOVE_POI.
     */
    public static final int MAP_LOAD_SELECT_POI = 100;
    public static final int MAP_LOAD_MOVE_POI = 101;

    /**
     * Constant true, so MSG_NEED_UPDATE always goes on to the Wi-Fi check and download instead of
     * only notifying the listener.
     */
    public static final boolean instantUpdate = true;

    public abstract boolean isDebugMode();

    /**
     * Project ID used for the map agent, the routing config, the update check and the asset copy
     * path.
     */
    public abstract String getProjectId();

    public abstract String getSiteCode();

    public abstract String getMapServerUrl();

    public abstract String getRouteServerUrl();

    public abstract String getMapBMSServerUrl();

    /**
     * Root directory for downloaded map data; initialize creates it if missing, and copyAssets
     * writes below it.
     */
    public abstract String getMapDataPath();

    @Override
    protected void onCreate(Intent intent) {
        // Switching tracing off here also keeps the showDebugView overlay in onGuide disabled
        // unless Trace.DEBUG is set to true later.
        Trace.DEBUG = false;
        Trace.Debug("++ AbstractMapActivity.onCreate()");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The inflated layout is added over the inherited player view. contentLayer hosts
        // fragments (R.id.fragment_container) and the debug text view; bgLayer is hidden on the
        // first load-complete message.
        View rootView = View.inflate(this, R.layout.activity_map,null);
        contentLayer = (FrameLayout) rootView.findViewById(R.id.fragment_container);
        bgLayer = (FrameLayout) rootView.findViewById(R.id.background_container);
        ((ViewGroup) mUnityPlayer.getView()).addView(rootView);

        isLoadedFirst = false;
    }

    /**
     * If CommonUtil.requestPermissions returns false, initialization runs at once; otherwise it
     * waits for onRequestPermissionsResult with request code 1000.
     */
    @Override
    protected void onStartEvent() {
        Trace.Debug("++ AbstractMapActivity.onStartEvent()");
        if (!CommonUtil.requestPermissions(this, 1000))
            initialize();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Trace.Debug("++ AbstractMapActivity.onRequestPermissionsResult(" + requestCode + ", permissions, grantResults)");
        // Only request code 1000 is handled. An empty result or any single denial quits the
        // process: for [GRANTED, DENIED] the loop quits at the second entry, and only an
        // all-granted result reaches initialize.
        switch (requestCode) {
            case 1000:
                if (grantResults == null || grantResults.length <= 0) {
                    quit();
                    break;
                }

                for (int each : grantResults) {
                    if (each == PackageManager.PERMISSION_DENIED) {
                        quit();
                        return;
                    }
                }
                initialize();
                break;
        }
    }

    /**
     * Sets language, text-to-speech and map agent settings, creates the managers the subclass asks
     * for through its interfaces, and then starts the map either by loading directly or by asking
     * the agent whether an update is needed.
     */
    private void initialize() {
        Trace.Debug("++ AbstractMapActivity.initialize()");
        MapAgent mapAgent = getAgentInstance();

        if(m_planguageManager == null) {
            m_planguageManager = LanguageManager.getInstance();
        }
        // Korean locale selects language mode LANGUAGE_TYPE_KOREA (100). Any other locale selects
        // English with mode LANGUAGE_TYPE_ENGLISH (101).
        if ("ko".equals(getResources().getConfiguration().locale.getLanguage())) {
            m_planguageManager.initialManager(AbstractMapActivity.this, IMapCommand.LANGUAGE_TYPE_KOREA);
            mapAgent.setLanguageCode(DataProperty.LANGUAGE_CODE.Korean);
            TtsManager.getInstance().initialize(this, Locale.KOREA);
        } else {
            m_planguageManager.initialManager(AbstractMapActivity.this, IMapCommand.LANGUAGE_TYPE_ENGLISH);
            mapAgent.setLanguageCode(DataProperty.LANGUAGE_CODE.English);
            TtsManager.getInstance().initialize(this, Locale.US);
        }

        final String mapDataPath = getMapDataPath();
        File mapDataDir = new File(mapDataPath);

        // The directory is created before its path goes to the agent, so the agent can store
        // downloaded data there on the first run.
        if (!mapDataDir.exists()) {
            mapDataDir.mkdirs();
        }

        // Listeners are registered before checkNeedUpdate is called, so the agent's onNeedUpdate
        // and loading callbacks reach this object.
        mapAgent.setDebugMode(isDebugMode());
        mapAgent.setMapStateListener(this);
        mapAgent.setPoiListener(this);
        mapAgent.setServerUrl(getMapServerUrl());
        mapAgent.setMapDataPath(mapDataPath);
        mapAgent.setProjectId(getProjectId());

        // The map viewer is set up only when the subclass implements IMapViewerListener; the
        // loading dialog is shown first and stays up until a load-complete or update message hides
        // it.
        if (this instanceof IMapViewerListener) {
            showLoadingDialog(true);
            mapViewerListener = (IMapViewerListener) this;
            mapViewerManager = new MapViewerManager(this, mapAgent, handler);
            mapViewerListener.onMapCreated();
        }
        // Routing is set up only when the subclass implements IRoutingListener. The config must be
        // set before initEngine, and the engine reports back through onInitStatus.
        if (this instanceof IRoutingListener) {
            routingListener = (IRoutingListener) this;
            LMConfig config = new LMConfig();
            config.setProjectID(getProjectId());
            config.setSiteCd(getSiteCode());
            config.setBeaconFromLBS(true);
            config.setMapServerUrl(getRouteServerUrl());
            config.setFastInit(true);
            config.setUseAssets(false);         // config를 assets에서 가져오지 않음
            routingManager = new RoutingManager();
            routingManager.setDebugMode(isDebugMode());
            routingManager.setConfig(config);
            routingManager.initEngine(this, this, ExecutionMode.MODE_NAVIGATION);
        }

        // Built after both managers so that it receives the map viewer manager created above.
        guidanceHelper = new GuidanceHelper(this, mapViewerManager);

        // When the manager allows skipping the update and a previous download is recorded, the map
        // loads at once; otherwise the agent's answer arrives in onNeedUpdate.
        if (mapViewerManager.isSkipUpdate() && PreferenceUtil.getDownloadedMapExist(this)) {
            Trace.Debug(">> Skip update MapViewer !!!!");
            loadMapFirst();
        } else {
            mapAgent.checkNeedUpdate(getProjectId());
        }
    }

    /**
     * Reached from three places: the skip-update branch of initialize, onNeedUpdate(false), and a
     * successful MSG_UPDATE_SUCCESS. The outcome comes back as MSG_LOAD_COMPLETE, either sent here
     * on failure or later via onMapLoadingSuccess or onMapLoadingFailed.
     */
    private void loadMapFirst() {
        Trace.Debug("++ AbstractMapActivity.loadMapFirst()");
        ErrorType errorType = mapViewerManager.generateValue();

        // A failure from generateValue is reported as MSG_LOAD_COMPLETE with arg1 0 and the error
        // type in obj, so the handler shows the load error and passes the type to the listener.
        if (ErrorType.SUCCESS != errorType) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_LOAD_COMPLETE;
            msg.arg1 = 0;
            msg.obj = errorType;
            handler.sendMessage(msg);
            return;
        }

        // 강제 이벤트: POI 검색으로 시작된 경우 해당 POI로 경로 안내
        int mapStartType = getIntent().getIntExtra("map_start_type", 0);

        // Both route flags are set only if the POI ID resolves to a known POI; an unknown ID
        // starts the map normally without routing.
        if (mapStartType == IMapCommand.START_TYPE_ROUTE) {
            final String poiID = getIntent().getStringExtra("map_poiid");

            if (poiID != null) {
                m_piPoiInfo = getMapViewerManager().getPoiByNumber(poiID);
                if (m_piPoiInfo != null) {
                    m_bCheckRoute = true;
                    m_bFirstExecRoute = true;
                }
            }
        }

        // language
        int nSetLanguage = PreferenceUtil.getCurrentLanguageMode(AbstractMapActivity.this);
        // A stored 0 counts as Korean (100). Example: stored 0 becomes 100, an English device
        // gives the manager mode 101; they differ, so 101 is saved and the language textures under
        // the project data path are switched to 101.
        if (nSetLanguage == 0)
            nSetLanguage = IMapCommand.LANGUAGE_TYPE_KOREA;
        if (nSetLanguage != m_planguageManager.getLanguageMode()) {
            PreferenceUtil.setCurrentLanguageMode(AbstractMapActivity.this, m_planguageManager.getLanguageMode());
            TextureManager.getInstance(
                    this,
                    String.format("%s/%s", getMapDataPath(), "PRJ000001"))
                    .changeLanguageTexture(m_planguageManager.getLanguageMode());
        }

        // Until the engine delivers a real fix, the current position defaults to x 20, y 0, z 12
        // in the manager's first scene, or in the literal scene ID when that is empty, and the
        // marker is drawn there.
        if (!m_bGuideFirst) {
            LMPosition position = new LMPosition();
            position.setX(20.0);
            position.setY(0.0);
            position.setZ(12.0);
            position.setSceneID(TextUtils.isEmpty(mapViewerManager.getFirstSceneId()) ? "SCN000002" : mapViewerManager.getFirstSceneId());
            routingManager.setCurrentPosition(position);
            guidanceHelper.showMyPosition(position);
        }

        // The saved scene and camera coordinates are read first; the scene ID is then cleared on
        // the manager before loadScene is called with the read value.
        String sceneID = mapViewerManager.getSceneId();
        mapViewerManager.setSceneId(null);

        // A false return from loadScene is reported as a failed load right away; success is
        // reported later by the agent calling onMapLoadingSuccess.
        if (!mapViewerManager.loadScene(sceneID, mapViewerManager.getX(), mapViewerManager.getY(), mapViewerManager.getZ())) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_LOAD_COMPLETE;
            msg.arg1 = 0;
            msg.obj = ErrorType.MAP_LOAD_FAIL;
            handler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message is dropped when the subclass does not implement IMapViewerListener,
            // including route start and menu messages.
            if (mapViewerListener == null)
                return;

            switch (msg.what) {
                case MSG_NEED_UPDATE:
                    mapViewerListener.onMapNeedUpdate();
                    // On Wi-Fi the download starts at once. Otherwise the loading dialog is hidden
                    // and the user is asked; if no dialog is available, the download starts
                    // anyway.
                    if (instantUpdate) {
                        if (CommonUtil.isOnWifi(AbstractMapActivity.this)) {
                            mapViewerManager.startUpdate();
                        } else {
                            showLoadingDialog(false);
                            Dialog dialog = getWifiOnDialog();
                            if (dialog == null) {
                                mapViewerManager.startUpdate();
                                return;
                            }
                            dialog.show();
                        }
                    }
                    break;
                case MSG_UPDATING:
                    // arg1 carries the agent's update state and is used directly as the progress
                    // value. Example: 45 puts the horizontal bar at 45 of the ProgressDialog
                    // maximum.
                    int progress = msg.arg1;
                    mapViewerListener.onMapUpdating(progress);
                    showLoadingDialog(false);
                    showProgressDialog(true, progress);
                    break;
                case MSG_UPDATE_SUCCESS:
                    // arg1 1 means success, which also covers onUpdateFailed when the existing
                    // resources are still valid. Success swaps the progress dialog for the loading
                    // dialog and loads the map; failure shows an error dialog that quits on
                    // confirm or cancel.
                    boolean bFlag = msg.arg1 == 1;
                    mapViewerListener.onMapUpdateSuccess(bFlag);

                    if (bFlag) {
                        showProgressDialog(false, 0);
                        showLoadingDialog(true);
                        loadMapFirst();
                    } else {
                        showErrorDialog(getLanguageManager().getLanguageString(R.string.kr_failure_download_map));
                    }
                    break;
                case MSG_PRE_LOAD:
                    mapViewerListener.onMapPreLoad();

                    // The loading dialog is shown only when arg1 is 1; no other value hides it
                    // here.
                    bFlag = msg.arg1 == 1;
                    if (bFlag) {
                        showLoadingDialog(true);
                    }
                    break;
                case MSG_LOAD_COMPLETE:
                    bFlag = msg.arg1 == 1;

                    // The background layer is hidden on the first load-complete message, whether
                    // it reports success or failure.
                    if (bgLayer.getVisibility() == View.VISIBLE)
                        bgLayer.setVisibility(View.GONE);

                    if (bFlag) {

                        // When a launch route is pending, the loading dialog stays up and the
                        // route starts 3000 ms later unless onGuide gets a fix first and removes
                        // this delayed message. isLoadedFirst is set so that the OS and Bluetooth
                        // checks are skipped.
                        if (m_bCheckRoute) {
                            isLoadedFirst = true;
                            handler.sendEmptyMessageDelayed(MSG_INITIAL_START_ROUTE, 3000);
                        } else {
                            showLoadingDialog(false);
                            checkOSAndBluetooth();
                        }

                    } else {
                        showLoadingDialog(false);
                        showErrorDialog(getLanguageManager().getLanguageString(R.string.kr_failure_load_map));
                    }

                    // The listener is told last, after the dialogs are handled; obj always holds
                    // an ErrorType, SUCCESS or the failure cause.
                    mapViewerListener.onMapLoadComplete(bFlag, (ErrorType) msg.obj);
                    break;

                case MSG_CLICK_POI:
                    mapViewerListener.onClickPoi((String) msg.obj);
                    // After the listener is told, the overlay menu UI is shown only when the top
                    // fragment is an OverlayFragment.
                    Fragment fragment = FragmentUtils.getTopFragment(getFragmentManager());
                    if (fragment != null) {
                        if (fragment instanceof OverlayFragment) {
                            OverlayFragment overlayFragment = (OverlayFragment)fragment;
                            overlayFragment.setShowMenuUI(true);
                        }
                    }
                    break;
                case MSG_BACKGROUND_CHANGED:
                    if(bgLayer != null) {
                        // obj must be a color string that Color.parseColor accepts, such as
                        // "#RRGGBB".
                        String color = (String)msg.obj;
                        bgLayer.setBackgroundColor(Color.parseColor(color));
                    }
                    break;

                case MSG_ZOOM_UPDATE:
                    // arg1 carries an integer zoom or rotation value for the listener.
                    mapViewerListener.onUpdatedZoom(msg.arg1);
                    break;
                case MSG_ROTATION_UPDATE:
                    mapViewerListener.onUpdatedRotation(msg.arg1);
                    break;
                case MSG_INITIAL_START_ROUTE:
                    showLoadingDialog(false);
                    // Runs only if onGuide has not started the route already. Unlike the onGuide
                    // path, it also calls settingCurrentPostion before the route result screen
                    // opens, since no real fix may have arrived yet.
                    if (m_bCheckRoute) {
                        m_bCheckRoute = false;
                        if (m_piPoiInfo != null) {
                            getRoutingManager().setDestination(m_piPoiInfo);
                            getRoutingManager().settingCurrentPostion();
                            FragmentUtils.startFragment(getFragmentManager(), R.id.fragment_container, new RouteResultFragment());
                        }
                    }
                    break;
                case MSG_SHOW_MENU :
                    // Toggles the overlay menu; onMapTouch posts this 50 ms after a short tap.
                    Fragment topFragment = FragmentUtils.getTopFragment(getFragmentManager());
                    if(topFragment != null) {
                        if (topFragment instanceof OverlayFragment) {
                            OverlayFragment overlayFragment = (OverlayFragment)topFragment;
                            overlayFragment.changeShowMenu();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Runs once per process. On devices where isUnderJellyBeanMR2 is true, the OS notice comes
     * first and its confirm button then calls showBluetoothDialog; on other devices the Bluetooth
     * check runs directly.
     */
    private void checkOSAndBluetooth() {
        if (isLoadedFirst)
            return;
        isLoadedFirst = true;

        if (CommonUtil.isUnderJellyBeanMR2()) {
            final Dialog osDialog = getOSUpdateDialog();
            if (osDialog == null)
                showBluetoothDialog();
            else
                osDialog.show();

        } else {
            showBluetoothDialog();
        }
    }

    private void showBluetoothDialog() {
        final Dialog btDialog = getBluetoothOnDialog();
        if (btDialog == null)
            return;

        // The prompt appears only while Bluetooth is off; it offers the system Bluetooth settings
        // or closes.
        if (!CommonUtil.isOnBluetooth()) {
            btDialog.show();
        }
    }

    /**
     * Returns the fragment container layer, not the whole inflated layout.
     */
    public ViewGroup getRootView() {
        return contentLayer;
    }

    public LanguageManager getLanguageManager(){
        return m_planguageManager;
    }

    public MapViewerManager getMapViewerManager() {
        return mapViewerManager;
    }

    public GuidanceHelper getGuidanceHelper() {
        return guidanceHelper;
    }

    public RoutingManager getRoutingManager() {
        return routingManager;
    }

    @Override
    public void onCameraState(float fCamearAngle, float fCamearRotation, float fCamearZoom) {
        Trace.Debug("++ AbstractMapActivity.onCameraState(" + fCamearAngle + ", " + fCamearRotation + ", " + fCamearZoom + ")");
        mapViewerManager.setRotation(fCamearRotation);
        mapViewerManager.setZoom(fCamearZoom);
        mapViewerManager.setAngle(fCamearAngle);
    }

    @Override
    public void onCameraPosition(float fCamearAngle, float fCamearRotation, float fCamearZoom, float posX, float posY, float posZ) {
        Trace.Debug("++ AbstractMapActivity.onCameraPosition(" + fCamearAngle + ", " + fCamearRotation + ", " + fCamearZoom + ", " + posX + ", " + posY + ", " + posZ + ")");
        mapViewerManager.setPosition(posX, posY, posZ);
    }

    @Override
    public void onUpdateSuccess() {
        Trace.Debug("++ AbstractMapActivity.onUpdateSuccess()");
        Message msg = handler.obtainMessage();
        msg.what = MSG_UPDATE_SUCCESS;
        msg.arg1 = 1;
        handler.sendMessage(msg);

        PreferenceUtil.setDownloadedMapExist(this, true);
    }

    @Override
    public void onUpdateFailed() {
        Trace.Debug("++ AbstractMapActivity.onUpdateFailed()");
        Message msg = handler.obtainMessage();
        msg.what = MSG_UPDATE_SUCCESS;
        if (getMapViewerManager().getMapAgent().isValidResource()) {
            msg.arg1 = 1;
            handler.sendMessage(msg);

            PreferenceUtil.setDownloadedMapExist(this, true);
        } else {
            msg.arg1 = 0;
            handler.sendMessage(msg);

            PreferenceUtil.setDownloadedMapExist(this, false);
        }
    }

    @Override
    public void onNeedUpdate(boolean bNeedUpdate) {
        Trace.Debug("++ AbstractMapActivity.onNeedUpdate(" + bNeedUpdate + ")");
        if (bNeedUpdate) {
            handler.sendEmptyMessage(MSG_NEED_UPDATE);
        } else {
            loadMapFirst();
        }
    }

    @Override
    public void onBackPressed() {
        Trace.Debug("++ AbstractMapActivity.onBackPressed()");
        long nCurTime = System.currentTimeMillis();
        if (nCurTime - m_planguageManager.getBackTime() < 500)
            return;
        m_planguageManager.setBackTime(nCurTime);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment topFragment = FragmentUtils.getTopFragment(getFragmentManager());
                // A BaseFragment on top handles back itself; with any other top fragment, or none,
                // the process quits.
                if (topFragment instanceof BaseFragment) {
                    ((BaseFragment) topFragment).onBackPressed();
                } else {
                    quit();
                }
            }
        });

    }

    @Override
    public void onUpdateStateChanged(int updateState) {
        Trace.Debug("++ AbstractMapActivity.onUpdateStateChanged(" + updateState + ")");
        Message msg = handler.obtainMessage();
        msg.what = MSG_UPDATING;
        msg.arg1 = updateState;
        handler.sendMessage(msg);
    }

    @Override
    public void onPoiTouched(String poiId) {
        Trace.Debug("++ AbstractMapActivity.onPoiTouched(" + poiId + ")");
        Message msg = handler.obtainMessage();
        msg.what = MSG_CLICK_POI;
        msg.obj = poiId;
        handler.sendMessage(msg);

        // Clearing the touch time makes the touch-up of a POI tap fail the 300 ms check in
        // onMapTouch, since the current time minus 0 is huge, so a POI tap does not also toggle
        // the menu.
        m_nTouchTime = 0;
    }

    @Override
    public void onMapLoadingSuccess() {
        Trace.Debug("++ AbstractMapActivity.onMapLoadingSuccess()");
        Message msg = handler.obtainMessage();
        msg.what = MSG_LOAD_COMPLETE;
        msg.arg1 = 1;
        msg.obj = ErrorType.SUCCESS;
        handler.sendMessage(msg);
    }

    @Override
    public void onMapLoadingFailed() {
        Trace.Debug("++ AbstractMapActivity.onMapLoadingFailed()");
        Message msg = handler.obtainMessage();
        msg.what = MSG_LOAD_COMPLETE;
        msg.arg1 = 0;
        msg.obj = ErrorType.MAP_LOAD_FAIL;
        handler.sendMessage(msg);
    }

    @Override
    public void onCurrentMapId(String mapId) {
        Trace.Debug("++ AbstractMapActivity.onCurrentMapId(" + mapId + ")");
    }

    /**
     * Shows the dialog if needed and then sets the progress, so each MSG_UPDATING message moves
     * the bar; hiding always calls dismiss.
     */
    private void showProgressDialog(boolean isShow, int progress) {
        Trace.Debug("++ AbstractMapActivity.showProgressDialog(" + isShow + ", " + progress + ")");
        final Dialog dialog = getProgressDialog();

        if (dialog == null) {
            return;
        }

        if (isShow) {
            if (!dialog.isShowing()) {
                dialog.show();
            }

            if (dialog instanceof ProgressDialog) {
                final ProgressDialog pdialog = (ProgressDialog) dialog;
                pdialog.setProgress(progress);
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Builds a text overlay on first use and adds it to contentLayer at full size; each call
     * replaces the whole text with the time, the cached camera values and, if present, the guide's
     * action and position.
     */
    private void showDebugView(LMGuide guide) {
        String strLog = "";

        if (tvDebug == null) {
            tvDebug = new TextView(this);
            tvDebug.setTextColor(Color.BLUE);
            tvDebug.setPadding(8, 8, 8, 8);
            tvDebug.setGravity(Gravity.BOTTOM);
            tvDebug.setTextSize(14f);

            getRootView().addView(tvDebug, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        // The pattern uses 12-hour hours (hh) without an AM/PM marker.
        strLog += new SimpleDateFormat("yyyy.MM.dd hh:mm:ss").format(System.currentTimeMillis()) + "\n";

        strLog += "Angle : " + mapViewerManager.getAngle() + ", "
                + "Rotation : " + mapViewerManager.getRotation() + ", "
                + "Zoom : " + mapViewerManager.getZoom() + "\n";

        strLog += "x : " + mapViewerManager.getX() + ", "
                + "y : " + mapViewerManager.getY() + ", "
                + "z : " + mapViewerManager.getZ() + "\n";

        if (guide != null && guide.getPos() != null) {
            LMPosition position = guide.getPos();

            strLog += "========= onGuide =========\n";
            strLog += "Action : " + guide.getAction() + "  "
                    + "Result : " + position.getResult() + "  "
                    + "Tag : " + guide.getTag() + "\n";

            strLog += "SCN : " + position.getSceneID() + "  "
                    + "x,y,z : " + position.getX() + ", " + position.getY() + ", " + position.getZ() + "\n"
                    + "Node Tag : " + position.getNodeTag() + "\n\n";
        }

        strLog += "\n\n";
        tvDebug.setText(strLog);
    }

    /**
     * Created once and reused. Cancelling it, for example with back during the download, quits the
     * process.
     */
    public Dialog getProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new ProgressDialog(this);
            ((ProgressDialog) dialogProgress).setMessage(getLanguageManager().getLanguageString(R.string.kr_downloading_map));
            ((ProgressDialog) dialogProgress).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialogProgress.setCancelable(true);
            dialogProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    quit();
                }
            });
        }

        return dialogProgress;
    }

    /**
     * Show and hide check isShowing first, so repeated calls in either direction have no effect.
     */
    private void showLoadingDialog(boolean isShow) {
        Trace.Debug("++ AbstractMapActivity.showLoadingDialog(" + isShow + ")");
        final Dialog dialog = getLoadingDialog();

        if (dialog == null) {
            return;
        }

        if (isShow) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Created once and reused; no cancel listener is set on it.
     */
    public Dialog getLoadingDialog() {
        if (dialogLoading == null) {
            dialogLoading = new ProgressDialog(this);
            ((ProgressDialog) dialogLoading).setMessage(getLanguageManager().getLanguageString(R.string.kr_loading_map));
        }

        return dialogLoading;
    }

    @Override
    public void onInitStatus(LMEnum.InitState initState, String errMsg) {
        Trace.Debug("++ AbstractMapActivity.onInitStatus(" + initState + ", " + errMsg + ")");
        m_initState = initState;
        m_errorMessage = errMsg;

        if (initState == LMEnum.InitState.SUCCESS_INIT) {
            routingListener.onRoutingState(RoutingState.INIT_SUCCESS, errMsg);
            routingManager.setInitSuccess(true);
            routingManager.startEngine();
            routingManager.changeMode(1);
        } else {
            getFinishErrorDialog(getResources().getString(R.string.kr_failed_navi_initial)).show();
            routingListener.onRoutingState(RoutingState.INIT_FAIL, errMsg);
            routingManager.setInitSuccess(false);
        }
    }

    public void printLogInfo() {
        Trace.Debug("++ AbstractMapActivity.onInitStatus(" + m_initState + ", " + m_errorMessage + ")");
    }

    @Override
    public void onGuide(LMGuide guide) {
        if (guide == null)
            Trace.Debug("++ AbstractMapActivity.onGuide(null)");
        else
            Trace.Debug("++ AbstractMapActivity.onGuide(" + guide.getAction() + ", " + guide.getPos() + ")");

        if (Trace.DEBUG) {
            showDebugView(guide);
        }

        LMPosition lmPosition = guide != null ? guide.getPos() : null;
        if (lmPosition != null && lmPosition.getResult() == LMPositionResult.SUCCESS) {
            // The mode is read before the position is updated; the first-fix camera move and the
            // guidance branch below both use this value.
            int mode = routingManager.getMode();

            routingManager.setCurrentPosition(lmPosition);

            if(!m_bInitOnGuide)
            {
                m_bInitOnGuide = true;
                // On the first fix the camera moves to the user only when no launch route is
                // pending and the mode is neither 2 nor 3.
                if(!m_bCheckRoute && mode != 2 && mode != 3)
                    moveMyPosition();
            }

            Fragment currentFragment = FragmentUtils.getTopFragment(getFragmentManager());
            // The position marker is not redrawn while the route result screen is on top.
            if (!(currentFragment instanceof RouteResultFragment)) {
                guidanceHelper.showMyPosition(lmPosition);
            }

            m_bGuideFirst = true;
            // A fix that arrives before the 3000 ms timer starts the launch route now and removes
            // the pending MSG_INITIAL_START_ROUTE, so the route result screen opens once.
            if (m_bCheckRoute) {
                m_bCheckRoute = false;
                showLoadingDialog(false);
                handler.removeMessages(MSG_INITIAL_START_ROUTE);
                if (m_piPoiInfo != null) {
                    getRoutingManager().setDestination(m_piPoiInfo);
                    FragmentUtils.startFragment(getFragmentManager(), R.id.fragment_container, new RouteResultFragment());
                }
            }

            if (routingListener != null) {
                // Guidance results are handled only in modes 2 and 3; each end case returns the
                // engine to mode 1.
                if (mode == 2 || mode == 3) {
                    LMGuideAction action = guide.getAction();

                    if (action == LMGuideAction.DEVIATION) {
                        // On deviation the current position falls back to the most recent raw
                        // history position before the listener is told and the mode is reset.
                        LMPosition recentRawPos = lmPosition.findHistoryPosition(LMPositionProjection.RAW);
                        routingManager.setCurrentPosition(recentRawPos);

                        routingListener.onRoutingState(RoutingState.ERROR_LEAVE_PATH, null);

                        routingManager.changeMode(1);
                    } else if (action == LMGuideAction.ARRIVAL && mode == 2) {
                        routingListener.onRoutingState(RoutingState.STOP_ROUTING, "");
                        routingManager.changeMode(1);
                    } else {
                        routingListener.onRouting(guide.getRestDistance(), guide.getTag());

                        if (mode == 3) {
                            if (guide.getRestDistance() <= 0) {
                                routingListener.onRoutingState(IRoutingListener.RoutingState.STOP_SIMULATION, "");
                                routingManager.changeMode(1);
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onRoute(LMRoute route) {
        if (route == null)
            Trace.Debug("++ AbstractMapActivity.onRoute(null)");
        else
            Trace.Debug("++ AbstractMapActivity.onRoute(" + route.getPosList() + ", " + route.getTotalTime() + ", " + route.getTotalDistance() + ")");

        String fakeTag = "";

        if (route == null) {
            routingListener.onRoutingState(RoutingState.ERROR_INVALID_RESULT, fakeTag);
            return;
        }

        ArrayList<LMPosition> posList = route.getPosList();
        ArrayList<LMRouteDirection> routeDirectionList = route.getDirectionList();

        int errorCode = route.getErrorCode();
        if (errorCode == 6) {
            routingListener.onRoutingState(RoutingState.ERROR_SAME_TWO_PLACE, fakeTag);
        } else if (posList == null || routeDirectionList == null) {
            routingListener.onRoutingState(RoutingState.ERROR_INVALID_RESULT, fakeTag);
        } else if (posList.size() <= 0 || routeDirectionList.size() <= 0) {
            routingListener.onRoutingState(RoutingState.ERROR_EMPTY_RESULT, fakeTag);
        } else if (posList.size() != routeDirectionList.size()) {
            routingListener.onRoutingState(RoutingState.ERROR_INVALID_GUIDE_LIST, fakeTag);
        } else {
            // Old guidance is cleared before generate builds new guidance from the route and the
            // manager's departure, destination and via points; only then is the listener told the
            // route is ready.
            guidanceHelper.clear();
            guidanceHelper.generate(route, getRoutingManager().getDeparture(), getRoutingManager().getDestination(), getRoutingManager().getViaPoiList());
            routingListener.onRoutingPrepared();
        }
    }

    /**
     * A quick tap on the overlay toggles its menu.
     */
    @Override
    public void onMapTouch(int touchType, float fCamearAngle, float fCamearRotation, float fCamearZoom, float fTargetCamX, float fTargetCamY, float fTargetCamZ, float fCameraPosX, float fCameraPosY, float fCameraPosZ) {
        Trace.Debug("++ AbstractMapActivity.onMapTouch(" + touchType + ")");

        Trace.Debug(">> fCamearAngle = "+fCamearAngle+", fCamearRotation = "+fCamearRotation+", fCamearZoom = "+fCamearZoom);
        Trace.Debug(">> fTargetCamX = "+fTargetCamX+", fTargetCamY = "+fTargetCamY+", fTargetCamZ = "+fTargetCamZ);
        Trace.Debug(">> fCameraPosX = "+fCameraPosX+", fCameraPosY = "+fCameraPosY+", fCameraPosZ = "+fCameraPosZ);

        // The touch updates the same cached camera state as onCameraState, using the camera target
        // as the position.
        mapViewerManager.setPosition(fTargetCamX, fTargetCamY, fTargetCamZ);
        mapViewerManager.setRotation(fCamearRotation);
        mapViewerManager.setZoom(fCamearZoom);
        mapViewerManager.setAngle(fCamearAngle);

        final Fragment topFragment = FragmentUtils.getTopFragment(getFragmentManager());
        // A routing screen on top receives every touch. On the overlay, a touch-down (type 0)
        // records the time unless the list is visible; a touch-up (type 1) within 300 ms toggles
        // the menu. Example: down at 10000 ms, up at 10200 ms gives 200 < 300, so the toggle is
        // posted.
        if (topFragment != null && topFragment instanceof RoutingFragment){
            RoutingFragment routingFragment = (RoutingFragment)topFragment;
            routingFragment.setTouchEvent();
        } else if(topFragment != null && topFragment instanceof OverlayFragment) {
            if(touchType == 0 && !((OverlayFragment)topFragment).getVisibleListFlag()) {
                m_nTouchTime = System.currentTimeMillis();
            }
            else if(touchType == 1 && (System.currentTimeMillis() - m_nTouchTime < 300)) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_MENU, 50);
            }
        }
    }

    /**
     * Centers the camera on the current engine position when it is in the scene already shown;
     * otherwise it starts loading that scene and stores the target in m_piPoiInfo with
     * nMapLoadAction set to MAP_LOAD_MOVE_POI.
     */
    public void moveMyPosition()
    {
        LMPosition cur = routingManager.getCurrentPosition();

        if(mapViewerManager.getSceneId().equals(cur.getSceneID())) {
            // cos(0) is 1, so the focus z is the position's z plus 8. Example: z 12 gives a focus
            // z of 20.
            getMapViewerManager().focusWithAnim((float)cur.getX(), (float)cur.getY(), (float)cur.getZ() - (float) Math.cos(Math.toRadians(0.0)) * 4.0F + 12.0F, 350.0F,
                    0.0F, 50.0F);
        }
        else {
            // This reuses the same object that may hold the launch route destination, overwriting
            // its position and scene.
            if (m_piPoiInfo == null)
                m_piPoiInfo = new PoiInfo();

            mapViewerManager.loadScene(cur.getSceneID());
            m_piPoiInfo.setPosX((float)cur.getX());
            m_piPoiInfo.setPosY((float)cur.getY());
            m_piPoiInfo.setPosZ((float)cur.getZ());
            m_piPoiInfo.setSceneID(cur.getSceneID());
            nMapLoadAction = MAP_LOAD_MOVE_POI;
        }
    }

    /**
     * Builds a new dialog on each call. The positive button opens the system Bluetooth settings;
     * the negative button just closes the dialog.
     */
    public Dialog getBluetoothOnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getLanguageManager().getLanguageString(R.string.kr_turn_on_bluetooth))
                .setPositiveButton(getLanguageManager().getLanguageString(R.string.kr_setting), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    }
                }).setNegativeButton(getLanguageManager().getLanguageString(R.string.kr_done), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return builder.create();
    }

    public Dialog getOSUpdateDialog() {
        // Confirming this notice chains on to the Bluetooth check, so both prompts can appear one
        // after the other.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getLanguageManager().getLanguageString(R.string.kr_update_os))
                .setPositiveButton(getLanguageManager().getLanguageString(R.string.kr_done), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showBluetoothDialog();
                    }
                });
        return builder.create();
    }

    public Dialog getErrorDialog(String message) {
        // Confirming or cancelling quits the process; showErrorDialog uses this for map download
        // and load failures.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(getLanguageManager().getLanguageString(R.string.kr_done), new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quit();
            }
        }).setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                quit();
            }
        });
        return builder.create();
    }

    public Dialog getFinishErrorDialog(String message) {
        // Same quit-on-confirm-or-cancel behavior; onInitStatus uses it when the navigation engine
        // fails to initialize.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(getLanguageManager().getLanguageString(R.string.kr_done), new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quit();
            }
        }).setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                quit();
            }
        });
        return builder.create();
    }

    private void showErrorDialog(String message) {
        // A dialog that cannot be built quits the process at once; otherwise quitting waits for
        // the user to dismiss it.
        final Dialog dialog = getErrorDialog(message);
        if (dialog == null) {
            quit();
        } else {
            dialog.show();
        }
    }

    public Dialog getWifiOnDialog() {
        // Yes starts the map download over the current network; no or cancel quits the process.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getLanguageManager().getLanguageString(R.string.kr_download_without_wifi))
                .setPositiveButton(getLanguageManager().getLanguageString(R.string.kr_yes), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mapViewerManager.startUpdate();
                    }
                }).setNegativeButton(getLanguageManager().getLanguageString(R.string.kr_no), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quit();
                    }
                }).setOnCancelListener(new Dialog.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        quit();
                    }
                });
        return builder.create();
    }

    public void quit() {
        // Text-to-speech and the routing engine (if it was created) are released before the
        // process is killed; nothing after killProcess runs, and the activity is not finished
        // normally.
        TtsManager.getInstance().release();
        if (routingManager != null)
            routingManager.destroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Copies each file listed under the "atlas" assets folder into
     * <mapDataPath>/<projectId>/Common/Resource/, in 1024-byte chunks, skipping files that already
     * exist.
     */
    private void copyAssets() {
        Trace.Debug("++ AbstractMapActivity.copyAssets()");
        AssetManager assetManager = getAssets();

        String[] files = null;
        try {
            files = assetManager.list("atlas");

            for (int i = 0; i < files.length; ++i) {
                String fullPath = getMapDataPath() + "/" + getProjectId() + "/Common/Resource/" + files[i];

                Trace.Debug(">> copyAssets() fullPath : " + fullPath);

                File atlasFile = new File(fullPath);

                // Existing files are never overwritten, so a copy runs only for files missing from
                // the target directory.
                if (!atlasFile.exists()) {
                    InputStream in = assetManager.open("atlas/" + files[i]);
                    OutputStream out = new FileOutputStream(getMapDataPath() + "/" + getProjectId() + "/Common/Resource/" + files[i]);

                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }

                    in.close();
                    out.flush();
                    out.close();

                    Trace.Debug(">> copyAssets() copied.");
                } else {
                    Trace.Debug(">> copyAssets() already exist");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void checkNeedUpdate(boolean needUpdate) {
    }
}
