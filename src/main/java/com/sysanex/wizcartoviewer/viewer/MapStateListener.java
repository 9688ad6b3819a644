package com.sysanex.wizcartoviewer.viewer;

/**
 * listens for map updates or failures and listens for camera position
 * or camera state changes
 */
public interface MapStateListener {
    /**
     * checks if ux needs to update
     * @param needUpdate
     */
    void onNeedUpdate(boolean needUpdate);

    /**
     * returns update state changed
     * @param updateState returns state of update
     */
    void onUpdateStateChanged(int updateState);
    /**
     * called when ux update succeeds
     */
    void onUpdateSuccess();

    /**
     * called when ux update fails
     */
    void onUpdateFailed();

    /**
     * called when map load succeeds
     */
    void onMapLoadingSuccess();

    /**
     * returns camera position state
     * @param x
     * @param z
     * @param y
     * @param azimuth
     * @param rotation
     * @param angle
     */
    void onCameraPosition(float x, float z, float y, float azimuth,float rotation, float angle);

    /**
     * returns camera state
     * @param zoom
     * @param rotation
     * @param angle
     */
    void onCameraState(float zoom, float rotation, float angle);

    /**
     * called when map load crashes or fails
     */
    void onMapLoadingFailed();

    /**
     * listener that checks tap or click on map
     * @param touched
     */
    void onMapTouch(int touched, float screenposX, float screenposY, float cenposX, float cenposY, float cenposZ, float cellX, float cellY, float cellZ, float azimuth);

    /**
     * 현재 적용된 map id return 하기 위함
     * @param mapId
     */
    void onCurrentMapId(String mapId);
}
