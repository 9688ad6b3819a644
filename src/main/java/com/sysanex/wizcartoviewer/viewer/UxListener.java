package com.sysanex.wizcartoviewer.viewer;

/**
 * Receives touches on ux elements by id; deprecated as a whole.
 */
@Deprecated
public interface UxListener {
    /**
     * listener for ux touched event
     * @param uxId id of ux
     */
    void onUxTouched(String uxId);
}
