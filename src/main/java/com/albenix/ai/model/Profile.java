/*
 * Read-only profile split into three account lists: accounts already joined, accounts that can
 * still join, and accounts with no followed source. Each list's element type carries only its own
 * columns. Data for one account can be matched across lists only by comparing the account text.
 */
package com.albenix.ai.model;

import java.util.List;

// profile 信息
public class Profile {

    /**
     * Each getter returns its stored list directly, which is null when the data had none.
     */
    private List<AccountsBean> accounts;

    private List<CandidatesBean> candidates;

    private List<NoSourceAccountBean> noSourceAccount;

    public List<AccountsBean> getAccounts() {
        return accounts;
    }

    public List<CandidatesBean> getCandidates() {
        return candidates;
    }

    public List<NoSourceAccountBean> getNoSourceAccount() {
        return noSourceAccount;
    }

    // 已接入的账户; from 为空表示长期
    public static class AccountsBean {

        private String account;

        /**
         * Text, not a number. Parse it before comparing days or doing arithmetic.
         */
        private String remainDay;

        private String from;

        private String status;

        private String logo;

        public String getAccount() {
            return account;
        }

        public String getRemainDay() {
            return remainDay;
        }

        public String getFrom() {
            return from;
        }

        public String getStatus() {
            return status;
        }

        public String getLogo() {
            return logo;
        }
    }

    // 可申请接入的账户
    public static class CandidatesBean {

        /**
         * Same columns as AccountsBean, minus remainDay.
         */
        private String account;

        private String from;

        private String status;

        private String logo;

        public String getAccount() {
            return account;
        }

        public String getFrom() {
            return from;
        }

        public String getStatus() {
            return status;
        }

        public String getLogo() {
            return logo;
        }
    }

    // 未跟随方案的账户
    public static class NoSourceAccountBean {

        private String account;

        private String sourceName;

        /**
         * profit and equity are text. Parse them before doing arithmetic.
         */
        private String profit;

        private String equity;

        public String getAccount() {
            return account;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getProfit() {
            return profit;
        }

        public String getEquity() {
            return equity;
        }
    }
}
