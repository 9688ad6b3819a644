/*
 * Read-only pair of a beacon serial number and a last-date string, mapped by Gson to the JSON keys
 * serialNo and lastDt, with a toString for logging both fields.
 */
package kr.co.selvovan.pg.prefs.dto;

import com.google.gson.annotations.SerializedName;

public class LastBeaconDto {
    @SerializedName("serialNo")
    private String mSerialNo = null;

    @SerializedName("lastDt")
    private String mLastDt = null;


    public LastBeaconDto(String mSerialNo, String mLastDt) {
        this.mSerialNo = mSerialNo;
        this.mLastDt = mLastDt;
    }


    public String getLastDt() {
        return mLastDt;
    }

    public String getSerialNo() {
        return mSerialNo;
    }

    @Override
    public String toString() {
        return "LastBeaconDto{" +
                "mSerialNo='" + mSerialNo + '\'' +
                ", mLastDt='" + mLastDt + '\'' +
                '}';
    }

}
