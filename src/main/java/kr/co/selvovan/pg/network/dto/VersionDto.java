/*
 * Holds a version response: lastVersion, forceUpdate, validAppHash and appUseType, all kept as
 * strings and returned as received without parsing or validation.
 */
package kr.co.selvovan.pg.network.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionDto extends BaseDto {

    private static final long serialVersionUID = 9082832802703174085L;

    /**
     * Null when the response has no resultContents, so check it before calling the getters.
     */
    @SerializedName(value = "resultContents")
    private ResultContents mResultContents = null;

    public ResultContents getResultContents() {
        return mResultContents;
    }

    public class ResultContents implements Serializable {

        private static final long serialVersionUID = -1436384139288179694L;

        @SerializedName(value = "lastVersion")
        private String mLastVersion = null;

        /**
         * forceUpdate is a string, not a boolean, so its value has to be compared as text.
         */
        @SerializedName(value = "forceUpdate")
        private String mForceUpdate = null;

        @SerializedName(value = "validAppHash")
        private String mValidAppHash = null;

        @SerializedName(value = "appUseType")
        private String mAppUseType = null;

        public String getAppUseType() { return mAppUseType;  }

        public String getForceUpdate() {
            return mForceUpdate;
        }

        public String getLastVersion() {
            return mLastVersion;
        }

        public String getValidAppHash() { return mValidAppHash;}
    }
}
