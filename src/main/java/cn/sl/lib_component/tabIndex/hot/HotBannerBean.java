/*
 * Maps a banner entry with the same three JSON keys and field types as CollegeBannerBean:
 * "phone_image", "url" and "url_type". It is kept as its own class in this package.
 */
package cn.sl.lib_component.tabIndex.hot;

import com.google.gson.annotations.SerializedName;

public class HotBannerBean {
    @SerializedName("phone_image")
    private String bannerImageUrl;
    @SerializedName("url")
    private String bannerJumpValue;
    /**
     * A missing "url_type" leaves 0, which callers must treat as a possible value.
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
