/*
 * Plain holder of one project's pause or completion record, with no logic of its own: every field
 * is a String behind a getter and setter that check nothing, so null or any text passes through
 * unchanged.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 工程暂停 / 完工预验 record of a project (a zljc_proCompleteInfo row); upload is "0" or "1".
 */
public class ProCompleteInfo {
    private String _id;
    private String projectID;
    private String exposition;
    private String state;
    /**
     * Kept as text, so test it with equals("1"), not ==.
     */
    private String upload;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getExposition() {
        return exposition;
    }

    public void setExposition(String exposition) {
        this.exposition = exposition;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }
}
