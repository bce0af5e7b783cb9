/*
 * A mutable holder for one check photo, with plain getters and setters; checkId ties it to its
 * check, and the int fields carry upload and state codes.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 检查照片 (a zljc_checkpicture row), the legacy form of Bean_CheckPicture.
 */
public class CheckPicture {
    private String id;
    /**
     * Identifier of the check this photo belongs to.
     */
    private String checkId;
    private String pictureName;
    private String picturePath;
    private String takeTime;
    private String description;
    /**
     * Integer flags; their values are set and read elsewhere.
     */
    private int uploaded;
    private int projectType;
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
