/*
 * Describes one project for upload: its identity, state, structure type, owner and area, plus its
 * monomers in UnitProjectList. All fields are set and read through plain accessors. Because the
 * class is Serializable, the list set here must also be serializable for the whole object to be
 * serialized; its UploadMonomer elements are.
 */
package com.ixvivel.xmxtcommonlib.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A project with its monomers as the project upload sends it.
 */
public class UploadProject implements Serializable {
    private String ProjectID;
    private String ProjectName;
    /**
     * ProjectState and StructureType are free text; no set of allowed values is checked.
     */
    private String ProjectState;
    private String StructureType;
    private String UserID;
    /**
     * UnitProjectList starts null rather than empty, so callers must handle a null from
     * getUnitProjectList before iterating.
     */
    private List<UploadMonomer> UnitProjectList;
    private String MyVersion;
    /**
     * AreaId and AreaName are set separately and are not kept in step.
     */
    private String AreaId;
    private String AreaName;

    public String getProjectID() {
        return ProjectID;
    }

    public void setProjectID(String ProjectID) {
        this.ProjectID = ProjectID;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String ProjectName) {
        this.ProjectName = ProjectName;
    }

    public String getProjectState() {
        return ProjectState;
    }

    public void setProjectState(String ProjectState) {
        this.ProjectState = ProjectState;
    }

    public String getStructureType() {
        return StructureType;
    }

    public void setStructureType(String StructureType) {
        this.StructureType = StructureType;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public List<UploadMonomer> getUnitProjectList() {
        return UnitProjectList;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up here.
     */
    public void setUnitProjectList(List<UploadMonomer> UnitProjectList) {
        this.UnitProjectList = UnitProjectList;
    }

    public String getMyVersion() {
        return MyVersion;
    }

    public void setMyVersion(String MyVersion) {
        this.MyVersion = MyVersion;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String AreaId) {
        this.AreaId = AreaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

}
