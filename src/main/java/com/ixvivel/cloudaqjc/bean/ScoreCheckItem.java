/*
 * Holds one assessment row with no logic, and each field has a plain getter and setter. The
 * numeric fields myVersion, score, scoreCheckState and uploaded are primitives and read as 0 when
 * unset. The text fields read as null.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A safety evaluation or target assessment record (row of aqjc_score_check / aqjc_list_score_check).
 */
public class ScoreCheckItem {

    private String checkDate;
    private String create_time;
    private String id;
    /**
     * isDelete is a String, not an int or boolean, so comparisons must be done on its text.
     */
    private String isDelete;
    private int myVersion;
    private String pid;
    private String projectId;
    /**
     * score is a float, so fractional scores are kept only to float precision; for example, 0.1f
     * is not exactly 0.1.
     */
    private float score;
    private int scoreCheckState;
    private String title;
    private String type;
    private int uploaded;
    /**
     * userID uses an upper-case ID, unlike userId in ScoreItem, so its accessors are
     * getUserID/setUserID.
     */
    private String userID;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public int getMyVersion() {
        return myVersion;
    }

    public void setMyVersion(int myVersion) {
        this.myVersion = myVersion;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getScoreCheckState() {
        return scoreCheckState;
    }

    public void setScoreCheckState(int scoreCheckState) {
        this.scoreCheckState = scoreCheckState;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
