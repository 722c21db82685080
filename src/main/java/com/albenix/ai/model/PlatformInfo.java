/*
 * Four read-only strings describing one platform. number and balance are text, so any caller that
 * sums or compares balances must parse them first.
 */
package com.albenix.ai.model;

// 平台信息 (platformInfo) 的一项
public class PlatformInfo {

    private String logo;

    private String name;

    private String number;

    private String balance;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getBalance() {
        return balance;
    }
}
