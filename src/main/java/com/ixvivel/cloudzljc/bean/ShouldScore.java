/*
 * Pairs an assessment item's should-deduct score and item type with the deducted score, a chosen
 * flag, an assessment state and a Forcibly string, all held as plain fields behind getters and
 * setters.
 */
package com.ixvivel.cloudzljc.bean;

// 说明：这个类考核项关联，因为考核项中有应扣分，也有itemType
 public class ShouldScore {
    private float shouldScore; // 应扣分
    private int itemType; // 项的ID
    private float conScore;// 扣分值
    private int chosen;// 是否选中
    private String state;// 评定状态

    /**
     * Kept as a string, unlike the int isMust flag in ScoreItemDetailBig, so callers compare it as
     * text.
     */
    private String Forcibly;

    public String getForcibly() {
        return Forcibly;
    }

    public void setForcibly(String forcibly) {
        Forcibly = forcibly;
    }

    public float getShouldScore() {
        return shouldScore;
    }

    public void setShouldScore(float shouldScore) {
        this.shouldScore = shouldScore;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public float getConScore() {
        return conScore;
    }

    public void setConScore(float conScore) {
        this.conScore = conScore;
    }

    public int getChosen() {
        return chosen;
    }

    public void setChosen(int chosen) {
        this.chosen = chosen;
    }

    @Override
    public String toString() {
        // Leaves out state and Forcibly, so two objects that differ only in those fields print the
        // same.
        return "ShouldScore [shouldScore=" + shouldScore + ", itemType="
                + itemType + ", conScore=" + conScore + ", chosen=" + chosen
                + "]";
    }


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
