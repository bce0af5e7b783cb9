/*
 * Plain holder with a getter and setter per field and no logic; every field starts null or 0 until
 * a setter fills it. Unlike RectificationInfo, it also carries planTime and an int result.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * A recheck of a server record as uploaded by NewReCheckActivity.
 */
public class ReCheckInfo {

    private String checkTime;
    private String description;
    /**
     * Each photo is a PicFileBean with base64 data and an extension. The setter keeps the caller's
     * list reference, so changing that list afterwards changes what this object holds.
     */
    private List<PicFileBean> picFile;
    private String planTime;
    /**
     * A primitive int, so an unset result reads as 0 rather than null.
     */
    private int result;
    private String resultId;
    private String userId;

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PicFileBean> getPicFile() {
        return picFile;
    }

    public void setPicFile(List<PicFileBean> picFile) {
        this.picFile = picFile;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
