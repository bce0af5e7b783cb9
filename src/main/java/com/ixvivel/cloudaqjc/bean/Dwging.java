/*
 * Holds one drawing's name, file path, owning project and user, plus an int upload code, through
 * plain getters and setters with no checks.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A drawing a check point was marked on (row of aqjc_drawing).
 */
public class Dwging {

    private String drawingName;
    /**
     * drawingPath is stored as given; nothing here checks that a file exists there.
     */
    private String drawingPath;
    private String id;
    private String projectId;
    /**
     * uploaded is an int that reads 0 until set; this class gives its values no meaning of its
     * own.
     */
    private int uploaded;
    private String userId;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
