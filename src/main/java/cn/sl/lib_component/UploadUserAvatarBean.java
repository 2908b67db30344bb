/*
 * Carries the avatar address returned after an upload, which Gson reads from "face" into
 * avatarUrl.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

/**
 * 上传头像结果，键同 UserInfoBean 的头像。
 */
public class UploadUserAvatarBean {
    @SerializedName("face")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
