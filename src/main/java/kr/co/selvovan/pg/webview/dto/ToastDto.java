/*
 * Read-only Gson holder for one JSON message string, which is null when absent.
 */
package kr.co.selvovan.pg.webview.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ToastDto implements Serializable {

	@SerializedName("message")
	private String mMessage = null;

	public String getMessage() {
		return mMessage;
	}
}
