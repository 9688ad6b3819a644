/*
 * Holds the beacon list from a JSON response, plus a local update date, and pulls out beacons by
 * serial number. Gson fills the list under resultContents. getBeaconDto filters it and dump logs
 * it, both walking the same list in server order. The update date has no JSON name of its own and
 * is read and written through its getter and setter.
 */
package kr.co.selvovan.pg.network.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.selvovan.pg.util.log.Logger;

public class BeaconInfoDto extends BaseDto {

    private static final long serialVersionUID = -2894576910087264574L;

    /**
     * Starts as an empty list, but a JSON null for resultContents replaces it with null, after
     * which dump and getBeaconDto throw NullPointerException.
     */
    @SerializedName(value = "resultContents")
    private List<BeaconDto> mResultContents = new ArrayList<>();

    public String mUpdateDate = null;

    public void dump() {
        Logger.log(">> dump");

        // Numbering starts at 1 and is post-incremented, so entries log as [1], [2], and so on.
        int count = 1;
        Iterator<BeaconDto> iter = mResultContents.iterator();
        while (iter.hasNext()) {
            BeaconDto d = iter.next();
            Logger.log("++ [" + count++ + "] serialNo : " + d.getSerialNo() + ", beaconType : " + d.getBeaconType() + ", Loc1 : " + d.getLoc1() + ", Loc2 : " + d.getLoc2() + ", DeptCd : " + d.getDeptCd() + ", DeptNm : " + d.getDeptNm());
        }
    }

    /**
     * Returns a new list, empty when nothing matches, holding every entry whose serial equals
     * serialNo, in list order. With serials A, B, A and input A, it returns the first and third
     * entries. A null serialNo throws NullPointerException, while entries with a null serial
     * simply never match.
     */
    public List<BeaconDto> getBeaconDto(String serialNo) {
        List<BeaconDto> foundDto = new ArrayList<>();

        Iterator<BeaconDto> iter = mResultContents.iterator();
        while (iter.hasNext()) {
            BeaconDto d = iter.next();


            if (serialNo.equals(d.getSerialNo())) {
                foundDto.add(d);

            }
        }
        return foundDto;
    }

    public List<BeaconDto> getResultContents() {
        return mResultContents;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        mUpdateDate = updateDate;
    }

    public class BeaconDto implements Serializable {

        private static final long serialVersionUID = 985798229990703968L;

        @SerializedName(value = "serialNo")
        private String mSerialNo = null;

        @SerializedName(value = "beaconType")
        private String mBeaconType = null;

        @SerializedName(value = "loc1")
        private String mLoc1 = null;

        @SerializedName(value = "loc2")
        private String mLoc2 = null;

        @SerializedName(value = "deptCd")
        private String mDeptCd = null;

        @SerializedName(value = "deptNm")
        private String mDeptNm = null;

        @SerializedName(value = "hspTp")
        private String mHspTp = null;

        public String getBeaconType() {
            return mBeaconType;
        }

        public String getDeptCd() {
            return mDeptCd;
        }

        public String getDeptNm() {
            return mDeptNm;
        }

        public String getHspTp() {
            return mHspTp;
        }

        public String getLoc1() {
            return mLoc1;
        }

        public String getLoc2() {
            return mLoc2;
        }

        public String getSerialNo() {
            return mSerialNo;
        }

        @Override
        public String toString() {
            return "BeaconDto{" +
                    "mSerialNo='" + mSerialNo + '\'' +
                    ", mBeaconType='" + mBeaconType + '\'' +
                    ", mLoc1='" + mLoc1 + '\'' +
                    ", mLoc2='" + mLoc2 + '\'' +
                    ", mDeptCd='" + mDeptCd + '\'' +
                    ", mDeptNm='" + mDeptNm + '\'' +
                    ", mHspTp='" + mHspTp + '\'' +
                    '}';
        }
    }
}
