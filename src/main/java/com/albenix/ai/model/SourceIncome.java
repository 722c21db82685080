/*
 * Mutable row filled one setter at a time, unlike the read-only response classes. Any field that
 * is not set stays null.
 */
package com.albenix.ai.model;

// 收益排行里的一行 (由 Rank 的各列表复制而来)
public class SourceIncome {

    private String account;

    private String name;

    private String rate;

    private String profit;

    private String gear;

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRate() {
        return rate;
    }

    /**
     * Stores the text as given, with no parsing or formatting. A caller that wants a percentage
     * must format it when displaying.
     */
    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }
}
