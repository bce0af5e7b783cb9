package com.ixvivel.zlys.bean;

import java.util.List;

public class DepInfo {
    private String id;
    private String name;
    /**
     * getSubdepList returns this same list object, so changes made through the returned list show
     * up in this DepInfo.
     */
    private List<SubdepInfo> subdepList;
    /**
     * ordered is text, so sorting by it with String comparison puts "10" before "9".
     */
    private String ordered;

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

    public List<SubdepInfo> getSubdepList() {
        return subdepList;
    }

    public void setOrdered(String ordered) {
        this.ordered = ordered;
    }

    /**
     * One sub-division (row of T_Sub_Dep).
     */
    public static class SubdepInfo {
        private String id;
        private String name;
        private String ordered;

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
    }

    public void setSubdepList(List<SubdepInfo> subdepList) {
        this.subdepList = subdepList;
    }
}
