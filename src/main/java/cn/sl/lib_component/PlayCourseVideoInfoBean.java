/*
 * Carries one video's details as decoded by Gson. Three of its five fields are bound to JSON keys
 * with other names.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

public class PlayCourseVideoInfoBean {

    /**
     * With no annotation, title is read from the JSON key "title" by the field name itself, so
     * renaming the field changes the key Gson looks for.
     */
    private String title; // 视频标题
    @SerializedName ("courseurl")
    private String videoUrl; // 视频地址
    @SerializedName ("photo")
    private String videoCoverImageUrl; // 视频封面图地址
    /**
     * As an int, userId becomes 0 when the key is absent, so a missing id looks the same as an id
     * of 0.
     */
    @SerializedName ("userid")
    private int userId; // 视频用户id
    private int currentVideoId; // 视频id


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCoverImageUrl() {
        return videoCoverImageUrl;
    }

    public void setVideoCoverImageUrl(String videoCoverImageUrl) {
        this.videoCoverImageUrl = videoCoverImageUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCurrentVideoId() {
        return currentVideoId;
    }

    public void setCurrentVideoId(int currentVideoId) {
        this.currentVideoId = currentVideoId;
    }
}
