/*
 * Holds one project: area, parent id, name, state, structure type, upload and delete values,
 * owner, and a list of nested projects of the same type.
 */
package com.ixvivel.mobilejlpz.bean;

import java.util.List;

public class Project {
    private int areaId;
    private String id;
    /**
     * 0 when not set; read through getIsDelete, and this class has no setter for it.
     */
    private int isDelete;
    private String parentId;
    private String projectName;
    private String projectState;
    /**
     * Nested projects; null until set. parentId is set separately, and this class does not keep it
     * in step with the list.
     */
    private List<Project> singleProjects;
    private String structureType;
    private int uploaded;
    private String userId;
    /**
     * These three are public fields with no accessors, unlike the private fields above, and are
     * read and written directly.
     */
    public String ConstructMed;
    public String DepPrj;
    public String ItemType;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectState() {
        return projectState;
    }

    public void setProjectState(String projectState) {
        this.projectState = projectState;
    }

    public List<Project> getSingleProjects() {
        return singleProjects;
    }

    public void setSingleProjects(List<Project> singleProjects) {
        this.singleProjects = singleProjects;
    }

    public String getStructureType() {
        return structureType;
    }

    public void setStructureType(String structureType) {
        this.structureType = structureType;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
