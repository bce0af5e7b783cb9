/*
 * A mutable holder for one check item, with plain getters and setters; subCheckItems has the same
 * type, so the items can form a tree.
 */
package com.ixvivel.cloudzljc.bean;

import java.util.List;

/**
 * 质量评价检查项 (a T_SYS_CheckScore row of bzt.db) with its second-level items.
 * smallScore is the weighted score CalculateScoreUtil works out, -1 while unchecked.
 */
public class B_T_CheckItem {
    private String id;
    private String pid;
    private String itemName;
    private int sort;
    /**
     * Integer weight; smallScore, a double, is kept separately from it.
     */
    private int weight;
    private double smallScore;
    /**
     * The setter stores the list reference as given; the field is null until it is set.
     */
    private List<B_T_CheckItem> subCheckItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public double getSmallScore() {
        return smallScore;
    }

    public void setSmallScore(double smallScore) {
        this.smallScore = smallScore;
    }

    public List<B_T_CheckItem> getSubCheckItems() {
        return subCheckItems;
    }

    public void setSubCheckItems(List<B_T_CheckItem> subCheckItems) {
        this.subCheckItems = subCheckItems;
    }
}
