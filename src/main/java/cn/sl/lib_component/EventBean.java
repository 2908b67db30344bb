/*
 * Gson-mapped description of one activity. Title and summary use their field names as JSON keys,
 * while the image, link, link kind and state fields are renamed through SerializedName.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

/**
 * 活动中心的一项活动；图片与跳转的键同 FloatIconInfoBean。
 */
public class EventBean {
    /**
     * No SerializedName here or on summary, so renaming either field also changes the JSON key it
     * is read from.
     */
    private String title;
    private String summary;
    @SerializedName("phone_image")
    private String imageURL;
    @SerializedName("url")
    private String linkURL;
    @SerializedName("url_type")
    private int linkTo; // 1:h5 2:外部浏览器 7:新人礼包 id
    /**
     * When "stat" is missing or null, Gson leaves this at 0, which the list beside it reads as not
     * displayed.
     */
    @SerializedName("stat")
    private int eventState; // 0:不显示 1:即将开始 2:进行中 3:已结束

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public int getLinkTo() {
        return linkTo;
    }

    public void setLinkTo(int linkTo) {
        this.linkTo = linkTo;
    }

    public int getEventState() {
        return eventState;
    }

    public void setEventState(int eventState) {
        this.eventState = eventState;
    }
}
