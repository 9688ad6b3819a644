/*
 * Holds a response whose resultContents is a single object carrying two lists: beacons under
 * beaconInfo and places under mapInfo, read back through getResultContents and the list getters.
 * Its BeaconDto repeats the fields of the beacon type in BeaconInfoDto but is a separate class, so
 * objects from one response type cannot be passed where the other is expected.
 */
package kr.co.selvovan.pg.network.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BeaconInfoWithMapDto extends BaseDto {


    private static final long serialVersionUID = -365155989090006957L;

    /**
     * Null until Gson fills it, and stays null when the key is absent, so check getResultContents
     * before reaching the lists.
     */
    @SerializedName(value = "resultContents")
    private BeaconWithMapDto mResultContents = null;


    public BeaconWithMapDto getResultContents() {
        return mResultContents;
    }

//Beacon 정보와 더불어 공간 정보까지 수신
    public class BeaconWithMapDto implements Serializable{

        /**
         * Each list starts empty and is kept when its key is missing. The getters return the live
         * lists, so changes made through them alter this object.
         */
        @SerializedName(value = "beaconInfo")
        private List<BeaconDto> beaconDtoList = new ArrayList<>();

        @SerializedName(value = "mapInfo")
        private List<MapInfo> mapInfoList = new ArrayList<>();

        public List<BeaconDto> getBeaconDtoList() {
            return beaconDtoList;
        }
        public List<MapInfo> getMapInfoList() {
            return mapInfoList;
        }

    }

    /**
     * One place entry, with all four values kept as strings and no initial values, so any absent
     * key reads back as null.
     */
    public class MapInfo implements Serializable{
        private static final long serialVersionUID = 5829321080619667270L;

        @SerializedName(value = "deptCd")
        private String deptCd;
        @SerializedName(value = "deptNm")
        private String deptNm;
        @SerializedName(value = "locCd")
        private String locCd;
        @SerializedName(value = "locType")
        private String locType;

        public String getDeptCd() {
            return deptCd;
        }
        public String getDeptNm() {
            return deptNm;
        }
        public String getLocCd() {
            return locCd;
        }
        public String getLocType() {
            return locType;
        }
    }

    /**
     * Same JSON keys and getters as BeaconInfoDto.BeaconDto, so a change to the beacon format has
     * to be made in both.
     */
    public class BeaconDto implements Serializable {

        private static final long serialVersionUID = 8038443336752082153L;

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

        /**
         * Lists all seven fields, nulls included, for logging.
         */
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
