/*
 * Bridges the positioning engine to the native navigation layer through NativeHelper messages.
 * Native code drives the lifecycle by sending init, start, stop and quit codes, which
 * onNativeReceiveforJNI routes to the matching methods. Init must come first: it fetches the
 * PositioningEngine singleton, and every other method skips its work while that reference is null.
 * Results travel back the other way, with the init outcome and each new position posted to native
 * code, positions as JSON. start and stop attach and detach the position listener, while quit also
 * removes the info listener.
 */
package com.welbera.navigationengine.controller.positioncontroller;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.jni.NativeHelper;
import com.welbera.indoorcommon.message.MessageHelper;
import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.IPositionListener;
import com.welbera.positioningengine.IPositioningEngineStub;
import com.welbera.positioningengine.IPositioningInfoListener;
import com.welbera.positioningengine.PositioningEngine;

import java.util.ArrayList;

public class WelberaAssistant extends AbstractAssistant implements IPositionListener ,
                                                    IPositioningInfoListener {
    /**
     * Set only by init; null until then.
     */
    private IPositioningEngineStub positioningEngineStub = null;

    public WelberaAssistant() {
        LMLog.info(">> WelberaAssistant::WelberaAssistant()");
    }


    /**
     * Registers for info callbacks and copies the debug flag from LMLog before calling init on the
     * engine, so the init result arrives through onInitResult.
     */
    public void init(String strInit) {
        LMLog.info(">> WelberaAssistant::init()");
        positioningEngineStub = PositioningEngine.getInstance();
        positioningEngineStub.addInfoListener(this);
        positioningEngineStub.setDebugMode(LMLog.isDebugMode());
        positioningEngineStub.init(LMConfigMgr.getInstance().getContext(), LMConfigMgr.getInstance().getConfig());
    }

    @Override
    public void onInitResult(LMEnum.InitState status, String errorInfo) {
        LMLog.info(">> WelberaAssistant::onInitResult() = " + status);

        // A missing beacon list or missing BLE support is reported to native code as success;
        // every other state passes through unchanged.
        if(status == LMEnum.InitState.FAIL_LOAD_BEACON_LIST ||
                status == LMEnum.InitState.FAIL_NOT_SUPPORT_BLE) {
            status = LMEnum.InitState.SUCCESS_INIT;
        }
        // Sends the state's numeric value as arg1 and the error text as the first string.
        NativeHelper.sendMessage(MessageHelper.MSG_PE_INIT_RESULT, status.value(), 0, errorInfo, "", "");
    }

    @Override
    public boolean onNativeReceiveforJNI(int what, int arg1, int arg2, String strValue, String strValue2, String strValue3) {
        LMLog.info(">> WelberaAssistant::onNativeReceiveforJNI() = " + what);
        // Returns true for the four lifecycle codes, and false after logging any other code.
        switch(what) {
            case MessageHelper.MSG_NE_WELBERA_POS_STUB_INIT :
                init(strValue);
                return true;
            case MessageHelper.MSG_NE_WELBERA_POS_STUB_START :
                start();
                return true;
            case MessageHelper.MSG_NE_WELBERA_POS_STUB_STOP :
                stop();
                return true;
            case MessageHelper.MSG_NE_WELBERA_POS_STUB_QUIT :
                quit();
                return true;
            default :
                LMLog.info("-- Unknowm Message = " + what);
        }

        return false;
    }

    @Override
    public void onPosition(LMPosition position) {
        LMLog.info(">> WelberaAssistant::onPosition()");
        // Relies on the position carrying a non-null history list.
        LMLog.info(">> position history size = " + position.getPosHistory().size());
        // The position goes out as JSON in the first string argument, with both integer arguments
        // 0.
        NativeHelper.sendMessage(MessageHelper.MSG_NE_WELBERA_POS_LISTENER_POS, 0, 0, position.toJson(), "", "");
    }

    @Override
    public void quit() {
        LMLog.info(">> WelberaAssistant::quit()");
        // Detaches both listeners before telling the engine to quit.
        if (positioningEngineStub != null) {
            positioningEngineStub.removePositionListener(this);
            positioningEngineStub.removeInfoListener(this);
            positioningEngineStub.quit();
        }
    }

    /**
     * Passes straight through to the engine; ignored before init.
     */
    public void requestCheckIn(String beaconID) {
        LMLog.info(">> WelberaAssistant::setCheckInBeaconIDs()");
        if (positioningEngineStub != null) {
            positioningEngineStub.requestCheckIn(beaconID);
        }
    }

    /**
     * Passes straight through to the engine; ignored before init.
     */
    public void setNavigationPosition(LMPosition position) {
        LMLog.info(">> WelberaAssistant::setNavigationPosition()");
        if(positioningEngineStub != null) {
            positioningEngineStub.setNavigationPosition(position);
        }
    }

    @Override
    public void start() {
        LMLog.info(">> WelberaAssistant::start()");
        LMLog.info("(IPositionListener) this = " + this);
        // Adds this assistant as the position listener, then starts the engine; stop() undoes
        // both.
        if (positioningEngineStub != null) {
            positioningEngineStub.addPositionListener(this);
            positioningEngineStub.start();
        }
    }

    @Override
    public void stop() {
        LMLog.info(">> WelberaAssistant::stop()");
        if (positioningEngineStub != null) {
            // Detaches before stopping, the reverse of start().
            positioningEngineStub.removePositionListener(this);
            positioningEngineStub.stop();
        }
    }

    @Override
    public void onBeaconList(ArrayList<LMBeacon> beaconList) {

    }

    @Override
    public void onBluetoothStateChanged(IPositioningInfoListener.BluetoothState state) {

    }
}
