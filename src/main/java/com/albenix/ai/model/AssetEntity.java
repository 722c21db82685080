/*
 * Flattened, immutable row built by passing all twelve values to one constructor, so a single list
 * can hold open and closed orders together. Every column is a string stored without checks, so any
 * of them may be null.
 */
package com.albenix.ai.model;

// 资产页列表的一行: 持仓订单 (position) 或历史订单
public class AssetEntity {

    private String symbol;

    private String type;

    private String lots;

    private String stopLoss;

    private String takeProfit;

    private String openPrice;

    private String openTime;

    private String closePrice;

    private String closeTime;

    private String total;

    private String profit;

    /**
     * Primitive, so every row is either an open or a closed order. There is no unknown state.
     */
    private boolean position;

    /**
     * Parameters put profit before total, although the fields are declared total then profit.
     * Swapping the two at a call site still compiles but mixes the two columns.
     */
    public AssetEntity(String symbol, String type, String lots, String stopLoss, String takeProfit, String openPrice, String openTime, String closePrice, String closeTime, String profit, String total, boolean position) {
        this.symbol = symbol;
        this.type = type;
        this.lots = lots;
        this.stopLoss = stopLoss;
        this.takeProfit = takeProfit;
        this.openPrice = openPrice;
        this.openTime = openTime;
        this.closePrice = closePrice;
        this.closeTime = closeTime;
        this.profit = profit;
        this.total = total;
        this.position = position;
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

    public String getTotal() {
        return total;
    }

    public boolean isPosition() {
        return position;
    }
}
