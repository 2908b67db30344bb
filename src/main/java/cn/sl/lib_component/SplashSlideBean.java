/*
 * Gson target for one splash advertisement: an image address, a jump target and a jump kind.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

/**
 * 启动页广告，键同 HotBannerBean。
 */
public class SplashSlideBean {
    @SerializedName("phone_image")
    private String phoneImage;
    @SerializedName("url")
    private String jumpUrl;
    /**
     * No annotation, so the field name is the JSON key "url_type"; that is why its accessors are
     * named getUrl_type and setUrl_type.
     */
    private int url_type;

    public String getPhoneImage() {
        return phoneImage;
    }

    public void setPhoneImage(String phoneImage) {
        this.phoneImage = phoneImage;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getUrl_type() {
        return url_type;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }
}
