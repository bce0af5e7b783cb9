/*
 * Pairs two nested records of one server check: the rectification that was done and the recheck
 * that followed. Each is its own static holder with a time, a person, a description and a photo
 * string. Either part stays null until set, so a caller showing both must check each one before
 * reading its fields. Because the nested classes are static, they are created on their own without
 * an outer instance.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * The rectification and the recheck of a server record, as getRecheckRectificationInfo gives them.
 */
public class NetRecheckDetail {

    /**
     * The two parts are independent references, and setting one never touches the other.
     */
    private RectificationInfoBean rectificationInfo;
    private RecheckInfoBean recheckInfo;

    public RectificationInfoBean getRectificationInfo() {
        return rectificationInfo;
    }

    public void setRectificationInfo(RectificationInfoBean rectificationInfo) {
        this.rectificationInfo = rectificationInfo;
    }

    public RecheckInfoBean getRecheckInfo() {
        return recheckInfo;
    }

    public void setRecheckInfo(RecheckInfoBean recheckInfo) {
        this.recheckInfo = recheckInfo;
    }

    /**
     * The rectification: when, by whom, what was done, and its photos (comma list).
     */
    public static class RectificationInfoBean {

        private String checkTime;
        private String reorganizer;
        private String description;
        /**
         * picUrl is one string. Splitting it into separate photo addresses is left to the caller,
         * which must handle null and empty values first.
         */
        private String picUrl;

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getReorganizer() {
            return reorganizer;
        }

        public void setReorganizer(String reorganizer) {
            this.reorganizer = reorganizer;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * The recheck: when, by whom, the planned next recheck, its result, and its photos (comma list).
     */
    public static class RecheckInfoBean {

        private String checkTime;
        private String checker;
        /**
         * planTime is kept beside checkTime with no check here that it comes later.
         */
        private String planTime;
        /**
         * result is an int that reads 0 until set; this class attaches no meaning to its values.
         */
        private int result;
        private String description;
        private String picUrl;

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getChecker() {
            return checker;
        }

        public void setChecker(String checker) {
            this.checker = checker;
        }

        public String getPlanTime() {
            return planTime;
        }

        public void setPlanTime(String planTime) {
            this.planTime = planTime;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
