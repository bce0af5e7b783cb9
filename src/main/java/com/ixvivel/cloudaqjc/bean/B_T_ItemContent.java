/*
 * Holds one check item: two ids, a parent item id, a title, rule text, a sort order, a float score
 * and an itemType flag, plus the list of B_T_ItemContent_Detail entries under it. The class has no
 * logic beyond its accessors and toString.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

public class B_T_ItemContent {
    private String id;
    /**
     * This field is separate from id and no accessor links the two, so setting one leaves the
     * other unchanged.
     */
    private String _id;
    private String itemId;
    private String title;
    private String rule;
    /**
     * Nothing in this class sorts by this value; it is only stored and reported.
     */
    private int sort;
    private float shouldScore;
    /**
     * This is a boolean, while B_T_ItemContent_Detail keeps its itemType as a String, so copying
     * between the two needs a conversion.
     */
    private boolean itemType;
    private String twshm; // 图文说明
    private String gfyj; // 规范依据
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

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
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

    public String getTwshm() {
        return twshm;
    }

    public void setTwshm(String twshm) {
        this.twshm = twshm;
    }

    public String getGfyj() {
        return gfyj;
    }

    public void setGfyj(String gfyj) {
        this.gfyj = gfyj;
    }

    public List<B_T_ItemContent_Detail> getItemContentDetails() {
        return itemContentDetails;
    }

    public void setItemContentDetails(List<B_T_ItemContent_Detail> itemContentDetails) {
        this.itemContentDetails = itemContentDetails;
    }

    @Override
    public String toString() {
        // Concatenating the list calls each detail's toString, which prints every byte of its
        // article and bKey arrays, so this text grows with the stored content.
        return "B_T_ItemContent [id=" + id + ", _id=" + _id + ", itemId=" + itemId + ", title=" + title + ", rule=" + rule + ", sort="
                + sort + ", shouldScore=" + shouldScore + ", itemType=" + itemType + ", twshm=" + twshm + ", gfyj=" + gfyj
                + ", itemContentDetails=" + itemContentDetails + "]";
    }

}
