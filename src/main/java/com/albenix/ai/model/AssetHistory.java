/*
 * Read-only account summary plus the list of sources the account has followed before. Account
 * figures are strings. Each HistorySourcesBean repeats a source's descriptive fields next to money
 * and profit.
 */
package com.albenix.ai.model;

import java.util.List;

// 历史方案 (assetHistory)
public class AssetHistory {

    private String account;

    private String server;

    private String equity;

    private String balance;

    private String profit;

    /**
     * The getter hands back this reference directly, so check it for null before iterating.
     */
    private List<HistorySourcesBean> historySources;

    public String getAccount() {
        return account;
    }

    public String getServer() {
        return server;
    }

    public String getEquity() {
        return equity;
    }

    public String getBalance() {
        return balance;
    }

    public String getProfit() {
        return profit;
    }

    public List<HistorySourcesBean> getHistorySources() {
        return historySources;
    }

    // 跟随过的方案; gear 和 profit 为数字文本
    public static class HistorySourcesBean {

        private String id;

        private String avatar;

        private String name;

        private String keywords;

        private String comment;

        /**
         * Parsing is left to callers. Text that is not a number makes Double.parseDouble throw
         * NumberFormatException.
         */
        private String gear;

        private String expectedProfit;

        private String followerNum;

        /**
         * Plain text. Unlike gear and profit, it is not marked as numeric.
         */
        private String money;

        private String profit;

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

        public String getGear() {
            return gear;
        }

        public String getExpectedProfit() {
            return expectedProfit;
        }

        public String getFollowerNum() {
            return followerNum;
        }

        public String getMoney() {
            return money;
        }

        public String getProfit() {
            return profit;
        }
    }
}
