/*
 * Holds one point record as strings: its own id, a check-record id, the check point, a project id,
 * a water-period id and a flow-section name. It is Serializable with a fixed version id, and its
 * accessors store and return values unchanged.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

public class Simplingpoint implements Serializable {


    /**
     * Fixed at 1L, so changing it breaks reading objects serialized before the change.
     */
    private static final long serialVersionUID = 1L;

    private String _id;
    private String checkrecords_id;
    private String checkpoint;
    private String projectid;
    private String waterPeriodID;

    public String getWaterPeriodID() {
        return waterPeriodID;
    }

    public void setWaterPeriodID(String waterPeriodID) {
        this.waterPeriodID = waterPeriodID;
    }

    public String getFlowSectionName() {
        return flowSectionName;
    }

    public void setFlowSectionName(String flowSectionName) {
        this.flowSectionName = flowSectionName;
    }

    private String flowSectionName;

    /**
     * Leaves every field null.
     */
    public Simplingpoint() {

    }

    /**
     * Accessor names differ from the field names: getId and setId work on _id, and getProjectId
     * reads projectid.
     */
    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getCheckrecords_id() {
        return checkrecords_id;
    }

    public void setCheckrecords_id(String checkrecords_id) {
        this.checkrecords_id = checkrecords_id;
    }

    public String getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(String checkpoint) {
        this.checkpoint = checkpoint;
    }

    public String getProjectId() {
        return projectid;
    }

    public void setProjectId(String projectid) {
        this.projectid = projectid;
    }

}
