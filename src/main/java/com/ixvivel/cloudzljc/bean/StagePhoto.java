/*
 * Plain holder of one stage photo's row, with String fields only; being Serializable, an instance
 * can be put in an Intent or Bundle extra and passed between screens.
 */
package com.ixvivel.cloudzljc.bean;

import java.io.Serializable;

/**
 * A photo of a monomer's construction stage (a zljc_construction_stage_photo row).
 */
public class StagePhoto implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape; adding or
     * changing a field changes it, and an instance serialized before then fails to read back.
     */
    private String id;
    private String pid;
    private String monomerId;
    private String userId;
    private String stageValue;
    private String path;
    private String upload;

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

    public String getMonomerId() {
        return monomerId;
    }

    public void setMonomerId(String monomerId) {
        this.monomerId = monomerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStageValue() {
        return stageValue;
    }

    public void setStageValue(String stageValue) {
        this.stageValue = stageValue;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }
}
