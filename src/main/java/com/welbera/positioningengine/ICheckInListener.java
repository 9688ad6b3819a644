/*
 * Callbacks for beacon proximity: a list of nearby beacons, and check-in and check-out of single
 * beacons.
 */
package com.welbera.positioningengine;

import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;

import java.util.ArrayList;

public interface ICheckInListener {
    void onNearBy(ArrayList<LMBeacon> beaconList);

    void onCheckIn(LMBeacon beacon);

    void onCheckOut(LMBeacon beacon);
}
