/*
 * Leaf of the standard tree: a plain holder with no child list. Its field names, underscores
 * included, are the names DBbean's reader matches against column names, so renaming one leaves
 * that field unfilled.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 分项 (a T_Item row of bzt.db).
 */
public class BeanT_Item {
    private String id;
    private String sub_dep_id;
    private String name;
    private int ordered;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSub_dep_id() {
        return sub_dep_id;
    }

    public void setSub_dep_id(String sub_dep_id) {
        this.sub_dep_id = sub_dep_id;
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
}
