/*
 * Read-only snapshot of one account's assets: the followed source, its open and closed orders, and
 * account-level figures. Every figure is kept as a string, so callers must parse it before doing
 * arithmetic and must handle null or non-numeric text. OrdersBean extends HistoryOrdersBean, so an
 * open order carries every closed-order column plus magicNumber. No setters exist, so each getter
 * returns null (or false for SL) until the fields are populated directly.
 */
package com.albenix.ai.model;

import java.util.List;

// 品牌资产信息 (asset); source 为空表示没有在跟单
public class Asset {

    private SourceBean source;

    /**
     * The getter returns this list itself, not a copy, so a change made through one caller is seen
     * by every other holder of the same Asset.
     */
    private List<OrdersBean> orders;

    private List<HistoryOrdersBean> historyOrders;

    /**
     * The only primitive flag in the class. Left unset it reads false, which cannot be told apart
     * from an explicit false.
     */
    private boolean SL;

    private String factor;

    private String risk;

    /**
     * Kept as raw text. No date format is enforced or parsed here.
     */
    private String startAt;

    private String historyProfit;

    private String accountProfit;

    private String server;

    private String equity;

    private String balance;

    private String profit;

    public SourceBean getSource() {
        return source;
    }

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public List<HistoryOrdersBean> getHistoryOrders() {
        return historyOrders;
    }

    public boolean isSL() {
        return SL;
    }

    public String getFactor() {
        return factor;
    }

    public String getRisk() {
        return risk;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getHistoryProfit() {
        return historyProfit;
    }

    public String getAccountProfit() {
        return accountProfit;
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

    // 正在跟随的方案; from 为 outter 表示外部
    public static class SourceBean {

        private String id;

        /**
         * Stored exactly as received. Case and whitespace are not normalised, so text comparisons
         * on it see the raw value.
         */
        private String from;

        private String avatar;

        private String name;

        private String keywords;

        private String comment;

        private String gear;

        private String balance;

        private String profit;

        private String expectedProfit;

        /**
         * Text, not a count. Parse it before comparing or summing.
         */
        private String followerNum;

        public String getId() {
            return id;
        }

        public String getFrom() {
            return from;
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

        public String getBalance() {
            return balance;
        }

        public String getProfit() {
            return profit;
        }

        public String getExpectedProfit() {
            return expectedProfit;
        }

        public String getFollowerNum() {
            return followerNum;
        }
    }

    // 持仓订单
    public static class OrdersBean extends HistoryOrdersBean {

        /**
         * The only field an open order adds. A closed order from historyOrders has no magicNumber
         * getter at all.
         */
        private String magicNumber;

        public String getMagicNumber() {
            return magicNumber;
        }
    }

    // 历史订单
    public static class HistoryOrdersBean {

        private String symbol;

        private String type;

        /**
         * Text like every other column in this bean. Null or blank values reach callers unchanged.
         */
        private String lots;

        private String stopLoss;

        private String takeProfit;

        private String openPrice;

        private String openTime;

        private String closePrice;

        private String closeTime;

        private String profit;

        /**
         * Nothing here ties total to profit. Each is stored separately, and neither is computed
         * from the other.
         */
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

        public String getStopLoss() {
            return stopLoss;
        }

        public String getTakeProfit() {
            return takeProfit;
        }

        public String getOpenPrice() {
            return openPrice;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getClosePrice() {
            return closePrice;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public String getProfit() {
            return profit;
        }

        public String getTotal() {
            return total;
        }
    }
}
