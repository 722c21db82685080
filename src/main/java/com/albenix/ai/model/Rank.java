/*
 * Three ranking lists whose element types are empty subclasses of one package-private ListBean, so
 * all three share the same five string columns. The subclasses keep the element types of the lists
 * distinct even though their fields are identical.
 */
package com.albenix.ai.model;

import java.util.List;

// 排行 (rank): 周, 月, 总三个列表, 每项字段相同
public class Rank {

    private List<WeeklyListBean> weeklyList;

    private List<MonthlyListBean> monthlyList;

    private List<TotalListBean> totalList;

    public List<WeeklyListBean> getWeeklyList() {
        return weeklyList;
    }

    public List<MonthlyListBean> getMonthlyList() {
        return monthlyList;
    }

    public List<TotalListBean> getTotalList() {
        return totalList;
    }

    /**
     * Adds no fields or methods to ListBean.
     */
    public static class WeeklyListBean extends ListBean {
    }

    public static class MonthlyListBean extends ListBean {
    }

    public static class TotalListBean extends ListBean {
    }

    // 三个列表共用的字段
    static class ListBean {

        private String account;

        private String name;

        private String gear;

        private String profit;

        /**
         * rate and profit are text. Parse them before sorting numerically, or "10" sorts before
         * "9".
         */
        private String rate;

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public String getGear() {
            return gear;
        }

        public String getProfit() {
            return profit;
        }

        public String getRate() {
            return rate;
        }
    }
}
