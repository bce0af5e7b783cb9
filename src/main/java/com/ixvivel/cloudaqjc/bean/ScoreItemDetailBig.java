/*
 * Holds one detail under a ScoreItem, tied to it by scoreItemId; the type has no logic beyond
 * accessors and toString.
 */
package com.ixvivel.cloudaqjc.bean;

/*-------------大项-----小项--们都是一样的封装--------------*/
public class ScoreItemDetailBig
{

    private String id;// 【小项】ID
    private String scoreItemId;// 【小项】大项ID（关联表ScoreItem.ID）
    private String itemContentId;// 【小项】项ID（关联表PMCheckItem.ID）
    /**
     * shouldScore and conScore start at 0, so an unset item deducts nothing.
     */
    private String conScore = "0";// 【小项】扣分值
    private float shouldScore;//【小项】应扣分

    /**
     * isMust and chosen use 0 for yes and 1 for no. Both default to 0 when unset, which therefore
     * means yes.
     */
    private int isMust;// 【小项】是否强制【0:是，1否】
    private int chosen;// 【小项】是否选中【0:是，1否】
    private String state;// 评定状态

    public int getIsMust()
    {
        return isMust;
    }

    public void setIsMust(int isMust)
    {
        this.isMust = isMust;
    }

    public float getShouldScore() {
        return shouldScore;
    }

    public void setShouldScore(float shouldScore) {
        this.shouldScore = shouldScore;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getScoreItemId()
    {
        return scoreItemId;
    }

    public void setScoreItemId(String scoreItemId)
    {
        this.scoreItemId = scoreItemId;
    }

    public String getItemContentId()
    {
        return itemContentId;
    }

    public void setItemContentId(String itemContentId)
    {
        this.itemContentId = itemContentId;
    }

    public String getConScore()
    {
        return conScore;
    }

    public void setConScore(String conScore)
    {
        this.conScore = conScore;
    }

    public int getChosen()
    {
        return chosen;
    }

    public void setChosen(int chosen)
    {
        this.chosen = chosen;
    }

    @Override
    public String toString()
    {
        // Builds a log-style text of the fields; it omits state, so two objects that differ only
        // in state print the same.
        return "ScoreItemDetailBig [id=" + id + ", scoreItemId=" + scoreItemId + ", itemContentId=" + itemContentId + ", conScore="
                + conScore + ", shouldScore=" + shouldScore + ", isMust=" + isMust + ", chosen=" + chosen + "]";
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
