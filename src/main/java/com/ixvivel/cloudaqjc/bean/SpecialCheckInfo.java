/*
 * Holds one special check with only getters and setters. Every field, including myVersion and
 * uploaded, is a String, so checks such as whether it was uploaded compare text.
 * SpecialCheckList.SpecialCheckItem, by contrast, keeps uploaded as an int.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A special check of a project as the server gives it (row of aqjc_special_check).
 */
public class SpecialCheckInfo {

    /**
     * beginDate and endDate are strings; nothing here checks their format or that the begin comes
     * before the end.
     */
    private String beginDate;
    private String endDate;
    private String id;
    private String myVersion;
    private String name;
    private String projectId;
    private String uploaded;
    private String userID;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMyVersion() {
        return myVersion;
    }

    public void setMyVersion(String myVersion) {
        this.myVersion = myVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
