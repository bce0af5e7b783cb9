/*
 * A mutable holder for one drawing row, with plain getters and setters, linked to a project and a
 * user and carrying an int upload flag.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 图纸 (a zljc_drawing row).
 */
public class Dwging {
    private String id;
    private String drawingName;
    private String drawingPath;
    private String projectId;
    private String userId;
    private int uploaded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDrawingName() {
        return drawingName;
    }

    public void setDrawingName(String drawingName) {
        this.drawingName = drawingName;
    }

    public String getDrawingPath() {
        return drawingPath;
    }

    public void setDrawingPath(String drawingPath) {
        this.drawingPath = drawingPath;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
