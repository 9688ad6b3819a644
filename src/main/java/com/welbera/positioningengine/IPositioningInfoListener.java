/*
 * Callbacks for engine status: the initialization result with an error message, Bluetooth on/off
 * changes, and the beacon list.
 */
package com.welbera.positioningengine;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;

import java.util.ArrayList;

public interface IPositioningInfoListener {
    public enum BluetoothState {
        ON,
        OFF
    }

    void onInitResult(LMEnum.InitState state, String errorMsg);

    void onBluetoothStateChanged(BluetoothState state);

    void onBeaconList(ArrayList<LMBeacon> beaconList);
}
