/*
 * Shared envelope of JSON responses: Gson fills resultCd and resultMsg for every subclass, and
 * either stays null when the response omits its key.
 */
package kr.co.selvovan.pg.network.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseDto implements Serializable {

    private static final long serialVersionUID = 4747545549385021542L;

    @SerializedName(value = "resultCd")
    private String mResultCd = null;

    @SerializedName(value = "resultMsg")
    private String mResultMsg = null;

    public String getResultCd() {
        return mResultCd;
    }

    public String getResultMsg() {
        return mResultMsg;
    }
}
