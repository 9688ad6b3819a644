/*
 * Holds the string fields of one push message. MyFirebaseMessagingService fills it from the FCM
 * data map and passes it as a Serializable extra to TransparentDialogActivity. The SerializedName
 * keys equal the data map keys, so Gson can fill it from the same JSON.
 */
package kr.co.selvovan.pg.fcm.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class PushPayload implements Serializable {

    /**
     * An empty value stops message handling before the notification and popup; "P" also sets the
     * reservation-check flag.
     */
    @SerializedName("push_type")
    private String pushType = null;

    /**
     * An empty value stops message handling right after the badge update.
     */
    @SerializedName("push_id")
    private String pushId = null;

    /**
     * Parsed as the int notification id; when parsing fails it is overwritten with "0".
     */
    @SerializedName("noti_id")
    private String notiId = null;

    @SerializedName("title_text")
    private String titleText = null;

    @SerializedName("body_text")
    private String bodyText = null;

    /**
     * Kept as a string and passed unchanged to AppUtils.setBadgeCountText.
     */
    @SerializedName("badge_count")
    private String badgeCount = null;

    /**
     * When non-empty, it is copied into the notification intent as the PAGE_NAME extra.
     */
    @SerializedName("page_name")
    private String pageName = null;

    public String getBadgeCount() {
        return badgeCount;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getNotiId() {
        return notiId;
    }

    public String getPageName(){return pageName;}

    public String getPushId() {
        return pushId;
    }

    public String getPushType() {
        return pushType;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setBadgeCount(String badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setNotiId(String notiId) {
        this.notiId = notiId;
    }

    public void setPageName(String pageName){this.pageName = pageName;}

    public void setPlace(String place) {
        // value is not stored
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setRemainNo(String remainNo) {
        // value is not stored
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

}
