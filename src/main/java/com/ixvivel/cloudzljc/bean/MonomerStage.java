/*
 * A mutable, Serializable holder for one monomer's construction stage within a score check,
 * carrying the chosen stage's id, value and name, the stages offered and the monomer's photos.
 * Serialization succeeds only if the list implementations and their Stage and StagePhoto elements
 * are serializable as well.
 */
package com.ixvivel.cloudzljc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 施工阶段 of one monomer (a zljc_construction_stage row), with the stages to choose from and its photos.
 */
public class MonomerStage implements Serializable {
    private String id;
    /**
     * Identifier of the score check this stage record belongs to.
     */
    private String scoreCheckID;
    private String monomerId;
    private String monomerName;
    private String monomerType;
    private String projectType;
    private String userId;
    /**
     * The chosen stage is held as id, value and name together, so setting one does not update the
     * other two.
     */
    private String stageId;
    private String stageValue;
    private String stageName;
    /**
     * A single String field, separate from the current stageValue.
     */
    private String oldStageValues;
    /**
     * Choices and photos are kept by reference as given and stay null until they are set.
     */
    private List<Stage> stages;
    private List<StagePhoto> monomerPhotos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScoreCheckID() {
        return scoreCheckID;
    }

    public void setScoreCheckID(String scoreCheckID) {
        this.scoreCheckID = scoreCheckID;
    }

    public String getMonomerId() {
        return monomerId;
    }

    public void setMonomerId(String monomerId) {
        this.monomerId = monomerId;
    }

    public String getMonomerName() {
        return monomerName;
    }

    public void setMonomerName(String monomerName) {
        this.monomerName = monomerName;
    }

    public String getMonomerType() {
        return monomerType;
    }

    public void setMonomerType(String monomerType) {
        this.monomerType = monomerType;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getStageValue() {
        return stageValue;
    }

    public void setStageValue(String stageValue) {
        this.stageValue = stageValue;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getOldStageValues() {
        return oldStageValues;
    }

    public void setOldStageValues(String oldStageValues) {
        this.oldStageValues = oldStageValues;
    }

    public List<Stage> getStages() {
        return stages;
    }

    public void setStages(List<Stage> stages) {
        this.stages = stages;
    }

    public List<StagePhoto> getMonomerPhotos() {
        return monomerPhotos;
    }

    public void setMonomerPhotos(List<StagePhoto> monomerPhotos) {
        this.monomerPhotos = monomerPhotos;
    }
}
