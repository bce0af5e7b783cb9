/*
 * Holds one department entry: an id and name, the values in the fb_ and zfb_ fields, a selection
 * flag, and a list of nested entries of the same type. This lets entries form a tree of any depth.
 */
package com.ixvivel.mobilejlpz.bean;

import java.util.List;

public class BeanT_Dep {
    /**
     * Child entries; null until set, so code walking the tree must check for null.
     */
    private List<BeanT_Dep> containData;
    private String fb_id;
    private String fb_name;
    private String id;
    private String name;
    private String zfb_id;
    private String zfb_name;
    /**
     * Written by setSelect and read by getIsSelect; false for a new object.
     */
    private boolean select;

    public List<BeanT_Dep> getContainData() {
        return containData;
    }

    public void setContainData(List<BeanT_Dep> containData) {
        this.containData = containData;
    }

    public String getFb_id() {
        return fb_id;
    }

    public String getFb_name() {
        return fb_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getIsSelect() {
        return select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZfb_id() {
        return zfb_id;
    }

    public String getZfb_name() {
        return zfb_name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public void setFb_name(String fb_name) {
        this.fb_name = fb_name;
    }

    public void setZfb_id(String zfb_id) {
        this.zfb_id = zfb_id;
    }

    public void setZfb_name(String zfb_name) {
        this.zfb_name = zfb_name;
    }
}
