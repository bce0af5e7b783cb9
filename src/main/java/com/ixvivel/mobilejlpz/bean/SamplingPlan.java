/*
 * Holds one sampling plan: its id, the project and user it belongs to, a plan time, a creation
 * time, and an uploaded value.
 */
package com.ixvivel.mobilejlpz.bean;

public class SamplingPlan {
    private String creatTime;
    private String id;
    /**
     * Both times are plain strings; nothing here parses or checks them.
     */
    private String planTime;
    private String projectId;
    /**
     * 0 when not set.
     */
    private int uploaded;
    private String userId;

    public String getCreatTime() {
        return creatTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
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

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }
}
