/*
 * Wraps the shared positioning engine for the map component, turning engine callbacks into
 * PositionState changes and position updates for one IPositioningListener. initPositioningEngine
 * registers for info callbacks, and the engine then reports through onInitResult, which on success
 * starts the engine and registers for position and check-in callbacks. stopAndQuitPositionEngine
 * undoes these steps in reverse order. The listener must be set before any state change or any
 * Bluetooth or position callback, because those call it directly.
 */
package com.sysanex.mapcomponent.manager;

import android.content.Context;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.indoorcommon.model.positionMgr.LMPositionResult;
import com.welbera.positioningengine.ICheckInListener;
import com.welbera.positioningengine.IPositionListener;
import com.welbera.positioningengine.IPositioningEngineStub;
import com.welbera.positioningengine.IPositioningInfoListener;
import com.welbera.positioningengine.PositioningEngine;
import com.sysanex.mapcomponent.interfaces.IPositioningListener;
import com.sysanex.mapcomponent.interfaces.IPositioningListener.PositionState;
import com.sysanex.mapcomponent.utils.Trace;

import java.util.ArrayList;

public class PositioningManager implements IPositioningInfoListener, IPositionListener, ICheckInListener {
    private static PositioningManager ourInstance = new PositioningManager();
    private Context context;

    private IPositioningEngineStub positioningEngineStub = null;
    private IPositioningListener positioningListener;

    private PositionState positionState = PositionState.STATE_NONE;
    private LMPosition position;

    private boolean isVisiblePosition = false;

    private PositioningManager() {

    }

    /**
     * The new state is stored before the listener is notified, so a listener that calls
     * getPositionState sees the value it was just given.
     */
    private void chageState(PositionState state) {
        positionState = state;
        positioningListener.onPositionState(positionState);
    }

    public static PositioningManager getInstance() {
        return ourInstance;
    }

    private PositionState quitEngine(){
        // The info listener registered in initPositioningEngine is removed before quitting; the
        // stored state becomes STATE_NONE on success or STATE_ERR on failure and is returned.
        positioningEngineStub.removeInfoListener(this);
        if (positioningEngineStub.quit() == true){
            chageState(PositionState.STATE_NONE);
        }
        else {
            chageState(PositionState.STATE_ERR);
        }
        return positionState;
    }
    private void startPositioiningEngine() {
        // The position and check-in listeners are registered before start so that callbacks raised
        // as the engine starts reach this instance; stopEngine removes the same two listeners.
        positioningEngineStub.addPositionListener(this);
        positioningEngineStub.addCheckInListener(this);

        if(positioningEngineStub.start()){
            chageState(PositionState.STATE_STARTED);
        } else {
            chageState(PositionState.STATE_ERR_START);
        }
    }

    private PositionState stopEngine(){
        positioningEngineStub.removePositionListener(this);
        positioningEngineStub.removeCheckInListener(this);
        if (positioningEngineStub.stop() == true){
            chageState(PositionState.STATE_STOPED);
        }
        else {
            chageState(PositionState.STATE_ERR);
        }
        return positionState;
    }

    public LMPosition getPosition() {
        // Until a successful fix arrives, each call returns a new empty LMPosition instead of
        // null.
        return position == null ? new LMPosition() : position;
    }

    public PositionState getPositionState() {
        return positionState;
    }

    public void hidePosition() {
        isVisiblePosition = false;
    }

    public void initPositioningEngine() {
        // Must run before any other engine call in this class, because it assigns the stub those
        // calls use.
        positioningEngineStub = PositioningEngine.getInstance();
        positioningEngineStub.addInfoListener(this);
    }

    public boolean isBlueToodthEnabled() {
        return positioningEngineStub.isBluetoothEnabled();
    }

    public boolean isSupportBLE() {
        return positioningEngineStub.isSupportBLE()   ;
    }

    @Override
    public void onBeaconList(ArrayList<LMBeacon> arrayList) {
        Trace.Info("PositioningEngine.onBeaconList");
    }

    @Override
    public void onBluetoothStateChanged(BluetoothState bluetoothState) {
        Trace.Info("PositioningEngine.onBluetoothStateChanged - "+bluetoothState);
        positioningListener.onBluetoothStateChanged(bluetoothState);
    }

    @Override
    public void onCheckIn(LMBeacon lmBeacon) {
        Trace.Info("PositioningEngine.onCheckIn");
    }

    @Override
    public void onCheckOut(LMBeacon lmBeacon) {
        Trace.Info("PositioningEngine.onCheckOut");
    }

    /**
     * On success the listener sees STATE_INIT and then STATE_STARTED or STATE_ERR_START, which is
     * the state left stored.
     */
    @Override
    public void onInitResult(LMEnum.InitState initState, String s) {
        if (initState == LMEnum.InitState.SUCCESS_INIT) {
            Trace.Info("PositioningEngine INIT SUCCESS - "+initState);
            chageState(PositionState.STATE_INIT);
            startPositioiningEngine();
        } else {
            Trace.Info("PositioningEngine INIT FAIL - "+initState);
            chageState(PositionState.STATE_ERR_INIT);
        }
    }

    @Override
    public void onNearBy(ArrayList<LMBeacon> arrayList) {
        Trace.Info("PositioningEngine.onNearBy");
    }

    @Override
    public void onPosition(LMPosition lmPosition) {
        Trace.Info("PositioningEngine.onPosition lmPosition.getResult()  ="+lmPosition.getResult()+", x = "+lmPosition.getX()+"y = "+lmPosition.getY()+"z = "+lmPosition.getZ());
        // Only successful fixes are kept and forwarded; other results are only logged, so
        // getPosition keeps returning the last good fix.
        if (lmPosition.getResult() == LMPositionResult.SUCCESS) {
            position = lmPosition;
            positioningListener.onPosition(lmPosition.getSceneID(), lmPosition.getSpace(),lmPosition.getX(),lmPosition.getY(),lmPosition.getZ());
        }
    }

    public void setContext(Context context) {
        this.context = context;

    }

    public void setPositioningListener(IPositioningListener positioningListener) {
        this.positioningListener = positioningListener;
    }

    public void showPosition() {
        Trace.Info("PositioningManager.showPosition");
        isVisiblePosition = true;
    }


    public PositionState stopAndQuitPositionEngine(){
        // Quit runs only after a successful stop; if stop fails, the state stays STATE_ERR and the
        // engine is not quit.
        if (stopEngine() == PositionState.STATE_STOPED){
            quitEngine();
        }
        return positionState;
    }
}
