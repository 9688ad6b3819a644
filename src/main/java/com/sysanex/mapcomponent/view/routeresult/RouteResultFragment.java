/*
 * Shows a computed indoor route to the chosen destination and lets the user start real guidance,
 * run a simulation, open the step list or close. The route is requested shortly after the view is
 * built. The result comes back through onRoutingPrepared, which fills distance, time and the scene
 * strip. A synchronous failure, or an error state reported to onRoutingState, opens an error
 * dialog whose button closes the screen. changeScene moves the camera to the selected scene's
 * path, or loads that scene's map first; onMapLoadComplete then calls changeScene again. The
 * overlay fragment and the map angle are saved in onCreate and restored in onDestroy.
 */
package com.sysanex.mapcomponent.view.routeresult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.IMapCommand;
import com.sysanex.mapcomponent.data.Scene;
import com.sysanex.mapcomponent.interfaces.IMapViewerListener;
import com.sysanex.mapcomponent.interfaces.IRoutingListener;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.utils.CommonUtil;
import com.sysanex.mapcomponent.utils.PreventDoubleClickUtil;
import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.mapcomponent.view.common.BaseFragment;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.common.SceneHorizontalView;
import com.sysanex.mapcomponent.view.dialog.BaseDialog;
import com.sysanex.mapcomponent.view.dialog.CommonDialog;
import com.sysanex.mapcomponent.view.overlay.OverlayFragment;
import com.sysanex.wizcartoviewer.data.MapDescript;
import com.sysanex.wizcartoviewer.data.PoiInfo;
import com.sysanex.wizcartoviewer.data.RouteInfo;

import java.util.ArrayList;
import java.util.Locale;

public class RouteResultFragment extends BaseFragment implements View.OnClickListener, IRoutingListener, BaseDialog.OnDialogInterationListener {
    private static final int REQUEST_RESULT_TO_LIST = 20000;
    private static final int REQUEST_RESULT_TO_ROUTING = 20001;
    private Button btClose;
    private Button btPreview;
    private Button btStart;
    /**
     * Map angle read in onCreate and animated back to in onDestroy, so browsing the route does not
     * leave the map rotated.
     */
    private float curAngle;
    /**
     * Total route distance, truncated to a long in onRoutingPrepared. It stays zero until then,
     * and it is passed on to RoutingFragment and RouteListFragment.
     */
    private long distance;
    private FrameLayout flContainer;
    private SceneHorizontalView hvSceneCont;
    /**
     * Set while the slide-out animation runs, so repeated close requests do not start a second
     * animation or finish twice.
     */
    private boolean isAnimating;
    private boolean isShownSceneDialog;
    private LanguageManager m_pLanguage;
    /**
     * Total route time, truncated in onRoutingPrepared. It is shown as minutes and seconds and
     * passed to RouteListFragment.
     */
    private long time;
    private TextView tvDistance;
    private TextView tvPOIName;
    private TextView tvSceneInfo;
    private TextView tvTime;

    /**
     * Index i must be a valid scene index, and that scene's path list must not be empty, or get
     * throws. Selecting a different index first removes the drawn route so the new scene can draw
     * its own.
     */
    private void changeScene(int i) {
        Trace.Debug("++ RouteResultFragment.changeScene(" + i + ")");
        if (this.hvSceneCont.getSelectedIndex() != i) {
            this.guideHelper.unDraw();
            this.hvSceneCont.setSelectedIndex(i);
        }
        ArrayList<RouteInfo> paths = this.guideHelper.getScenes().get(i).getPaths();
        RouteInfo first = paths.get(0);
        // The camera can only be moved when the path's first node is the scene already loaded.
        // Otherwise loadScene runs, and onMapLoadComplete calls this method again for the selected
        // index.
        if (first.getNodeId().equals(this.mapViewerManager.getSceneId())) {
            RouteInfo last = paths.get(paths.size() - 1);
            // Long paths focus on the start point, short ones on the midpoint
            if (Math.sqrt(Math.pow(first.getPosX() - last.getPosX(), 2.0d) + Math.pow(first.getPosZ() - last.getPosZ(), 2.0d)) > 62.0d) {
                float posX = first.getPosX();
                float posZ = first.getPosZ();
                this.mapViewerManager.focusWithAnim(posX, this.mapViewerManager.getY(), posZ + 20.0f, 520.0f, 0.0f, 90.0f);
            } else {
                // Example: first (0,0) and last (30,40) are 50 apart, below 62, so the focus is
                // the midpoint (15,20) shifted to z 40. Both branches use the same 520, 0 and 90
                // view parameters.
                float midX = first.getPosX() + ((last.getPosX() - first.getPosX()) / 2.0f);
                float midZ = first.getPosZ() + ((last.getPosZ() - first.getPosZ()) / 2.0f);
                this.mapViewerManager.focusWithAnim(midX, this.mapViewerManager.getY(), midZ + 20.0f, 520.0f, 0.0f, 90.0f);
            }
            // The route is drawn only when this scene is not already visible, which avoids drawing
            // it twice.
            if (this.guideHelper.getScenes().get(i).isVisible()) {
                return;
            }
            this.guideHelper.draw();
            return;
        }
        this.mapViewerManager.loadScene(first.getNodeId());
    }

    private void finishFragmentWithAnimation() {
        Trace.Debug("++ RouteResultFragment.finishFragmentWithAnimation()");
        // The departure is cleared and the position marker restored before the isAnimating check,
        // so these two steps run on every call, even repeated ones.
        this.routingManager.setDeparture(null);
        this.guideHelper.showMyPosition(this.routingManager.getCurrentPosition());
        if (this.isAnimating) {
            return;
        }
        // Before onCreateView there is no view to animate, so the fragment is finished at once.
        if (this.flContainer == null) {
            finishFragment(0, null);
            return;
        }
        this.isAnimating = true;
        Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_v_out);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                RouteResultFragment.this.isAnimating = false;
                Trace.Debug("++ RouteResultFragment.onAnimationEnd()");
                RouteResultFragment.this.finishFragment(0, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.flContainer.startAnimation(slideOut);
        // The scene strip is hidden at once, while the container slides out and finishFragment
        // waits for onAnimationEnd.
        this.hvSceneCont.gone();
    }

    private void requestRoute() {
        Trace.Debug("++ RouteResultFragment.requestRoute()");
        // requestRoute returns its state at once. Only a non-success state opens a dialog here;
        // later errors arrive through onRoutingState.
        IRoutingListener.RoutingState result = this.routingManager.requestRoute();
        if (result == IRoutingListener.RoutingState.ROUTING_SUCCESS) {
            return;
        }
        showErrorDialog(result);
    }

    private void showErrorDialog(IRoutingListener.RoutingState routingState) {
        Trace.Debug("++ RouteResultFragment.showErrorDialog(" + routingState + ")");
        CommonDialog commonDialog = new CommonDialog(getActivity(), this);
        switch (routingState) {
            case ERROR_CANNOT_FIND_POS:
                commonDialog.setMessage(this.m_pLanguage.getLanguageString(R.string.kr_cannot_find_position));
                break;
            // These three states and any unlisted state share the same no-result message.
            case ERROR_INVALID_RESULT:
            case ERROR_EMPTY_RESULT:
            case ERROR_INVALID_GUIDE_LIST:
                commonDialog.setMessage(this.m_pLanguage.getLanguageString(R.string.kr_cannot_find_result));
                break;
            case ERROR_SAME_TWO_PLACE:
                commonDialog.setMessage(this.m_pLanguage.getLanguageString(R.string.kr_failed_navi_same));
                break;
            default:
                commonDialog.setMessage(this.m_pLanguage.getLanguageString(R.string.kr_cannot_find_result));
                break;
        }
        // Dialog id DIALOG_ROUTE_FAILED is what onDialogButtonClick checks to close this screen
        // after a routing error.
        commonDialog.setDialogId(IMapCommand.DIALOG_ROUTE_FAILED);
        // A single button with no listener. Its click reaches onDialogButtonClick through this
        // fragment as the dialog's listener.
        commonDialog.setButton(this.m_pLanguage.getLanguageString(R.string.kr_done), null);
        commonDialog.show();
    }

    @Override
    public boolean isUseAnimation() {
        // Returns false; the slide-in and slide-out animations on flContainer are run by this
        // class itself.
        return false;
    }

    @Override
    public void onBackPressed() {
        Trace.Debug("++ RouteResultFragment.onBackPressed()");
        // Same teardown as the close button: clear the drawn guidance, drop the route, then slide
        // out.
        this.guideHelper.clear();
        this.routingManager.clearRoute();
        finishFragmentWithAnimation();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps on the same view are ignored, so a double tap cannot push two
        // RoutingFragments.
        if (!PreventDoubleClickUtil.getInstance().isAvailableClick(view)) {
            Trace.Warning("-- Double clicked : " + getClass().getSimpleName());
            return;
        }
        int id = view.getId();
        if (id == R.id.RR_BT_START) {
            // Real guidance needs Bluetooth on, a non-empty guidance list and a known current
            // position, checked in that order. Each failure shows its own dialog.
            if (CommonUtil.isOnBluetooth()) {
                if (this.guideHelper.getGuidanceList() != null && this.guideHelper.getGuidanceList().size() > 0) {
                    if (this.routingManager.getCurrentPosition() == null) {
                        showErrorDialog(IRoutingListener.RoutingState.ERROR_CANNOT_FIND_POS);
                        return;
                    } else {
                        // The routing fragment's result comes back to onFragmentResult under
                        // REQUEST_RESULT_TO_ROUTING.
                        startFragmentForResult(RoutingFragment.newInstance(RoutingFragment.MODE_REAL, this.distance), REQUEST_RESULT_TO_ROUTING);
                        return;
                    }
                }
                showErrorDialog(IRoutingListener.RoutingState.ERROR_INVALID_RESULT);
                return;
            }
            CommonDialog commonDialog = new CommonDialog(getActivity(), new BaseDialog.OnDialogInterationListener() {
                @Override
                public void onDialogButtonClick(BaseDialog baseDialog, int button) {
                    // The left button opens the system Bluetooth settings screen; the other button
                    // only closes the dialog.
                    if (button == BaseDialog.BUTTON_LEFT) {
                        RouteResultFragment.this.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                    }
                }

                @Override
                public void onDialogCancel(BaseDialog baseDialog) {
                }
            });
            commonDialog.setMessage(this.m_pLanguage.getLanguageString(R.string.kr_turn_on_bluetooth_to_find));
            commonDialog.setButton(this.m_pLanguage.getLanguageString(R.string.kr_setting), this.m_pLanguage.getLanguageString(R.string.kr_done));
            commonDialog.show();
        } else if (id == R.id.RR_BT_PREVIEW) {
            if (this.guideHelper.getGuidanceList() != null && this.guideHelper.getGuidanceList().size() > 0) {
                // Simulation skips the Bluetooth and position checks and needs only a non-empty
                // guidance list.
                startFragmentForResult(RoutingFragment.newInstance(RoutingFragment.MODE_SIMULATION, this.distance), REQUEST_RESULT_TO_ROUTING);
            } else {
                showErrorDialog(IRoutingListener.RoutingState.ERROR_INVALID_RESULT);
            }
        } else if (id == R.id.RR_BT_CLOSE) {
            this.guideHelper.clear();
            this.routingManager.clearRoute();
            finishFragmentWithAnimation();
        } else if (id != R.id.RR_FL_SCENE_CON) {
            // A tap on the route summary opens its step list.
            startFragmentForResult(RouteListFragment.newInstance(this.distance, this.time), REQUEST_RESULT_TO_LIST);
        } else {
            // Scene chips carry their Scene as the view tag. Re-tapping the selected chip does
            // nothing, so the route is not undrawn and redrawn.
            Scene scene = (Scene) view.getTag();
            if (this.hvSceneCont.getSelectedIndex() == scene.getIndex()) {
                return;
            }
            this.guideHelper.setCurrentIndex(scene.getIndex());
            changeScene(scene.getIndex());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Trace.Debug("++ RouteResultFragment.onCreate(savedInstanceState)");
        super.onCreate(bundle);
        // Without a destination the fragment closes right away and returns before m_pLanguage is
        // set. onCreateView relies on that null.
        if (this.routingManager.getDestination() == null) {
            finishFragmentWithAnimation();
            return;
        }
        this.m_pLanguage = LanguageManager.getInstance();
        Fragment overlayFragment = FragmentUtils.findFragment(getFragmentManager(), OverlayFragment.class);
        // The overlay is hidden while this screen is shown; onDestroy shows it again.
        FragmentUtils.hideFragment(getFragmentManager(), overlayFragment);
        this.isAnimating = false;
        this.curAngle = this.mapViewerManager.getAngle();
        this.isShownSceneDialog = false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Trace.Debug("++ RouteResultFragment.onCreateView(inflater, container, savedInstanceState)");
        // onCreate closed the fragment at once (no destination), so there is no view to build.
        if (this.m_pLanguage == null) {
            return null;
        }
        View rootView = layoutInflater.inflate(R.layout.view_routeresult, viewGroup, false);
        this.btStart = (Button) rootView.findViewById(R.id.RR_BT_START);
        this.btPreview = (Button) rootView.findViewById(R.id.RR_BT_PREVIEW);
        this.btClose = (Button) rootView.findViewById(R.id.RR_BT_CLOSE);
        this.tvPOIName = (TextView) rootView.findViewById(R.id.RR_TV_NAME);
        this.tvSceneInfo = (TextView) rootView.findViewById(R.id.RR_TV_INFO);
        this.tvDistance = (TextView) rootView.findViewById(R.id.RR_TV_DISTANCE);
        this.tvTime = (TextView) rootView.findViewById(R.id.RR_TV_TIME);
        this.btStart.setOnClickListener(this);
        this.btPreview.setOnClickListener(this);
        this.btClose.setOnClickListener(this);
        this.hvSceneCont = (SceneHorizontalView) rootView.findViewById(R.id.RR_SHV_SCENES);
        PoiInfo destination = this.routingManager.getDestination();
        if (destination != null) {
            if (destination.getPoiName() != null) {
                this.tvPOIName.setText(destination.getPoiName());
            }
            // Finds the first map whose id matches the destination's scene. If none matches, the
            // info text stays empty.
            ArrayList<MapDescript> mapList = this.mapViewerManager.getMapAgent().getMapList();
            String sceneInfo = "";
            int i = 0;
            while (true) {
                if (i < mapList.size()) {
                    if (destination.getSceneID().equals(mapList.get(i).getMapId())) {
                        String groupName = mapList.get(i).getGroupName();
                        if (this.m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH) {
                            // In English mode the literal shown is replaced with "Bldg" before the
                            // suffix from CommonUtil.getGroupExpendName and the map name are
                            // appended.
                            groupName = groupName.replace("동", "Bldg");
                        }
                        sceneInfo = groupName + CommonUtil.getGroupExpendName(groupName) + " " + mapList.get(i).getMapName();
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            this.tvSceneInfo.setText(sceneInfo);
        }
        this.btStart.setText(this.m_pLanguage.getLanguageString(R.string.kr_navi_start));
        this.btPreview.setText(this.m_pLanguage.getLanguageString(R.string.kr_emul_start));
        // The position marker stays hidden while the route is previewed. onRoutingPrepared hides
        // it again after moving it to the departure.
        this.guideHelper.hideMyPosition();
        this.flContainer = (FrameLayout) rootView.findViewById(R.id.RR_FL_CONT);
        this.flContainer.setOnClickListener(this);
        this.flContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_v_in));
        // The route is requested from a task posted 50 ms later. It runs after this method has set
        // the views that onRoutingPrepared and showErrorDialog write to.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RouteResultFragment.this.requestRoute();
            }
        }, 50L);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Trace.Debug("++ RouteResultFragment.onDestroy()");
        super.onDestroy();
        Fragment overlayFragment = FragmentUtils.findFragment(getFragmentManager(), OverlayFragment.class);
        FragmentUtils.showFragment(getFragmentManager(), overlayFragment);
        // Rotates the map back to the angle saved in onCreate.
        this.mapViewerManager.angleWithAnim(this.curAngle);
    }

    @Override
    public void onDialogButtonClick(BaseDialog baseDialog, int button) {
        // Only the routing-failure dialog closes this screen; other dialogs with this listener are
        // ignored.
        if (baseDialog.getDialogId() != IMapCommand.DIALOG_ROUTE_FAILED) {
            return;
        }
        finishFragmentWithAnimation();
    }

    @Override
    public void onDialogCancel(BaseDialog baseDialog) {
    }

    @Override
    public boolean onFragmentResult(int requestCode, int resultCode, Intent data) {
        Trace.Debug("++ RouteResultFragment.onFragmentResult(" + requestCode + ", " + resultCode + ", " + data + ")");
        // REQUEST_RESULT_TO_LIST is the list request code and REQUEST_RESULT_TO_ROUTING the routing
        // request code.
        if (requestCode == REQUEST_RESULT_TO_LIST) {
            // Coming back from the list always resets to the first scene and refocuses on it.
            this.guideHelper.setCurrentIndex(0);
            changeScene(0);
        } else if (requestCode == REQUEST_RESULT_TO_ROUTING) {
            // Result 0 from routing closes this screen with the route cleared. Result 1 keeps the
            // screen and re-requests the route.
            if (resultCode == 0) {
                this.guideHelper.clear();
                this.routingManager.clearRoute();
                finishFragmentWithAnimation();
            } else if (resultCode == 1) {
                // The old route is undrawn before a new request, so two routes are not shown at
                // once.
                this.guideHelper.unDraw();
                if (this.routingManager.getDeparture() != null) {
                    this.tvPOIName.setText(this.routingManager.getDeparture().getPoiName());
                }
                if (this.routingManager.getDestination() != null) {
                    // When both ends are set, the destination name overwrites the departure name
                    // set just above.
                    this.tvPOIName.setText(this.routingManager.getDestination().getPoiName());
                }
                requestRoute();
                this.guideHelper.hideMyPosition();
            }
        }
        // Returns true for every request code, so the result counts as handled here.
        return true;
    }

    @Override
    public void onMapLoadComplete(boolean success, IMapViewerListener.ErrorType errorType) {
        Trace.Debug("++ RouteResultFragment.onMapLoadComplete(" + success + ", " + errorType + ")");
        if (success) {
            // changeScene runs 100 ms after a successful load, for the chip that is still
            // selected. A failed load does nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RouteResultFragment.this.changeScene(RouteResultFragment.this.hvSceneCont.getSelectedIndex());
                }
            }, 100L);
        }
    }

    @Override
    public void onRouting(double restDistance, String nodeId) {
        Trace.Debug("++ RouteResultFragment.onRouting(" + restDistance + ", " + nodeId + ")");
    }

    @Override
    public void onRoutingPrepared() {
        Trace.Debug("++ RouteResultFragment.onRoutingPrepared()");
        this.time = (long) this.guideHelper.getTotalTime();
        this.distance = (long) this.guideHelper.getTotalDistance();
        // Example: 1500 gives 1.5, shown as "1.5Km". 750 gives 0.75, formatted "0.750", then
        // parsed and multiplied back to 750, shown as "750m". Exactly 1000 is not above 1.0, so it
        // shows as "1000m".
        Double distanceKm = Double.valueOf(this.distance / 1000.0d);
        if (distanceKm.doubleValue() > 1.0d) {
            this.tvDistance.setText(Double.toString(distanceKm.doubleValue()) + "Km");
        } else {
            this.tvDistance.setText(((int) (Double.parseDouble(String.format(Locale.US, "%.3f", distanceKm)) * 1000.0d)) + "m");
        }
        // Example: a time of 125 shows as "02:05'".
        this.tvTime.setText(String.format("%02d:%02d'", Integer.valueOf((int) (this.time / 60)), Integer.valueOf((int) (this.time % 60))));
        // The strip is rebuilt from the new scenes with this fragment as click listener, then the
        // first scene is focused.
        this.hvSceneCont.initScenes(this.guideHelper.getScenes(), this);
        changeScene(0);
        // The position made from the departure becomes both the guide marker and the routing
        // current position. The current position is what the start button checks before real
        // guidance.
        LMPosition position = this.routingManager.toPosition(this.routingManager.getDeparture());
        this.guideHelper.setMyPosition(position);
        this.guideHelper.hideMyPosition();
        this.routingManager.setCurrentPosition(position);
        if (this.isShownSceneDialog || this.guideHelper.getScenes().size() <= 1) {
            return;
        }
        this.isShownSceneDialog = true;
    }

    @Override
    public void onRoutingState(IRoutingListener.RoutingState routingState, String msg) {
        Trace.Debug("++ RouteResultFragment.onRoutingState(" + routingState + ", " + msg + ")");
        // Only these four states open a dialog; any other state reported here is just logged.
        if (routingState == IRoutingListener.RoutingState.ERROR_SAME_TWO_PLACE || routingState == IRoutingListener.RoutingState.ERROR_INVALID_RESULT || routingState == IRoutingListener.RoutingState.ERROR_EMPTY_RESULT || routingState == IRoutingListener.RoutingState.ERROR_INVALID_GUIDE_LIST) {
            showErrorDialog(routingState);
        }
    }
}
