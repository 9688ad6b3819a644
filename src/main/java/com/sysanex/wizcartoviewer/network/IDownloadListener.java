/*
 * Receives download progress percentages and a final result code.
 */
package com.sysanex.wizcartoviewer.network;

public interface IDownloadListener {
	public void onDownloadResp(String filename, int resp);
	public void onDownloadProgress(String filename, int progress, int read);
}
