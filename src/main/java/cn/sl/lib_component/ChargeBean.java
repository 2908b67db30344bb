/*
 * Holds payment parameters that Gson decodes from a JSON response. Each field is bound to a JSON
 * key through @SerializedName, so a field can be renamed freely but its key must match the server.
 * Keys missing from the response leave their fields null. There is no logic here; the getters and
 * setters only read and write the fields.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

public class ChargeBean {

    /**
     * The value under the key "pay" lands in this one string, while the wechat-prefixed fields
     * below take one key each.
     */
    @SerializedName ("pay")
    private String alipayParam;
    @SerializedName ("partnerid")
    private String weChatPartnerId;
    @SerializedName ("prepayid")
    private String weChatPrepayId;
    @SerializedName ("noncestr")
    private String wechatNoncestr;
    @SerializedName ("timestamp")
    private String wechatTimestamp;
    @SerializedName ("package")
    private String wechatPackage;
    @SerializedName ("sign")
    private String wechatSign;

    public String getAlipayParam() {
        return alipayParam;
    }

    public void setAlipayParam(String alipayParam) {
        this.alipayParam = alipayParam;
    }

    public String getWeChatPartnerId() {
        return weChatPartnerId;
    }

    public void setWeChatPartnerId(String weChatPartnerId) {
        this.weChatPartnerId = weChatPartnerId;
    }

    public String getWeChatPrepayId() {
        return weChatPrepayId;
    }

    public void setWeChatPrepayId(String weChatPrepayId) {
        this.weChatPrepayId = weChatPrepayId;
    }

    public String getWechatNoncestr() {
        return wechatNoncestr;
    }

    public void setWechatNoncestr(String wechatNoncestr) {
        this.wechatNoncestr = wechatNoncestr;
    }

    public String getWechatTimestamp() {
        return wechatTimestamp;
    }

    public void setWechatTimestamp(String wechatTimestamp) {
        this.wechatTimestamp = wechatTimestamp;
    }

    public String getWechatPackage() {
        return wechatPackage;
    }

    public void setWechatPackage(String wechatPackage) {
        this.wechatPackage = wechatPackage;
    }

    public String getWechatSign() {
        return wechatSign;
    }

    public void setWechatSign(String wechatSign) {
        this.wechatSign = wechatSign;
    }
}
