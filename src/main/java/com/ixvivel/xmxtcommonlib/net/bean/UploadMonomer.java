/*
 * Holds one monomer for the project upload as four string fields with plain accessors. MyVersion
 * is text, so versions are not compared or validated here.
 */
package com.ixvivel.xmxtcommonlib.net.bean;

import java.io.Serializable;

/**
 * A monomer (unit project) as the project upload sends it.
 */
public class UploadMonomer implements Serializable {
    private String MonomerID;
    private String MonomerName;
    private String MyVersion;
    /**
     * Nothing here checks that ProjectID matches the ProjectID of the UploadProject whose
     * UnitProjectList holds this monomer.
     */
    private String ProjectID;

    public String getMonomerID() {
        return MonomerID;
    }

    public void setMonomerID(String MonomerID) {
        this.MonomerID = MonomerID;
    }

    public String getMonomerName() {
        return MonomerName;
    }

    public void setMonomerName(String MonomerName) {
        this.MonomerName = MonomerName;
    }

    public String getMyVersion() {
        return MyVersion;
    }

    public void setMyVersion(String MyVersion) {
        this.MyVersion = MyVersion;
    }

    public String getProjectID() {
        return ProjectID;
    }

    public void setProjectID(String ProjectID) {
        this.ProjectID = ProjectID;
    }

}
