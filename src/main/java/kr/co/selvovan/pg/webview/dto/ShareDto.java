/*
 * Read-only Gson holder for the JSON message and url, read through getMessage and getURL; a
 * missing key stays null.
 */
package kr.co.selvovan.pg.webview.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareDto implements Serializable {

	@SerializedName("message")
	private String mMessage = null;

	@SerializedName("url")
	private String mUrl = null;

	public String getMessage() {
		return mMessage;
	}

	public String getURL() {
		return mUrl;
	}
}
