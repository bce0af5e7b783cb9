/*
 * Plain holder of one score record with no logic; the same class carries both the dated
 * evaluations and the monthly or quarterly records, told apart by type. The int and float fields
 * read 0 until set while the String ones read null, so a fresh instance has score 0.0 rather than
 * no score.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 评分记录 (a zljc_score_check row): 质量评价 by date, or a ZLBZH monthly (type "1") / quarterly (type "2") record.
 */
public class ScoreCheckItem {
    private String id;
    private String pid;
    private String projectId;
    /**
     * Dates are kept as the given text; nothing here parses or checks their format.
     */
    private String checkDate;
    private String create_time;
    /**
     * A float keeps about seven significant digits, so a score such as 95.55 may read back as
     * 95.54999.
     */
    private float score;
    private int scoreCheckState;
    /**
     * A String, so compare with equals("1") or equals("2"); == on two equal texts may be false.
     */
    private String type;
    private String title;
    private String year;
    /**
     * An int here, unlike the String upload flags of the other records, so it is compared as a
     * number.
     */
    private int uploaded;
    private String userID;
    private int myVersion;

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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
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

    public int getMyVersion() {
        return myVersion;
    }

    public void setMyVersion(int myVersion) {
        this.myVersion = myVersion;
    }
}
