/*
 * Middle node of the standard tree, a plain holder: dep_id and the scalar fields can be filled by
 * DBbean's reader, but beanT_Items is a List, which that reader skips, so it stays null until the
 * caller sets it.
 */
package com.ixvivel.cloudzljc.entity;

import java.util.List;

/**
 * 子分部 (a T_Sub_Dep row of bzt.db) with its 分项.
 */
public class BeanT_Sub_Dep {
    private String id;
    private String dep_id;
    private String name;
    private int ordered;
    /**
     * The getter returns the held list itself, not a copy.
     */
    private List<BeanT_Item> beanT_Items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDep_id() {
        return dep_id;
    }

    public void setDep_id(String dep_id) {
        this.dep_id = dep_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrdered() {
        return ordered;
    }

    public void setOrdered(int ordered) {
        this.ordered = ordered;
    }

    public List<BeanT_Item> getBeanT_Items() {
        return beanT_Items;
    }

    public void setBeanT_Items(List<BeanT_Item> beanT_Items) {
        this.beanT_Items = beanT_Items;
    }
}
