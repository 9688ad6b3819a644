/*
 * Read-only Gson holder for the JSON keys poiNumber and hspTp; each getter returns null when its
 * key was absent.
 */
package kr.co.selvovan.pg.webview.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POIDto implements Serializable {

	@SerializedName("poiNumber")
	private String mPOINumber = null;

	@SerializedName("hspTp")
	private String mHspTp = null;

	public String getHspTp() {
		return mHspTp;
	}

	public String getPOINumber() {
		return mPOINumber;
	}
}
