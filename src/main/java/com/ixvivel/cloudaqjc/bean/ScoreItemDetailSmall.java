/*
 * Leaf of the score tree. Each row points to its parent ScoreItemDetailBig and ScoreItem by id,
 * and to a check result by checkResultId. There is no logic, only getters and setters.
 */
package com.ixvivel.cloudaqjc.bean;

public class ScoreItemDetailSmall
{
    private String id;// 【小层次】ID

    /**
     * parentItemId is a separate field beside scoreItemDetailBigId, so the two can hold different
     * ids.
     */
    private String parentItemId;// 【小层次】父项ID
    private String scoreItemDetailBigId;// 【小层次】父项ID(大项)（关联表ScoreItemDetailBig.ID）

    private String scoreItemId;// 【小层次】父项ID（关联表ScoreItem.ID）
    private String itemContentDetailId;// 小项ID （关联表PMCheckItemDetail.ID）
    private String conScore = "0";// 【小层次】扣分值 (a new record deducts nothing)
    /**
     * The 250-character limit is not enforced by the setter, so callers must check length before
     * storing.
     */
    private String checkPart;// 【检查部位】限制250字，可以为空
    private String checkResultId;// 检查结果ID（关联表PMCheckResult.ID）
    /**
     * Free text; no date format is checked here.
     */
    private String recheckTime;// 复检时间

    /**
     * hasRecheck and hasPicture are ints that default to 0, which per their comments means no
     * recheck and no picture until they are set.
     */
    private int hasRecheck;// 是否有复查(0：否，1：是)，如果当前项的“应扣分”为“0”，则显示“不需强制复检”，反之，显示具体值
    private int hasPicture;// 是否有照片（0：否，1：是），如果当前项的“应扣分”为“0”，则显示“无需拍照记录”；反之，显示“选择/拍照”
    /**
     * Text, null until setUserId is called.
     */
    private String userId;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParentItemId() {
        return parentItemId;
    }

    public void setParentItemId(String parentItemId) {
        this.parentItemId = parentItemId;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getScoreItemDetailBigId()
    {
        return scoreItemDetailBigId;
    }

    public void setScoreItemDetailBigId(String scoreItemDetailBigId)
    {
        this.scoreItemDetailBigId = scoreItemDetailBigId;
    }

    public String getScoreItemId()
    {
        return scoreItemId;
    }

    public void setScoreItemId(String scoreItemId)
    {
        this.scoreItemId = scoreItemId;
    }

    public String getItemContentDetailId()
    {
        return itemContentDetailId;
    }

    public void setItemContentDetailId(String itemContentDetailId)
    {
        this.itemContentDetailId = itemContentDetailId;
    }

    public String getConScore()
    {
        return conScore;
    }

    public void setConScore(String conScore)
    {
        this.conScore = conScore;
    }

    public String getCheckPart()
    {
        return checkPart;
    }

    public void setCheckPart(String checkPart)
    {
        this.checkPart = checkPart;
    }

    public String getCheckResultId()
    {
        return checkResultId;
    }

    public void setCheckResultId(String checkResultId)
    {
        this.checkResultId = checkResultId;
    }

    public String getRecheckTime()
    {
        return recheckTime;
    }

    public void setRecheckTime(String recheckTime)
    {
        this.recheckTime = recheckTime;
    }

    public int getHasRecheck()
    {
        return hasRecheck;
    }

    public void setHasRecheck(int hasRecheck)
    {
        this.hasRecheck = hasRecheck;
    }

    public int getHasPicture()
    {
        return hasPicture;
    }

    public void setHasPicture(int hasPicture)
    {
        this.hasPicture = hasPicture;
    }

}
