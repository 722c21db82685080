/*
 * Read-only view of one source's past orders for an account. It holds account figures at the top
 * level, a slim SourceBean describing the source, and a list of closed orders. Its nested types
 * are separate from Asset's same-named ones and carry fewer fields. Values can only move between
 * the two sets of types by copying field by field.
 */
package com.albenix.ai.model;

import java.util.List;

// 某方案的历史订单 (assetOrderHistory)
public class AssetOrderHistory {

    private String account;

    private String server;

    private String equity;

    private String balance;

    private String profit;

    /**
     * A different type from Asset.SourceBean, despite the shared name. Check it for null before
     * reading.
     */
    private SourceBean source;

    /**
     * The getter returns this list, not a copy. It is null when it was never populated.
     */
    private List<SourceHistoryBean> sourceHistory;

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

    public SourceBean getSource() {
        return source;
    }

    public List<SourceHistoryBean> getSourceHistory() {
        return sourceHistory;
    }

    /**
     * Narrower than Asset.SourceBean: it has no id, from, balance, profit or follower count. Code
     * that needs those fields must read another response.
     */
    public static class SourceBean {

        private String avatar;

        private String name;

        private String keywords;

        private String comment;

        private String gear;

        private String expectedProfit;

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
    }

    /**
     * Same order columns as Asset.HistoryOrdersBean except profit, which is absent. total is the
     * only result figure on each row.
     */
    public static class SourceHistoryBean {

        private String symbol;

        private String type;

        private String lots;

        /**
         * Fields are declared in a different sequence from Asset's order beans. They line up only
         * by name.
         */
        private String openPrice;

        private String closePrice;

        private String openTime;

        private String stopLoss;

        private String takeProfit;

        private String closeTime;

        private String total;

        public String getSymbol() {
            return symbol;
        }

        public String getType() {
            return type;
        }

        public String getLots() {
            return lots;
        }

        public String getOpenPrice() {
            return openPrice;
        }

        public String getClosePrice() {
            return closePrice;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getStopLoss() {
            return stopLoss;
        }

        public String getTakeProfit() {
            return takeProfit;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public String getTotal() {
            return total;
        }
    }
}
