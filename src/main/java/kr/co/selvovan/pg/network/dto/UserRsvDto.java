/*
 * Holds a reservation response in which the reservation list arrives as a JSON string inside
 * resultContents. updateReserveData parses that string into a ReserveDto array kept on the
 * ResultContents object. hasReserve, getReserveDto and dump read only that parsed array, so they
 * report no reservation until it has run. The update date is a local value set and read through
 * its own accessors.
 */
package kr.co.selvovan.pg.network.dto;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kr.co.selvovan.pg.util.log.Logger;

public class UserRsvDto extends BaseDto {

    private static final long serialVersionUID = -5132051957626116044L;

    @SerializedName(value = "resultContents")
    private ResultContents mResultContents = null;

    public String mUpdateDate = null;

    public UserRsvDto() {
    }

    public void dump() {
        Logger.log(">> dump");

        // Unlike hasReserve, this dereferences mResultContents unchecked and throws
        // NullPointerException when it is null.
        Logger.log("++ rcptType : " + mResultContents.getRcptType() + ", rsvObject : " + mResultContents.getRsvObject() + ", hspTp : " + mResultContents.getHspTp());

        // 만약 reserve 정보를 가지고 있다면
        if (mResultContents.mRsvObjectCon != null) {

            // Entries are numbered from 1 in array order.
            int count = 1;
            ReserveDto[] list = mResultContents.mRsvObjectCon;
            for (ReserveDto d : list) {
                Logger.log("++ [" + count++ + "]" + " medDt : " + d.getMedDt() + ", deptCd : " + d.getDeptCd() + ", deptNm : " + d.getDeptNm() + ", drCd : " + d.getDrCd());
            }
        }
    }

    /**
     * Returns the first parsed reservation whose deptCd equals the given code, or null when the
     * code is null, nothing is parsed yet or nothing matches. With deptCd values A1, B2, A1 and
     * input A1, the entry at index 0 is returned and the later one is never reached.
     */
    public ReserveDto getReserveDto(String selectedDeptCode) {
        // null check
        if (selectedDeptCode == null) {
            return null;
        }

        if (mResultContents != null && mResultContents.mRsvObjectCon != null) {
            for (ReserveDto d : mResultContents.mRsvObjectCon) {
                if (selectedDeptCode.equals(d.getDeptCd())) {
                    return d;
                }
            }
        }
        return null;
    }

    public ResultContents getResultContents() {
        return mResultContents;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    /**
     * Returns true only when a parsed array with at least one entry exists. Missing response
     * contents, a missing parsed array, or an empty one such as from [] each give false.
     */
    public boolean hasReserve() {
        Logger.log(">> hasReserve");

        // null check
        if (mResultContents == null) {
            Logger.log("-- return false");
            return false;
        }

        // null check
        if (mResultContents.mRsvObjectCon == null) {
            Logger.log("-- return false");
            return false;
        }

        // check array length
        if (mResultContents.mRsvObjectCon.length < 1) {
            Logger.log("-- return false");
            return false;
        }

        return true;
    }

    public void setUpdateDate(String date) {
        mUpdateDate = date;
    }


    /**
     * Replaces the parsed array with a fresh parse of the rsvObject string on each call, and
     * leaves the previous array in place when that string is null. Malformed JSON makes Gson throw
     * JsonSyntaxException, and a null mResultContents throws NullPointerException.
     */
    public void updateReserveData() {
        Logger.log(">> updateReserveData");

        // rsvObject 문자열을 ReserveDto 배열로 변환합니다.
        if (mResultContents.getRsvObject() != null) {
            Gson gson = new Gson();
            mResultContents.mRsvObjectCon = gson.fromJson(mResultContents.getRsvObject(), ReserveDto[].class);
        }
    }


    public class ResultContents implements Serializable {

        private static final long serialVersionUID = 880325586752662874L;

        @SerializedName(value = "rcptType")
        private String mRcptType = null;

        /**
         * Carries the reservation list as JSON text, not as parsed objects; see updateReserveData.
         */
        @SerializedName(value = "rsvObject")
        private String mRsvObject = null;

        @SerializedName(value = "hspTp")
        private String mHspTp = null;

        // reserve 목록입니다.
        private ReserveDto[] mRsvObjectCon = null;

        public String getHspTp() {
            return mHspTp;
        }

        public String getRcptType() {
            return mRcptType;
        }

        public String getRsvObject() {
            return mRsvObject;
        }

        /**
         * Returns the array itself, so element changes made by a caller are seen by hasReserve and
         * getReserveDto.
         */
        public ReserveDto[] getRsvObjectCon() {
            return mRsvObjectCon;
        }

        /**
         * Replaces the parsed array directly, bypassing the rsvObject string, which stays
         * unchanged.
         */
        public void setRsvObjectCon(ReserveDto[] list) {
            mRsvObjectCon = list;
        }
    }

    public class ReserveDto implements Serializable {

        private static final long serialVersionUID = 8501454144827217864L;

        @SerializedName(value = "chkCd")
        private String mChkCd = null;

        @SerializedName(value = "chkNm")
        private String mChkNm = null;

        @SerializedName(value = "mapCd")
        private String mMapCd = null;

        @SerializedName(value = "mapNm")
        private String mMapNm = null;

        @SerializedName(value = "medDt")
        private String mMedDt = null;

        @SerializedName(value = "deptCd")
        private String mDeptCd = null;

        @SerializedName(value = "deptNm")
        private String mDeptNm = null;

        @SerializedName(value = "drCd")
        private String mDrCd = null;

        @SerializedName(value = "drNm")
        private String mDrNm = null;

        @SerializedName(value = "pactId")
        private String mPactId = null;

        @SerializedName(value = "hspTp")
        private String mHspTp = null;

        @SerializedName(value = "rsvDt")
        private String mRsvDt = null;

        @SerializedName(value = "payStatus")
        private String mPayStatus = null;

        private String mDate = null;

        private String mRcptType = null;






        public ReserveDto() {}

        public String getChkCd() {
            return mChkCd;
        }

        public String getChkNm() {
            return mChkNm;
        }

        public String getDate() {
            return mDate;
        }

        public String getDeptCd() {
            return mDeptCd;
        }

        public String getDeptNm() {
            return mDeptNm;
        }

        public String getDrCd() {
            return mDrCd;
        }

        public String getDrNm() {
            return mDrNm;
        }

        public String getHspTp() {
            return mHspTp;
        }

        public String getMapCd() {
            return mMapCd;
        }

        public String getMapNm() {
            return mMapNm;
        }

        public String getMedDt() {
            return mMedDt;
        }

        public String getPactId() {
            return mPactId;
        }

        public String getPayStatus() {
            return mPayStatus;
        }

        public String getRcptType() {
            return mRcptType;
        }

        public String getRsvDt() {
            return mRsvDt;
        }

        public void setDate(String date) {
            mDate = date;
        }

        public void setRcptType(String type) {
            mRcptType = type;
        }
    }
}
