/*
 * Receives an HTTP status, message, body bytes and valid length.
 */
package com.sysanex.wizcartoviewer.network;

public interface INetworkListener {
	public void onNetResp(int respCode, String respMsg, byte[] data, int dataLen);
}
