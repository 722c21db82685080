/*
 * Read-only model of the weekly ranking: a name, a list of question and answer pairs, and a list
 * of plans followed last week, each entry a nested bean with getters only. Nothing in these
 * classes sets a field, so any field not filled from outside reads back as null.
 */
package com.albenix.ai.model;

import java.util.List;

// 周排行 (weekStar)
public class WeekStar {

    private String name;

    /**
     * Either list may be null rather than empty when absent, so callers must check before
     * iterating.
     */
    private List<QAndABean> qAndA;

    private List<HistorySourcesBean> historySources;

    public String getName() {
        return name;
    }

    public List<QAndABean> getQAndA() {
        return qAndA;
    }

    public List<HistorySourcesBean> getHistorySources() {
        return historySources;
    }

    public static class QAndABean {

        private String question;

        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }

    // 上周跟随的方案; gear 和 profit 为数字文本
    public static class HistorySourcesBean {

        private String avatar;

        private String name;

        private String keywords;

        private String comment;

        private String gear;

        /**
         * Like gear and profit, expectedProfit, followerNum and money are kept as raw text, and
         * nothing here parses them.
         */
        private String expectedProfit;

        private String followerNum;

        private String money;

        private String profit;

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
