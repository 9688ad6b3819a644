/*
 * Callbacks reporting resource progress, a response code, and whether an update is needed.
 */
package com.sysanex.wizcartoviewer.common;

public interface IResourceListener {
    void onProgress(int progress);
    void onResourceResp(int code);
    void onNeedUpdate(boolean need);
}
