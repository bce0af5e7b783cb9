package com.ixvivel.zlys.bean;

import java.util.List;

public class JypInfo {
    private String id;
    private String name;
    /**
     * Null until setSubJypList is called; getSubJypList hands back this same list, so edits made
     * through it change this JypInfo.
     */
    private List<SubJypInfo> subJypList;
    /**
     * Text, so a String comparison orders "2" after "10".
     */
    private String ordered;
    private String subDepid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SubJypInfo> getSubJypList() {
        return subJypList;
    }

    public void setOrdered(String ordered) {
        this.ordered = ordered;
    }

    public void setSubDepid(String subDepid) {
        this.subDepid = subDepid;
    }

    /**
     * One inspection batch (row of Jyp) under an item.
     */
    public static class SubJypInfo {
        private String id;
        private String name;
        private String ordered;
        /**
         * jypid is a field separate from id, and both are free-form strings with no link check.
         */
        private String jypid;
        private String checkTypeid;
        /**
         * unitType is an int code that defaults to 0, with no range enforced.
         */
        private int unitType;
        /**
         * Capacity is held as text, so numeric use needs parsing, which throws
         * NumberFormatException on a non-numeric or empty value.
         */
        private String jypCapacity;
        /**
         * hiddenWorks is an int rather than a boolean, so values other than 0 and 1 are stored as
         * given.
         */
        private int hiddenWorks;
        /**
         * Kept independently of hiddenWorks, so setting one does not change the other.
         */
        private String hiddenContentId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrdered() {
            return ordered;
        }

        public void setOrdered(String ordered) {
            this.ordered = ordered;
        }

        public String getJypid() {
            return jypid;
        }

        public void setJypid(String jypid) {
            this.jypid = jypid;
        }

        public String getCheckTypeid() {
            return checkTypeid;
        }

        public void setCheckTypeid(String checkTypeid) {
            this.checkTypeid = checkTypeid;
        }

        public int getUnitType() {
            return unitType;
        }

        public void setUnitType(int unitType) {
            this.unitType = unitType;
        }

        public String getJypCapacity() {
            return jypCapacity;
        }

        public void setJypCapacity(String jypCapacity) {
            this.jypCapacity = jypCapacity;
        }

        public int getHiddenWorks() {
            return hiddenWorks;
        }

        public void setHiddenWorks(int hiddenWorks) {
            this.hiddenWorks = hiddenWorks;
        }

        public String getHiddenContentId() {
            return hiddenContentId;
        }

        public void setHiddenContentId(String hiddenContentId) {
            this.hiddenContentId = hiddenContentId;
        }
    }

    public void setSubJypList(List<SubJypInfo> subJypList) {
        this.subJypList = subJypList;
    }
}
