/*
 * Callback that receives a heading as a whole number of degrees.
 */
package com.welbera.navigationengine;

public interface INavigationEngineSensorListener {
    public void onAzimuth(long degree);
}
