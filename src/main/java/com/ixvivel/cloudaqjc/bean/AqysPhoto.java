/*
 * Plain holder of one photo record: three string fields, each read and written only through its
 * own getter and setter, with no checks, so every field stays null until its setter runs.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A photo of a safety acceptance item (row of aqjc_aqys_photo_item).
 */
public class AqysPhoto {

    private String checkId;
    private String id;
    private String path;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
