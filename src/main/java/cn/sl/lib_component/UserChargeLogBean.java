/*
 * Describes one charge record decoded by Gson, which maps the keys ctime, method and coins onto
 * plain fields.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

/**
 * 用户充值记录
 */
public class UserChargeLogBean {

    /**
     * The time stays as the raw string from the response, and no parsing or format check happens
     * here.
     */
    @SerializedName ("ctime")
    private String chargeTime; // 充值时间
    @SerializedName ("method")
    private String chargeMethod; // 充值方式
    @SerializedName ("coins")
    private int chargeCoins; // 充值书币数量

    public int getChargeCoins() {
        return chargeCoins;
    }

    public void setChargeCoins(int chargeCoins) {
        this.chargeCoins = chargeCoins;
    }

    public String getChargeMethod() {
        return chargeMethod;
    }

    public void setChargeMethod(String chargeMethod) {
        this.chargeMethod = chargeMethod;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }
}
