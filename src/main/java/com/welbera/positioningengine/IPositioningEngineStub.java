/*
 * Declares the control surface of a positioning engine: capability checks, lifecycle calls that
 * take a context and configuration, beacon and check-in requests, tuning setters, and registration
 * of the three listener interfaces through which results come back.
 */
package com.welbera.positioningengine;

import android.content.Context;

import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;

import java.util.ArrayList;

public interface IPositioningEngineStub {
    boolean isSupportBLE();
    boolean isBluetoothEnabled();
    /**
     * Each lifecycle method reports its outcome as a boolean return value.
     */
    boolean init(Context context, LMConfig config);
    boolean start();
    boolean stop();
    boolean quit();

    void requestBeaconList(ArrayList<String> tagList);
    void requestCheckIn(String checkInTag);
    String getTopologyPath(String floor);

    void setBeaconPoolClearInterval(int nTime);
    void setBeaconList(ArrayList<LMBeacon> beaconList);
    void changeNearByAction(boolean nearByAction, boolean realTime);
    void setPositionNotifyInterval(int nTime);

    void sendCheckInLog();
    void setDebugMode(boolean debugMode);
    void setReCheckInTime(int nTime);
    void setNavigationPosition(LMPosition navigationPosition);

    /**
     * Each add method pairs with a remove method that takes the same listener type.
     */
    void addInfoListener(IPositioningInfoListener infoListener);
    void addPositionListener(IPositionListener positionListener);
    void addCheckInListener(ICheckInListener checkInListener);

    void removeInfoListener(IPositioningInfoListener infoListener);
    void removePositionListener(IPositionListener positionListener);
    void removeCheckInListener(ICheckInListener checkInListener);
}
