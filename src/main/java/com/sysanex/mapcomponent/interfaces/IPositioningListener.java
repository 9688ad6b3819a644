/*
 * Declares callbacks for Bluetooth state, successful position fixes within a scene and space, and
 * positioning lifecycle states; PositioningManager stores each state change and forwards it here.
 */
package com.sysanex.mapcomponent.interfaces;

import com.welbera.indoorcommon.model.positionMgr.LMPositionSpace;
import com.welbera.positioningengine.IPositioningInfoListener;

public interface IPositioningListener {
    enum PositionState {
        STATE_NONE,
        STATE_INIT,
        STATE_STARTED,
        STATE_STOPED,
        STATE_ERR_INIT,
        STATE_ERR_START,
        STATE_ERR
    }
    void onBluetoothStateChanged(IPositioningInfoListener.BluetoothState bluetoothState);
    void onPosition(String sceneId, LMPositionSpace space, double x, double y, double z);
    void onPositionState(PositionState state);
}
