/*
 * Read-only result of a prepay request, filled by Gson from JSON: it has private fields and
 * getters but no setters or constructor arguments.
 */
package com.albenix.ai.model;

import com.google.gson.annotations.SerializedName;

// 微信预支付 (wxAppPay) 的参数
public class WePay {

    private String appid;

    private String partnerid;

    private String prepayid;

    private String noncestr;

    private String timestamp;

    /**
     * The JSON key is package, a Java reserved word, so the annotation maps it onto packageX.
     */
    @SerializedName("package")
    private String packageX;

    private String paySign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getPaySign() {
        return paySign;
    }
}
