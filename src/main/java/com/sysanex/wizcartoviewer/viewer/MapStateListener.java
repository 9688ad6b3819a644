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
     * @param camX
     * @param camY
     * @param camZ
     * @param targetX
     * @param targetY
     * @param targetZ
     */
    void onCameraPosition(float camX, float camY, float camZ, float targetX,float targetY, float targetZ);

    /**
     * returns camera state
     * @param angle
     * @param rotation
     * @param zoom
     */
    void onCameraState(float angle, float rotation, float zoom);

    /**
     * called when map load crashes or fails
     */
    void onMapLoadingFailed();

    /**
     * listener that checks tap or click on map
     * @param touchType
     */
    void onMapTouch(int touchType, float angle, float rotation, float zoom, float targetX, float targetY, float targetZ, float camX, float camY, float camZ);

    /**
     * 현재 적용된 map id return 하기 위함
     * @param mapId
     */
    void onCurrentMapId(String mapId);
}
