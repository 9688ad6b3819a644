/*
 * Hosts the indoor map viewer and wires its callbacks to dialogs, fragments and routing views.
 * Startup runs in order: onCreate reads the project id, server URL and storage choice from the
 * launching intent; onMapCreated sets camera, scene and route style; and the first successful
 * onMapLoadComplete pushes the OverlayFragment, stores POI section visibility and may show the
 * guide. Dialog results then chain the OS, Bluetooth and tutorial steps, or quit. The fields
 * nMapLoadAction and m_piPoiInfo hold a POI move that must wait until another scene finishes
 * loading. Routing and map-load events are passed on to whichever fragment is on top.
 */
package com.sysanex.mapcomponent.activities;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.welbera.indoorcommon.model.positionMgr.LMPositionSpace;
import com.welbera.positioningengine.IPositioningInfoListener;
import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.IMapCommand;
import com.sysanex.mapcomponent.interfaces.IMapViewerListener;
import com.sysanex.mapcomponent.interfaces.IPositioningListener;
import com.sysanex.mapcomponent.interfaces.IRoutingListener;
import com.sysanex.mapcomponent.utils.CommonUtil;
import com.sysanex.mapcomponent.utils.PreferenceUtil;
import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.mapcomponent.view.common.BaseFragment;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.dialog.BaseDialog;
import com.sysanex.mapcomponent.view.dialog.CommonDialog;
import com.sysanex.mapcomponent.view.dialog.LoadingDialog;
import com.sysanex.mapcomponent.view.dialog.ProgressDialog;
import com.sysanex.mapcomponent.view.guide.GuideFragment;
import com.sysanex.mapcomponent.view.overlay.OverlayFragment;
import com.sysanex.mapcomponent.view.routeresult.RouteDetailFragment;
import com.sysanex.mapcomponent.view.routeresult.RouteListFragment;
import com.sysanex.mapcomponent.view.routeresult.RouteResultFragment;
import com.sysanex.mapcomponent.view.routeresult.RoutingFragment;
import com.sysanex.wizcartoviewer.data.PoiInfo;

import java.util.Iterator;
import java.util.TreeMap;

public class DefaultMapActivity extends AbstractMapActivity implements
        IMapViewerListener, IRoutingListener, IPositioningListener,
        BaseDialog.OnDialogInterationListener {

    /**
     * Time in milliseconds of the last POI click that was handled; clicks within 300 ms of it are
     * dropped. onMapCreated sets it, so clicks in the first 300 ms after map creation are also
     * dropped.
     */
    private long lPressedTime;

    private LoadingDialog dialogLoading;
    private ProgressDialog dialogProgress;
    /**
     * Set when the user is sent to the system Bluetooth settings, so that onResume shows the
     * tutorial once on return and then clears it.
     */
    private boolean isMoveToBluetoothSetting;
    private boolean isShowRouting;
    /**
     * False until the first successful map load has done its one-time setup, then true;
     * onMapCreated sets it back to false.
     */
    private boolean isFirstLoad;

    /**
     * These four are filled in onCreate from the launching intent and read by the URL and path
     * getters.
     */
    private String projectId;
    private String serverUrl;
    private String mapServerUrl;
    private boolean isExternal;

    private void checkBlueTooth() {
        // Bluetooth on goes straight to the tutorial; otherwise the Bluetooth dialog is shown, and
        // its buttons or cancel lead on to the tutorial or to the settings screen.
        if(CommonUtil.isOnBluetooth()) {
            showTutorial();
        } else {
            getBluetoothOnDialog().show();
        }
    }

    private void initializePoiVisible() {
        // sorted section codes, stored as ";code1;code2;..."
        Iterator iterator = new TreeMap<>(getMapViewerManager().getSectionMap()).keySet().iterator();
        // Example: section keys {"B2", "A1"} sort to "A1", "B2" and give ";A1;B2". An empty
        // section map stores the empty string.
        String sectionList = "";
        while (iterator.hasNext()) {
            String sectionCode = (String) iterator.next();
            sectionList += ";";
            sectionList += sectionCode;
        }
        PreferenceUtil.setPoiVisibleStatus(this, sectionList);
    }

    private void showTutorial() {
        // The guide is pushed only when the stored preference does not hide it and the inherited
        // m_bFirstExecRoute flag is false; otherwise nothing happens.
        if( !PreferenceUtil.getGuideHide(this) && !m_bFirstExecRoute) {
            FragmentUtils.startFragment(getFragmentManager(),
                    R.id.fragment_container, new GuideFragment() );
        }
    }

    @Override
    public Dialog getBluetoothOnDialog() {
        // A new dialog is built on each call, with this activity as its listener, so its buttons
        // are handled in onDialogButtonClick by DIALOG_BLUETOOTH.
        CommonDialog bluetoothOnDialog = new CommonDialog(this, this);
        bluetoothOnDialog.setDialogId(IMapCommand.DIALOG_BLUETOOTH);
        bluetoothOnDialog.setMessage(getLanguageManager().getLanguageString(R.string.kr_turn_on_bluetooth));
        bluetoothOnDialog.setButton(getLanguageManager().getLanguageString(R.string.kr_setting), getLanguageManager().getLanguageString(R.string.kr_done));
        return bluetoothOnDialog;
    }

    @Override
    public Dialog getErrorDialog(String messsage) {
        CommonDialog errorDialog = new CommonDialog(this, this);
        errorDialog.setDialogId(IMapCommand.DIALOG_LOAD_FAIL);
        errorDialog.setMessage(messsage);
        errorDialog.setButton(getLanguageManager().getLanguageString(R.string.kr_done), null);
        return errorDialog;
    }

    @Override
    public Dialog getFinishErrorDialog(String messsage) {
        // Same as the error dialog, but with its own id, DIALOG_FINISH_FAIL; any button quits.
        CommonDialog errorDialog = new CommonDialog(this, this);
        errorDialog.setDialogId(IMapCommand.DIALOG_FINISH_FAIL);
        errorDialog.setMessage(messsage);
        errorDialog.setButton(getLanguageManager().getLanguageString(R.string.kr_done), null);
        return errorDialog;
    }

    @Override
    public Dialog getLoadingDialog() {
        // Created once and reused. The text is set back to the map-loading message on every call,
        // even after onMapLoadComplete has called setDefaultText.
        if (dialogLoading == null ) {
            dialogLoading = new LoadingDialog(this, null);
        }
        dialogLoading.setText(getLanguageManager().getLanguageString(R.string.kr_loading_map));
        return dialogLoading;
    }

    @Override
    public String getMapBMSServerUrl() {
        // Returns the same value as getMapServerUrl: the route server URL with "/idrlbs" added.
        return mapServerUrl;
    }

    @Override
    public String getMapDataPath() {
        String strMapDataPath;
        // isExternal defaults to true when the intent has no "map_is_ext_storage" extra, so
        // external storage is used unless the caller asks otherwise.
        if( isExternal ) {
            strMapDataPath =
                    Environment.getExternalStorageDirectory().toString() + "/.cnuh";
        } else {
            strMapDataPath =
                    getFilesDir().getAbsolutePath().toString() + "/.cnuh";
        }

        return strMapDataPath;
    }

    @Override
    public String getMapServerUrl() {
        return mapServerUrl;
    }

    @Override
    public Dialog getOSUpdateDialog() {
        CommonDialog osUpdateDialog = new CommonDialog(this, this);
        osUpdateDialog.setDialogId(IMapCommand.DIALOG_OS);
        osUpdateDialog.setMessage(getLanguageManager().getLanguageString(R.string.kr_update_os));
        osUpdateDialog.setButton(getLanguageManager().getLanguageString(R.string.kr_done), null);
        return osUpdateDialog;
    }

    @Override
    public Dialog getProgressDialog() {
        // Created once. Its listener quits the activity on cancel and on any button. onMapUpdating
        // only updates progress once this getter has created the dialog.
        if( dialogProgress == null ) {
            dialogProgress = new ProgressDialog(this, new BaseDialog.OnDialogInterationListener() {
                @Override
                public void onDialogCancel(BaseDialog dialog) {
                    quit();
                }

                @Override
                public void onDialogButtonClick(BaseDialog dialog, int button) {
                    quit();
                }
            });
        }
        return dialogProgress;
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    @Override
    public String getRouteServerUrl() {
        return serverUrl;
    }

    @Override
    public String getSiteCode() {
        // Returns a fixed site code whatever the intent carries.
        return "SITE000001";
    }

    @Override
    public Dialog getWifiOnDialog() {
        CommonDialog wifiOnDialog = new CommonDialog(this, this);
        wifiOnDialog.setDialogId(IMapCommand.DIALOG_WIFI);
        wifiOnDialog.setMessage(getLanguageManager().getLanguageString(R.string.kr_download_without_wifi));
        wifiOnDialog.setButton(getLanguageManager().getLanguageString(R.string.kr_no), getLanguageManager().getLanguageString(R.string.kr_yes));
        return wifiOnDialog;
    }

    @Override
    public boolean isDebugMode() {
        // Debug mode is always off here.
        return false;
    }

    public boolean isShowRoutingUI() { return isShowRouting; }

    /**
     * Centres the camera on the POI and, if the overlay is on top, opens that POI's dialog.
     */
    public void moveToSelectPoi(PoiInfo piPoi) {
        // Math.cos of 0 radians is 1, so the z value is posZ - 4 + 12 = posZ + 8; a POI at z 3 is
        // targeted at 11. The other numbers are passed through unchanged.
        getMapViewerManager().focusWithAnim(piPoi.getPosX(), piPoi.getPosY(), (piPoi.getPosZ() - (float) Math.cos(Math.toRadians(0.0f)) * 4.0f + 12.0f), 350f, 0.0f, 50.0f);
        Fragment topFragment = FragmentUtils.getTopFragment(getFragmentManager());
        if(topFragment != null && topFragment instanceof OverlayFragment ) {
            ((OverlayFragment)topFragment).showPOIDialog(piPoi);
        }
    }

    @Override
    public void onBluetoothStateChanged(IPositioningInfoListener.BluetoothState bluetoothState) {
    }

    @Override
    public void onClickPoi(String id) {
        Trace.Debug("++ DefaultMapActivity.onClickPoi()");

        Fragment topFragment = FragmentUtils.getTopFragment(getFragmentManager());
        // Clicks are ignored while any route result, list, detail or routing screen is on top.
        if( topFragment instanceof RouteResultFragment || topFragment instanceof RouteListFragment ||
                topFragment instanceof RouteDetailFragment || topFragment instanceof RoutingFragment ) {
            return;
        }

        // Example: the last handled click was at t=1000 and a new one comes at t=1200; 200 < 300,
        // so it is dropped and the timestamp stays at 1000.
        if( System.currentTimeMillis() - lPressedTime < 300 ) {
            return;
        }

        lPressedTime = System.currentTimeMillis();

        m_piPoiInfo = this.getMapViewerManager().getPoiInfo(id);
        // An unknown id gives null, and the click does nothing more.
        if( m_piPoiInfo != null ) {
            // If the POI is on another scene, that scene is loaded first. The move is deferred
            // through nMapLoadAction = MAP_LOAD_SELECT_POI and carried out in onMapLoadComplete.
            if (m_piPoiInfo.getSceneID().equals(this.getMapViewerManager().getSceneId())) {
                moveToSelectPoi(m_piPoiInfo);
            } else {
                // move to the POI once the other scene has loaded
                nMapLoadAction = MAP_LOAD_SELECT_POI;
                this.getMapViewerManager().loadScene(m_piPoiInfo.getSceneID());
            }
        }
    }

    @Override
    protected void onCreate(Intent intent) {
        super.onCreate(intent);
        // Missing extras leave projectId and serverUrl null.
        projectId   = intent.getStringExtra("map_project_id");
        serverUrl   = intent.getStringExtra("map_server_url");
        mapServerUrl= serverUrl + "/idrlbs";
        isExternal  = intent.getBooleanExtra("map_is_ext_storage", true);
    }

    @Override
    public void onDialogButtonClick(BaseDialog dialog, int button) {
        Trace.Debug("++ DefaultMapActivity.onDialogButtonClick()");

        int nId = dialog.getDialogId();
        // Dialogs are told apart by the id set on them when they were built. Ids not listed here
        // get no action.
        if(nId == IMapCommand.DIALOG_WIFI) {
            // For the Wi-Fi dialog, BUTTON_LEFT quits. BUTTON_RIGHT shows the loading dialog, if
            // it is not already showing, and then starts the map data update.
            if(button == BaseDialog.BUTTON_LEFT) {
                this.quit();
            }
            else if(button == BaseDialog.BUTTON_RIGHT) {
                Dialog loadingDialog = this.getLoadingDialog();
                if(!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                this.getMapViewerManager().startUpdate();
            }
        } else if(nId == IMapCommand.DIALOG_DOWNLOAD_FAIL || nId == IMapCommand.DIALOG_LOAD_FAIL) {
            this.quit();
        } else if(nId == IMapCommand.DIALOG_OS) {
            // The OS notice leads on to the Bluetooth check whichever button is pressed, so both
            // dialogs can appear in turn.
            checkBlueTooth();
        } else if(nId == IMapCommand.DIALOG_BLUETOOTH) {
            if(button == BaseDialog.BUTTON_LEFT) {
                // The flag must be set before leaving for settings, because onResume reads it when
                // the user comes back.
                isMoveToBluetoothSetting = true;
                Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            } else if(button == BaseDialog.BUTTON_RIGHT) {
                showTutorial();
            }
        } else if( nId == IMapCommand.DIALOG_FINISH_FAIL ) {
            this.quit();
        }
    }

    @Override
    public void onDialogCancel(BaseDialog dialog) {
        // Cancelling follows the same paths as the buttons. The only differences are that a
        // cancelled Bluetooth dialog always goes to the tutorial, and DIALOG_FINISH_FAIL has no
        // cancel branch.
        int nId = dialog.getDialogId();
        if(nId == IMapCommand.DIALOG_WIFI) {
            this.quit();
        }
        else if(nId == IMapCommand.DIALOG_DOWNLOAD_FAIL    || nId == IMapCommand.DIALOG_LOAD_FAIL) {
            this.quit();
        }
        else if(nId == IMapCommand.DIALOG_OS) {
            checkBlueTooth();
        }
        else if(nId == IMapCommand.DIALOG_BLUETOOTH) {
            showTutorial();
        }
    }

    @Override
    public void onMapCreated() {
        Trace.Debug("++ DefaultMapActivity.onMapCreated()");

        isFirstLoad = false;
        isMoveToBluetoothSetting = false;
        lPressedTime = System.currentTimeMillis();

        // Every camera value can come from the intent. The defaults used when an extra is missing
        // are angle 65, rotation 0, zoom 450 within 100–1000, and origin 0,0,0.
        String mapSceneId   = getIntent().getStringExtra("map_scene_id");
        float angle = getIntent().getFloatExtra("map_angle", 65f);
        float rotation      = getIntent().getFloatExtra("map_rotation", 0f);
        float zoom          = getIntent().getFloatExtra("map_zoom", 450f);
        float zoomMin       = getIntent().getFloatExtra("map_minzoom", 100f);
        float zoomMax       = getIntent().getFloatExtra("map_maxzoom", 1000f);
        float sceneX        = getIntent().getFloatExtra("map_scene_x", 0.0f);
        float sceneY        = getIntent().getFloatExtra("map_scene_y", 0.0f);
        float sceneZ        = getIntent().getFloatExtra("map_scene_z", 0.0f);

        // The position is set before initWithParams, so the camera parameters are applied from
        // this starting point.
        getMapViewerManager().setX(sceneX);
        getMapViewerManager().setY(sceneY);
        getMapViewerManager().setZ(sceneZ);
        getMapViewerManager().initWithParams(angle, rotation, zoom, zoomMin, zoomMax);

        // A null or empty scene id falls back to a fixed default scene.
        if(TextUtils.isEmpty(mapSceneId)) {
            getMapViewerManager().setFirstSceneId("SCN000002");
        }
        else {
            getMapViewerManager().setFirstSceneId(mapSceneId);
        }

        getMapViewerManager().setBackgroundColor("#515c66");

        getMapViewerManager().setRoutingWidth(0.6f);
        getMapViewerManager().setRoutingColor("#eb5b2f");
        getMapViewerManager().setRoutingArrowSize(0.024f, 0.016f);

        // Turns routing UI on; isShowRoutingUI returns this flag to callers.
        showRoutingUI(true);
    }

    @Override
    public void onMapLoadComplete(boolean isSuccess, IMapViewerListener.ErrorType errorType) {

        Trace.Debug("++ DefaultMapActivity.onMapLoadComplete(" + isSuccess + ", " + errorType + ")");
        if(isSuccess) {
            // One-time setup: push the overlay, store POI section visibility, maybe show the
            // guide, reset the loading text and check for updates.
            if (!isFirstLoad) {
                isFirstLoad = true;
                FragmentUtils.startFragment(
                        getFragmentManager(), R.id.fragment_container, new OverlayFragment());
                initializePoiVisible();
                // When CommonUtil.isUnderJellyBeanMR2 is true, the guide is not shown here.
                // Otherwise it is shown only if Bluetooth is already on.
                if( !CommonUtil.isUnderJellyBeanMR2() ) {
                    if( CommonUtil.isOnBluetooth() ) {
                        showTutorial();
                    }
                }

                ((LoadingDialog)this.getLoadingDialog()).setDefaultText();

                checkNeedUpdate(false);
            }

            this.getMapViewerManager().showPoiIcons();

            // Read after the possible OverlayFragment push, so on the first load this is whatever
            // the fragment manager reports as top at this point.
            BaseFragment topFragment = (BaseFragment)FragmentUtils.getTopFragment(getFragmentManager());

            // A deferred POI action takes priority. When one runs, the top fragment's
            // onMapLoadComplete is skipped on this load.
            if(this.nMapLoadAction == MAP_LOAD_SELECT_POI && this.m_piPoiInfo != null) {
                moveToSelectPoi(this.m_piPoiInfo);
            }
            else if(this.nMapLoadAction == MAP_LOAD_MOVE_POI && this.m_piPoiInfo != null) {
                this.getMapViewerManager().move(this.m_piPoiInfo.getPosX(), this.m_piPoiInfo.getPosY(), this.m_piPoiInfo.getPosZ());
            }
            else if( topFragment != null ) {
                topFragment.onMapLoadComplete( isSuccess, errorType );
            }

            if(topFragment != null && topFragment instanceof OverlayFragment) {
                ((OverlayFragment)topFragment).changeFloorUI();
                // The camera resets to its initial view only when no deferred action was pending,
                // so a POI move is not undone.
                if(this.nMapLoadAction == 0) {
                    this.getMapViewerManager().initialCameraInfo();
                }
            }

            // The user's position is drawn unless a route result screen is on top.
            if( topFragment != null && !(topFragment instanceof RouteResultFragment) ) {
                getGuidanceHelper().showMyPosition(getRoutingManager().getCurrentPosition());
            }
        }
        else {
            BaseFragment topFragment = (BaseFragment)FragmentUtils.getTopFragment(getFragmentManager());
            if(  topFragment != null) {
                topFragment.onMapLoadComplete(isSuccess, errorType);
            }
            // On failure the top fragment is still told, and an update check still runs.
            checkNeedUpdate(false);
        }

        // Cleared on both success and failure, so a deferred action runs at most once; a failed
        // load drops it.
        this.nMapLoadAction = 0;
    }

    @Override
    public void onMapNeedUpdate() {
        Trace.Debug("++ DefaultMapActivity.onMapNeedUpdate()");
    }

    @Override
    public void onMapPreLoad() {
        Trace.Debug("++ DefaultMapActivity.onMapPreLoad()");

        // Lets the top fragment prepare before a scene load, then clears the guidance drawing,
        // which onMapLoadComplete redraws on success.
        BaseFragment topFragment = (BaseFragment)FragmentUtils.getTopFragment(getFragmentManager());
        if(  topFragment != null) {
            topFragment.onMapPreLoad();
        }
        getGuidanceHelper().unDraw();
    }

    @Override
    public void onMapUpdateSuccess(boolean isSuccess) {
        Trace.Debug("++ DefaultMapActivity.onMapUpdateSuccess(" + isSuccess + ")");
    }

    @Override
    public void onMapUpdating(int nPercent) {
        Trace.Debug("++ DefaultMapActivity.onMapUpdating(" + nPercent + ")");
        // Progress comes as a percent and is shown only if getProgressDialog has already created
        // the dialog.
        if(this.dialogProgress != null) {
            this.dialogProgress.setProgress(nPercent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if( isMoveToBluetoothSetting ) {
            isMoveToBluetoothSetting = false;
            showTutorial();
        }
    }

    @Override
    public void onPosition(String sSceneId, LMPositionSpace space, double dX, double dY, double dZ) { }

    @Override
    public void onPositionState(IPositioningListener.PositionState piState) { }

    @Override
    public void onRouting(double dRemainingDistance, String sNodeId) {
        Trace.Debug("++ DefaultMapActivity.onRouting(" + dRemainingDistance + ", " + sNodeId + ")");
        // Routing events go only to a top fragment that implements IRoutingListener; otherwise
        // they are dropped. The same holds for onRoutingPrepared and onRoutingState.
        Fragment topFragment = FragmentUtils.getTopFragment(getFragmentManager());
        if( topFragment instanceof IRoutingListener ) {
            ((IRoutingListener)topFragment).onRouting(dRemainingDistance, sNodeId);
        }
    }

    @Override
    public void onRoutingPrepared() {
        Trace.Debug("++ DefaultMapActivity.onRoutingPrepared()");
        Fragment topFragment = FragmentUtils.getTopFragment(getFragmentManager());
        if( topFragment instanceof IRoutingListener ) {
            ((IRoutingListener)topFragment).onRoutingPrepared();
        }
    }

    @Override
    public void onRoutingState(IRoutingListener.RoutingState piState, String sMessage) {
        Trace.Debug("++ DefaultMapActivity.onRoutingState(" + piState.name() + ", " + sMessage + ")");
        Fragment topFragment = FragmentUtils.getTopFragment(getFragmentManager());
        if( topFragment instanceof IRoutingListener ) {
            ((IRoutingListener)topFragment).onRoutingState(piState, sMessage);
        }
    }

    @Override
    public void onUpdatedRotation(int nRotation) {
        // The rotation button shows for any non-zero rotation: 90 shows it, 0 hides it. Nothing
        // happens without an OverlayFragment.
        Fragment f = FragmentUtils.findFragment(getFragmentManager(), OverlayFragment.class);
        if( f == null || !(f instanceof OverlayFragment) ) {
            return;
        }
        ((OverlayFragment)f).showRotationButton( nRotation != 0 );
    }

    @Override
    public void onUpdatedZoom(int nZoom) { }

    /**
     * Sets the flag that isShowRoutingUI returns; onMapCreated sets it to true.
     */
    public void showRoutingUI(boolean bShow) {
        this.isShowRouting = bShow;
    }
}
