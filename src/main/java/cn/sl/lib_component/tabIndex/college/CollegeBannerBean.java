/*
 * Maps one banner entry from JSON: an image from "phone_image", a target string from "url" and an
 * int from "url_type" kept beside it.
 */
package cn.sl.lib_component.tabIndex.college;

import com.google.gson.annotations.SerializedName;

public class CollegeBannerBean {
    @SerializedName("phone_image")
    private String bannerImageUrl;
    @SerializedName("url")
    private String bannerJumpValue;
    /**
     * Because this is an int, a missing "url_type" leaves 0. The value is stored unchanged, and
     * the caller decides what it means.
     */
    @SerializedName("url_type")
    private int bannerJumpType;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getBannerJumpValue() {
        return bannerJumpValue;
    }

    public void setBannerJumpValue(String bannerJumpValue) {
        this.bannerJumpValue = bannerJumpValue;
    }

    public int getBannerJumpType() {
        return bannerJumpType;
    }

    public void setBannerJumpType(int bannerJumpType) {
        this.bannerJumpType = bannerJumpType;
    }
}
