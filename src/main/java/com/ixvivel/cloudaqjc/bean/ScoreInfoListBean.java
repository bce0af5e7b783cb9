package com.ixvivel.cloudaqjc.bean;

import java.util.List;

public class ScoreInfoListBean {


    /**
     * Both lists stay null until set, so callers must null-check before iterating either one.
     */
    private List<ScoreInfoBean> Quarter;
    private List<ScoreInfoBean> Month;

    /**
     * 季度
     */
    public List<ScoreInfoBean> getQuarter() {
        return Quarter;
    }

    /**
     * 季度
     */
    public void setQuarter(List<ScoreInfoBean> quarter) {
        Quarter = quarter;
    }

    /**
     * 月份
     */
    public List<ScoreInfoBean> getMonth() {
        return Month;
    }

    /**
     * 月份
     */
    public void setMonth(List<ScoreInfoBean> month) {
        Month = month;
    }

    /**
     * Static nested class, so it can be created without an enclosing ScoreInfoListBean instance.
     */
    public static class ScoreInfoBean {
        private String ID;//绑定要查询的日期 【有分数的日期】
        private String Title;//绑定要显示的内容 【显示：第X季度或者XX月】
        /**
         * Score, SumScore and sort are kept as text, so any sum or numeric ordering must parse
         * them first. Compared as strings, "10" sorts before "9".
         */
        private String Score;
        private String State;
        private String SumScore;
        private String Describe;

        private String sort;// 排序

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getScore() {
            return Score;
        }

        public void setScore(String score) {
            Score = score;
        }

        public String getState() {
            return State;
        }

        public void setState(String state) {
            State = state;
        }

        public String getSumScore() {
            return SumScore;
        }

        public void setSumScore(String sumScore) {
            SumScore = sumScore;
        }

        public String getDescribe() {
            return Describe;
        }

        public void setDescribe(String describe) {
            Describe = describe;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }

}
