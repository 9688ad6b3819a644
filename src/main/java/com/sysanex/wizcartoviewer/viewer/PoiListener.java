package com.sysanex.wizcartoviewer.viewer;

/**
 * Receives touches on a category or poi by its id; deprecated.
 */
public interface PoiListener {
    /**
     * listener for category or poi touched event
     * @param poiId id of category or poi
     */
    @Deprecated
    void onPoiTouched(String poiId);
}
