/*
 * Top level of a three-tier score tree. A ScoreItem holds ScoreItemDetailBig entries, and
 * ScoreItemDetailSmall rows point back to it by scoreItemId. It has no logic, only getters and
 * setters.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * 大项(项【层次】)
 */
public class ScoreItem {

    private String id;// ID
    private String scoreCheckId;// 记录ID(关联表ScoreCheckRecord.ID)
    private String itemId;// 类型ID(关联表PMClass.ID)
    private String userId;// 上传用户ID(关联APPUserInfo.buildUserId)
    private int uploaded;// 是否已上传：0-否，1-是
    /**
     * The total score is kept as a String, so any arithmetic must parse it first.
     */
    private String score;//总得分
    private int ischeck;//是否检查:0：未检查   1：已检查
    /**
     * Null until setItemBigs is called.
     */
    private List<ScoreItemDetailBig> itemBigs;
    //大项的权重分数
    private String WeightScore;

    public String getWeightScore() {
        return WeightScore;
    }

    public void setWeightScore(String weightScore) {
        WeightScore = weightScore;
    }

    public List<ScoreItemDetailBig> getItemBigs() {
        return itemBigs;
    }

    public void setItemBigs(List<ScoreItemDetailBig> itemBigs) {
        this.itemBigs = itemBigs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScoreCheckId() {
        return scoreCheckId;
    }

    public void setScoreCheckId(String scoreCheckId) {
        this.scoreCheckId = scoreCheckId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }
}
