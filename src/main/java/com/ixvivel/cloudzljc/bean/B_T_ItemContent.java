/*
 * A mutable holder for one check-content entry of an item, with plain getters and setters and a
 * list of detail rows.
 */
package com.ixvivel.cloudzljc.bean;

import java.util.List;

/**
 * 质量评价检查内容 (大项) of one check item, with its deduction rules.
 */
public class B_T_ItemContent {
    private String id;
    /**
     * A second identifier kept beside id, with its own get_id/set_id accessors.
     */
    private String _id;
    private String itemId;
    private String title;
    private int sort;
    /**
     * Float score, unlike the int weight of B_T_CheckItem.
     */
    private float shouldScore;
    /**
     * A boolean here, while B_T_ItemContent_Detail stores its itemType as a String.
     */
    private boolean itemType;
    private int scoreType;
    /**
     * The list reference is kept as given and stays null until it is set.
     */
    private List<B_T_ItemContent_Detail> itemContentDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public float getShouldScore() {
        return shouldScore;
    }

    public void setShouldScore(float shouldScore) {
        this.shouldScore = shouldScore;
    }

    public boolean isItemType() {
        return itemType;
    }

    public void setItemType(boolean itemType) {
        this.itemType = itemType;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public List<B_T_ItemContent_Detail> getItemContentDetails() {
        return itemContentDetails;
    }

    public void setItemContentDetails(List<B_T_ItemContent_Detail> itemContentDetails) {
        this.itemContentDetails = itemContentDetails;
    }
}
