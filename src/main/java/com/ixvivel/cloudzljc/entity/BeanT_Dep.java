/*
 * Top node of the three-level standard tree: a plain holder whose t_Sub_Deps list is not set by
 * DBbean's reader, which fills only numeric, boolean and String fields, so it stays null until the
 * caller attaches the children.
 */
package com.ixvivel.cloudzljc.entity;

import java.util.List;

/**
 * 分部 (a T_Dep row of bzt.db) with its 子分部.
 */
public class BeanT_Dep {
    private String id;
    private String name;
    private int ordered;
    private List<BeanT_Sub_Dep> t_Sub_Deps;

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

    public int getOrdered() {
        return ordered;
    }

    public void setOrdered(int ordered) {
        this.ordered = ordered;
    }

    public List<BeanT_Sub_Dep> getT_Sub_Deps() {
        return t_Sub_Deps;
    }

    public void setT_Sub_Deps(List<BeanT_Sub_Dep> t_Sub_Deps) {
        this.t_Sub_Deps = t_Sub_Deps;
    }
}
