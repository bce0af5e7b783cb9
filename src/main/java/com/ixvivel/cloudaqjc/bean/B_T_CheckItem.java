/*
 * Node of a tree of check items: each item can carry a list of child items of the same type. The
 * tree is walked by recursing into getSubCheckItems until a node returns null or an empty list.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * An item of the safety evaluation standard (row of T_CheckItem), with its sub-items and the score it got.
 */
public class B_T_CheckItem {

    private String id;
    private String itemName;
    private String pid;
    /**
     * smallScore is a double that reads 0.0 until set, so an unscored item cannot be told apart
     * from one scored zero by this field alone.
     */
    private double smallScore;
    private int sort;
    private String strGuid;
    /**
     * The setter keeps the given list itself, not a copy, so later changes to that list show
     * through the getter.
     */
    private List<B_T_CheckItem> subCheckItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public double getSmallScore() {
        return smallScore;
    }

    public void setSmallScore(double smallScore) {
        this.smallScore = smallScore;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getStrGuid() {
        return strGuid;
    }

    public void setStrGuid(String strGuid) {
        this.strGuid = strGuid;
    }

    public List<B_T_CheckItem> getSubCheckItems() {
        return subCheckItems;
    }

    public void setSubCheckItems(List<B_T_CheckItem> subCheckItems) {
        this.subCheckItems = subCheckItems;
    }
}
