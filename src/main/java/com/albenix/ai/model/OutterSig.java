package com.albenix.ai.model;

// 方案排行 (outtersig) 的一项; gear, profit, totalPercent, avgLots 为数值, 供比较和 SortUtil 排序
public class OutterSig {

    private String id;

    private String avatar;

    private String name;

    private String keywords;

    private String comment;

    private String expectedProfit;

    private String followerNum;

    private double gear;

    private double profit;

    private double totalPercent;

    private double avgLots;

    private boolean isFollowed;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getComment() {
        return comment;
    }

    public String getExpectedProfit() {
        return expectedProfit;
    }

    public String getFollowerNum() {
        return followerNum;
    }

    public double getGear() {
        return gear;
    }

    public double getProfit() {
        return profit;
    }

    public double getTotalPercent() {
        return totalPercent;
    }

    public double getAvgLots() {
        return avgLots;
    }

    public boolean isFollowed() {
        return isFollowed;
    }
}
