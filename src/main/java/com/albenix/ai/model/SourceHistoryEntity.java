/*
 * Flat, immutable row built in one constructor call from fourteen values, so a single list can mix
 * open and closed orders. It has the same thirteen columns as SourceHistory.HistoryOrdersBean,
 * plus the isPosition flag.
 */
package com.albenix.ai.model;

// 交易记录列表的一行: 持仓订单 (isPosition) 或历史订单
public class SourceHistoryEntity {

    private String symbol;

    private String type;

    private String lots;

    private String stopLoss;

    private String takeProfit;

    private String openPrice;

    private String openTime;

    private String closePrice;

    private String closeTime;

    /**
     * commission and swap are columns that AssetEntity lacks, so the two row types cannot stand in
     * for each other.
     */
    private String commission;

    private String swap;

    private String profit;

    private String total;

    /**
     * Primitive, so every row is either an open or a closed order. There is no unknown state.
     */
    private boolean isPosition;

    /**
     * Parameters follow the field declaration order, ending with total and then isPosition. All
     * thirteen columns are adjacent strings, so passing two in the wrong positions still compiles
     * and silently swaps those columns.
     */
    public SourceHistoryEntity(String symbol, String type, String lots, String stopLoss, String takeProfit, String openPrice, String openTime, String closePrice, String closeTime, String commission, String swap, String profit, String total, boolean isPosition) {
        this.symbol = symbol;
        this.type = type;
        this.lots = lots;
        this.stopLoss = stopLoss;
        this.takeProfit = takeProfit;
        this.openPrice = openPrice;
        this.openTime = openTime;
        this.closePrice = closePrice;
        this.closeTime = closeTime;
        this.commission = commission;
        this.swap = swap;
        this.profit = profit;
        this.total = total;
        this.isPosition = isPosition;
    }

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

    public String getCommission() {
        return commission;
    }

    public String getSwap() {
        return swap;
    }

    public String getProfit() {
        return profit;
    }

    public boolean isPosition() {
        return isPosition;
    }
}
