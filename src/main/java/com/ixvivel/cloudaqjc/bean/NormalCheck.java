/*
 * Holds one daily check: its date as text, its id, the project it belongs to and an int upload
 * code that reads 0 until set, all through plain getters and setters.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A day's daily check of a project (row of aqjc_normal_check).
 */
public class NormalCheck {

    /**
     * checkDate is a string with no date format enforced here, so comparing days needs parsing or
     * an agreed format.
     */
    private String checkDate;
    private String id;
    private String projectId;
    private int uploaded;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
