/*
 * Declares the static native entry points of the positioning engine: setup with or without a
 * beacon list, updates to runtime properties, and teardown.
 */
package com.welbera.positioningengine.jni;

import android.content.Context;

public class PositioningEngineJniHelper
{
    public static native void initialize(Context context, String strExternalFolder, boolean isSimulation);
    public static native void initializeWithBeaconList(Context context, String strExternalFolder, boolean isContinuous, Object[] aryBeacon);
    public static native void setPositioningProperty(boolean isContinuous, int nScanInterval, int nNearByInterval, boolean isContainAll, boolean isDebug, int naviPosition);
    public static native void destroy();
}
