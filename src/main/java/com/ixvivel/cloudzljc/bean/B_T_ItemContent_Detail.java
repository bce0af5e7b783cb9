/*
 * A mutable holder for one deduction rule of a check content, with plain getters and setters; its
 * scoreType decides which of the score fields apply.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 质量评价扣分细则 (小项): scoreType 1 deducts maxScore, 2 deducts within minScore..maxScore, else per occurrence.
 */
public class B_T_ItemContent_Detail {
    private String id;
    private String pid;
    private String itemID;
    private String contentTitle;
    private String contentRule;
    /**
     * Float score fields; the class comment lists which of them each scoreType uses.
     */
    private float shouldScore;
    private float minScore;
    private float maxScore;
    /**
     * A String, unlike the boolean itemType of B_T_ItemContent.
     */
    private String itemType;
    /**
     * An int code compared against 1 and 2 as the class comment describes; any other value falls
     * to the last case.
     */
    private int scoreType;
    /**
     * Free-text field kept beside the title and rule.
     */
    private String conNote;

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

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentRule() {
        return contentRule;
    }

    public void setContentRule(String contentRule) {
        this.contentRule = contentRule;
    }

    public float getShouldScore() {
        return shouldScore;
    }

    public void setShouldScore(float shouldScore) {
        this.shouldScore = shouldScore;
    }

    public float getMinScore() {
        return minScore;
    }

    public void setMinScore(float minScore) {
        this.minScore = minScore;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public String getConNote() {
        return conNote;
    }

    public void setConNote(String conNote) {
        this.conNote = conNote;
    }
}
