/*
 * Read-only Gson holder for the JSON keys orderURL and ordr_idxx, read through getOrderUrl and
 * getOrderId; a missing key gives null.
 */
package kr.co.selvovan.pg.webview.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentDto implements Serializable {

	@SerializedName("orderURL")
	private String mOrderUrl = null;

	@SerializedName("ordr_idxx")
	private String mOrderId = null;

	public String getOrderId() {
		return mOrderId;
	}

	public String getOrderUrl() {
		return mOrderUrl;
	}
}
