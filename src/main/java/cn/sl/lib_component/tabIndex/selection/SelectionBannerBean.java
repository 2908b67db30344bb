/*
 * Gson target for one carousel banner: an image address, a jump value and a jump type.
 */
package cn.sl.lib_component.tabIndex.selection;

import com.google.gson.annotations.SerializedName;

/**
 * 精选页轮播图，键同 HotBannerBean。
 */
public class SelectionBannerBean {
    /**
     * All three fields are renamed through SerializedName, so the Java names can change while the
     * JSON keys stay "phone_image", "url" and "url_type".
     */
    @SerializedName("phone_image")
    private String bannerImageUrl;
    @SerializedName("url")
    private String bannerJumpValue;
    /**
     * An int code that is 0 when the key is missing.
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
