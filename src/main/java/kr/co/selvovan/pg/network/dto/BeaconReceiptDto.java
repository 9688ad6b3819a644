/*
 * Wraps a response whose resultContents carries one delay value under delayTm, kept as a string
 * and logged by dump.
 */
package kr.co.selvovan.pg.network.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kr.co.selvovan.pg.util.log.Logger;

public class BeaconReceiptDto extends BaseDto{


    private static final long serialVersionUID = -6042918760085908469L;

    @SerializedName(value = "resultContents")
    private ResultContents mResultContents = null;

    /**
     * Reads mResultContents without a null check, so it throws NullPointerException when the
     * response had no resultContents.
     */
    public void dump(){
        Logger.log(">> dump");
        Logger.log("++ delayTm : " + " : " + mResultContents.getDelaytime());
    }

    public ResultContents getResultContents() {return mResultContents; }

    public class ResultContents implements Serializable {

        private static final long serialVersionUID = -1773809296244025047L;

        @SerializedName(value = "delayTm")
        private String mDelayTime = null;

        public String getDelaytime() {return mDelayTime; }
    }

}
