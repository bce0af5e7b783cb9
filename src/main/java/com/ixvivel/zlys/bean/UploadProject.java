/*
 * Data holder for a project: six string fields that can only be set, plus a list of UploadMonomer
 * units that can only be read.
 */
package com.ixvivel.zlys.bean;

import java.util.List;

public class UploadProject {
    /**
     * There is no setter, so this class never fills the list. getUnitProjectList returns null
     * until the field is assigned by other means, and callers must check before iterating.
     */
    private List<UploadMonomer> unitProjectList;
    private String myVersion;
    private String projectID;
    private String projectName;
    private String projectState;
    private String structureType;
    private String userID;

    public List<UploadMonomer> getUnitProjectList() {
        return unitProjectList;
    }

    public void setMyVersion(String myVersion) {
        this.myVersion = myVersion;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectState(String projectState) {
        this.projectState = projectState;
    }

    public void setStructureType(String structureType) {
        this.structureType = structureType;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
