/*
 * Declares the callbacks a map viewer fires for map creation, loading, update progress and
 * outcome, POI taps, and zoom or rotation changes.
 */
package com.sysanex.mapcomponent.interfaces;

public interface IMapViewerListener {
    enum ErrorType {SUCCESS, EMPTY_SCENE, EMPTY_POI, MAP_LOAD_FAIL};
    void onMapCreated();
    void onMapPreLoad();
    void onMapLoadComplete(boolean bComplete, ErrorType error);
    void onMapUpdating(int nProgress);
    void onMapNeedUpdate();
    void onMapUpdateSuccess(boolean bRestart);
    void onClickPoi(String unique_id);

    void onUpdatedZoom(int id);
    void onUpdatedRotation(int id);
}
