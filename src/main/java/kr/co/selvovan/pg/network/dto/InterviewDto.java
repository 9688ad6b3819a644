/*
 * Response whose resultContents is read as a plain string, not an object; it stays null when the
 * key is absent.
 */
package kr.co.selvovan.pg.network.dto;

import com.google.gson.annotations.SerializedName;

public class InterviewDto extends BaseDto {
    private static final long serialVersionUID = -9096540250547171281L;

    @SerializedName(value = "resultContents")
    private String mResultContents = null;

    public String getResultContents() {
        return mResultContents;
    }
}
