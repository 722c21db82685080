/*
 * Read-only detail for one source: descriptive strings, open and closed order lists, and separate
 * value series for charts. Only the order beans implement Parcelable. The outer class does not, so
 * it cannot be written to a Parcel as it stands. OrdersBean adds no fields, so an open order has
 * the same thirteen columns as a closed one.
 */
package com.albenix.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// 某方案的订单信息 (sourceHistory) 和图表数据
public class SourceHistory {

    private String avatar;

    private String name;

    /**
     * money, gear, profit and the other descriptive figures are text and must be parsed before
     * use. Only some chart lists hold Double values.
     */
    private String money;

    private String gear;

    private String followerNum;

    private String expectedProfit;

    private String profit;

    private String accountFrom;

    private List<HistoryOrdersBean> historyOrders;

    private List<OrdersBean> orders;

    /**
     * A numeric series. balances below is declared as text, so the two need different handling
     * when charted.
     */
    private List<Double> equitys;

    private List<String> balances;

    /**
     * Nothing here ties this list's length to equitys or balances. Pairing them by index relies on
     * the data alone, so check the sizes before indexing.
     */
    private List<String> datetimes;

    /**
     * Has a matching list of text labels in monthlyDates. weeklyPercents below has no date list of
     * its own.
     */
    private List<Double> monthlyPercents;

    private List<String> monthlyDates;

    private List<Double> weeklyPercents;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getGear() {
        return gear;
    }

    public String getFollowerNum() {
        return followerNum;
    }

    public String getExpectedProfit() {
        return expectedProfit;
    }

    public String getProfit() {
        return profit;
    }

    public String getAccountFrom() {
        return accountFrom;
    }

    public List<HistoryOrdersBean> getHistoryOrders() {
        return historyOrders;
    }

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public List<Double> getEquitys() {
        return equitys;
    }

    public List<String> getBalances() {
        return balances;
    }

    public List<String> getDatetimes() {
        return datetimes;
    }

    public List<Double> getMonthlyPercents() {
        return monthlyPercents;
    }

    public List<String> getMonthlyDates() {
        return monthlyDates;
    }

    public List<Double> getWeeklyPercents() {
        return weeklyPercents;
    }

    // 持仓订单: 字段与历史订单相同
    public static class OrdersBean extends HistoryOrdersBean {
    }

    // 历史订单; 随 onSaveInstanceState 存进 Bundle, 所以是 Parcelable
    public static class HistoryOrdersBean implements Parcelable {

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
         * commission and swap are columns that Asset's order beans lack. They are parcelled
         * between closeTime and profit.
         */
        private String commission;

        private String swap;

        private String profit;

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

        public String getCommission() {
            return commission;
        }

        public String getSwap() {
            return swap;
        }

        public String getProfit() {
            return profit;
        }

        public String getTotal() {
            return total;
        }

        /**
         * Leaves every field null. OrdersBean's implicit constructor calls this one.
         */
        public HistoryOrdersBean() {
        }

        @Override
        public int describeContents() {
            // 0 because only strings are written, with no file descriptors.
            return 0;
        }

        /**
         * The write order must match the read order in HistoryOrdersBean(Parcel).
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.symbol);
            dest.writeString(this.type);
            dest.writeString(this.lots);
            dest.writeString(this.stopLoss);
            dest.writeString(this.takeProfit);
            dest.writeString(this.openPrice);
            dest.writeString(this.openTime);
            dest.writeString(this.closePrice);
            dest.writeString(this.closeTime);
            dest.writeString(this.commission);
            dest.writeString(this.swap);
            dest.writeString(this.profit);
            // Every field goes through writeString, which carries null as null, so nullable
            // columns need no special case.
            dest.writeString(this.total);
        }

        /**
         * Reads the thirteen strings in exactly the write sequence. Reading one too few or one too
         * many shifts every later field.
         */
        protected HistoryOrdersBean(Parcel in) {
            this.symbol = in.readString();
            this.type = in.readString();
            this.lots = in.readString();
            this.stopLoss = in.readString();
            this.takeProfit = in.readString();
            this.openPrice = in.readString();
            this.openTime = in.readString();
            this.closePrice = in.readString();
            this.closeTime = in.readString();
            this.commission = in.readString();
            this.swap = in.readString();
            this.profit = in.readString();
            this.total = in.readString();
        }

        /**
         * createFromParcel always builds a HistoryOrdersBean through the Parcel constructor.
         * newArray only allocates an empty array of the requested size.
         */
        public static final Parcelable.Creator<HistoryOrdersBean> CREATOR = new Parcelable.Creator<HistoryOrdersBean>() {
            @Override
            public HistoryOrdersBean createFromParcel(Parcel source) {
                return new HistoryOrdersBean(source);
            }

            @Override
            public HistoryOrdersBean[] newArray(int size) {
                return new HistoryOrdersBean[size];
            }
        };
    }
}
