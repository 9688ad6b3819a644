/*
 * Declares static native entry points into the navigation engine library: setup with a root path
 * and teardown, version and project ID queries, the debug switch, and tuning of simulation rate
 * and pause state, deviation, arrival, step and guide distances.
 */
package com.welbera.navigationengine.jni;

import android.content.Context;

public class NavigationEngineJniHelper {

    public static native void initialize(Context context, String bdRootPath);

    public static native void destroy();

    public static native String getNavigationEngineVersion();

    public static native String getProjectID();

    public static native void setDebugMode(boolean debugMode);

    public static native void setSimulationIntervalRate(long nRate);

    public static native void setDeviationDistance(double devDistance);

    public static native void setArrivalDistance(double arrDistance);

    public static native void setStepGenerateDistance(double dDistance);

    public static native void resumeSimulation();

    public static native void pauseSimulation();

    public static native void setGuideLimitDistance(int limit);
}
