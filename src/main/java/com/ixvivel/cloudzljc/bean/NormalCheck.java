/*
 * A mutable holder for one daily check of a project on a check date, with an int upload flag.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 日常检查 (a zljc_normalcheck row), the legacy form of entity.Bean_NormalCheck.
 */
public class NormalCheck {
    private String id;
    private String projectId;
    private String checkDate;
    private int uploaded;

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

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
