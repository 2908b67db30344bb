/*
 * Gson target for a login response: the JSON keys userid and openid fill userId and openId, and
 * token is read under its own name.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

/**
 * 登录结果，与 ArtreeLoginResultBean 同样的键。
 */
public class AccountLoginBean {
    @SerializedName("userid")
    private int userId;
    @SerializedName("openid")
    private int openId;
    private String token;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOpenId() {
        return openId;
    }

    public void setOpenId(int openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
