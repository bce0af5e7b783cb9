/*
 * The outer class only wraps DataBean, a read-only record of one warning. It holds data, template
 * and monomer names, warning type, risk level, date, a page url, an approval id and an int
 * operation code.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * Detail of a warning that needs rectification.
 */
public class WarningRectifiedBean {

    public static class DataBean {
        private String dataName;
        private String templateName;
        private String templateNum;
        private String monomerName;
        private String earlyWarningType;
        private String riskLeve;
        /**
         * The date is kept as unparsed text.
         */
        private String date;
        private String webUrl;
        private String approvedId;
        /**
         * An int that stays 0 when unset; its values are not named here.
         */
        private int operation;

        public String getDataName() {
            return dataName;
        }

        public String getTemplateName() {
            return templateName;
        }

        public String getTemplateNum() {
            return templateNum;
        }

        public String getMonomerName() {
            return monomerName;
        }

        public String getEarlyWarningType() {
            return earlyWarningType;
        }

        public String getRiskLeve() {
            return riskLeve;
        }

        public String getDate() {
            return date;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public String getApprovedId() {
            return approvedId;
        }

        public int getOperation() {
            return operation;
        }
    }
}
