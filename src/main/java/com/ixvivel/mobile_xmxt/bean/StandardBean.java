/*
 * The outer class only wraps Standard, which has five String fields and only getters.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * Standards of the older standards list.
 */
public class StandardBean {

    public static class Standard {
        private String id;
        private String name;
        /**
         * level and levelname are separate fields, and nothing here keeps the two consistent.
         */
        private String level;
        private String levelname;
        private String serialnumber;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public String getLevelname() {
            return levelname;
        }

        public String getSerialnumber() {
            return serialnumber;
        }
    }
}
