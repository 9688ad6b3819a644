package com.sysanex.wizcartoviewer.viewer;

/**
 * Receives touches on 3d model objects.
 */
public interface InfoListener {
    /**
     * listener for 3d object (model) events
     * @param objectName string name of object
     */
    void onObjectTouched(String eventType, String objectName);
}
