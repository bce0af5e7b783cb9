/*
 * Node of the tree built for display: id and name plus mChildList, a list of nodes of this same
 * class, so one type serves every level; a leaf's list stays null unless set.
 */
package com.ixvivel.cloudzljc.entity;

import java.util.List;

/**
 * A node of the 分部/子分部/分项 tree shown by ItemSelectActivity.
 */
public class Bean_TstandardData {
    private String id;
    private String name;
    private List<Bean_TstandardData> mChildList;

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

    public List<Bean_TstandardData> getmChildList() {
        return mChildList;
    }

    public void setmChildList(List<Bean_TstandardData> mChildList) {
        this.mChildList = mChildList;
    }
}
