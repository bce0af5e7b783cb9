/*
 * Set-only data holder of four strings: an id, a name, a version and a project id. It is the
 * element type of UploadProject's unit list.
 */
package com.ixvivel.zlys.bean;

public class UploadMonomer {
    private String monomerID;
    private String monomerName;
    private String myVersion;
    private String projectID;

    public void setMonomerID(String monomerID) {
        this.monomerID = monomerID;
    }

    public void setMonomerName(String monomerName) {
        this.monomerName = monomerName;
    }

    public void setMyVersion(String myVersion) {
        this.myVersion = myVersion;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }
}
