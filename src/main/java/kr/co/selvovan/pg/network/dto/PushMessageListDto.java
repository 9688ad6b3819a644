/*
 * Holds a list of push messages from a JSON response, each with title, send time, id, read flag
 * and body, plus a checked flag that only the app changes.
 */
package kr.co.selvovan.pg.network.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushMessageListDto extends BaseDto {


    private static final long serialVersionUID = 2970825775067482071L;

    /**
     * Empty by default; the getter returns the live list.
     */
    @SerializedName(value = "resultContents")
    private List<MessageDto> mResultContents = new ArrayList<>();


    public List<MessageDto> getResultContents() {
        return mResultContents;
    }


    public class MessageDto implements Serializable {

        private static final long serialVersionUID = -756979321797007779L;

        @SerializedName(value = "title")
        private String mTitle =  null;

        /**
         * Key revDt is exposed as getSendingTime and key contents as getMessage.
         */
        @SerializedName(value = "revDt")
        private String mSendingTime = null;

        @SerializedName(value = "pushId")
        private String mPushId = null;

        @SerializedName(value = "readYn")
        private String mReadYn = null;

        @SerializedName(value = "contents")
        private String mMessage = null;

        // 프론트유용 데이터
        private boolean mChecked = false;


        /**
         * False for a new message until setChecked changes it.
         */
        public boolean getChecked() {
            return mChecked;
        }

        public String getMessage() {
            return mMessage;
        }

        public String getPushId() {
            return mPushId;
        }

        public String getReadYn() {
            return mReadYn;
        }

        public String getSendingTime() {
            return mSendingTime;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setChecked(boolean checked) {
            mChecked = checked;
        }

        /**
         * Marks the message read by setting the flag to Y on this object only; nothing is sent to
         * the server.
         */
        public void setReadYn() {
            mReadYn = "Y";
        }
    }
}
