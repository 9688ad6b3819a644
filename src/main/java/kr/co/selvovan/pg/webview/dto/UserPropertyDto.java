/*
 * Holds user and hospital properties that Gson parses from JSON. Setters cover the values the app
 * changes after parsing, and dump logs a few flags for debugging. Each getter returns the raw
 * string, or null when that value was never parsed or set.
 */
package kr.co.selvovan.pg.webview.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kr.co.selvovan.pg.util.log.Logger;

public class UserPropertyDto implements Serializable {

    /**
     * The fixed id keeps stored instances readable across compatible field changes.
     */
    private static final long serialVersionUID = 6900655897967625528L;

    /**
     * Each annotated field is filled from the JSON key named in its annotation; fields missing
     * from the JSON stay null.
     */
    @SerializedName("hospitalType")
    private String mHospitalType = null;

    @SerializedName("userId")
    private String mUserId = null;

    /**
     * Filled from the key authKey but read through getUserAuthKey.
     */
    @SerializedName("authKey")
    private String mUserAuthKey = null;

    @SerializedName("userNm")
    private String mUserName = null;

    //병원환자번호
    @SerializedName("patientNo")
    private String mPatientNo = null;

    //자동로그인여부(Y)
    @SerializedName("autoLoginYn")
    private String mAutoLoginYn = null;

    //바코드 url
    @SerializedName("barcodeUrl")
    private String mBarcodeUrl = null;

    @SerializedName("ioFlag")
    private String mIoFlag = null;

    //푸시 수신 여부 (Y)
    private String mPushYn = null;

    @SerializedName("hspTp")
    private String mHspTp = null;

    @SerializedName("hipass")
    private String mHipass = null;

    /**
     * Only five fields are logged; the user id, name, auth key, patient number, barcode URL and
     * hipass are left out.
     */
    public void dump() {
        Logger.debug(">> dump");
        Logger.debug("++ mHospitalType : " + mHospitalType);
        Logger.debug("++ mAutoLoginYn  : " + mAutoLoginYn);
        Logger.debug("++ mPushYn       : " + mPushYn);
        Logger.debug("++ mIoFlag       : " + mIoFlag);
        Logger.debug("++ mHspTp        : " + mHspTp);
    }

    public String getAutoLoginYn() {
        return mAutoLoginYn;
    }

    public String getBarcodeUrl() {
        return mBarcodeUrl;
    }

    public String getHipass() { return mHipass; }

    public String getHospitalType() {
        return mHospitalType;
    }

    public String getHspTp() {
        return mHspTp;
    }

    public String getIoFlag() {
        return mIoFlag;
    }

    public String getPatientNo() {
        return mPatientNo;
    }

    public String getPushYn() {
        return mPushYn;
    }

    public String getUserAuthKey() {
        return mUserAuthKey;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Setters exist only for fields the app updates later; identity fields such as the user id,
     * name and auth key have none.
     */
    public void setAutoLoginYn(String autoLoginYn) { this.mAutoLoginYn = autoLoginYn; }

    public void setBarcodeUrl(String barcodeUrl) { this.mBarcodeUrl = barcodeUrl; }

    /**
     * The parameter has the same name as the field, so the this. qualifier is needed for the
     * assignment to reach the field.
     */
    public void setHipass(String mHipass) { this.mHipass = mHipass; }

    public void setHspTp(String hspTp) { this.mHspTp = hspTp; }

    public void setPatientNo(String patientNo) { this.mPatientNo = patientNo; }

    public void setPushYn(String pushYn) { this.mPushYn = pushYn; }
}
