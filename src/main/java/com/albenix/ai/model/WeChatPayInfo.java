/*
 * Mutable holder of the seven payment fields that go into a WeChat PayReq. Each private field has
 * a plain getter and setter pair, and nothing is checked, converted or derived, so whatever a
 * caller sets is read back unchanged.
 */
package com.albenix.ai.model;

// 发给微信 PayReq 的支付参数
public class WeChatPayInfo {

    private String appId;

    private String partnerid;

    private String prepayid;

    private String nonceStr;

    /**
     * The time stamp is kept as text, so any numeric formatting is up to whoever fills it.
     */
    private String timeStamp;

    /**
     * Named packageStr because package is a reserved word in Java and cannot name a field.
     */
    private String packageStr;

    private String paySign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
