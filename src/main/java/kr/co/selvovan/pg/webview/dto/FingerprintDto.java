/*
 * Read-only Gson holder for the JSON field hspTp, which is null when the key is absent.
 */
package kr.co.selvovan.pg.webview.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FingerprintDto implements Serializable {

	@SerializedName("hspTp")
	private String mHspTp = null;

	public String getHspTp() {
		return mHspTp;
	}
}
