package com.ixvivel.zlys.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives one from the class
 * members, and changing those members breaks reading of photos serialized earlier.
 */
public class Photo implements Serializable {
    private String checkItemID;
    private String hcRecordId;
    private String id;
    private String name;
    private String path;
    private int photo_type;
    private String takePlace;
    private String takeTime;
    /**
     * upload is an int that defaults to 0, and the class fixes no meaning for its values.
     */
    private int upload;

    public String getCheckItemID() {
        return checkItemID;
    }

    public void setCheckItemID(String checkItemID) {
        this.checkItemID = checkItemID;
    }

    public String getHcRecordId() {
        return hcRecordId;
    }

    public void setHcRecordId(String hcRecordId) {
        this.hcRecordId = hcRecordId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPhoto_type() {
        return photo_type;
    }

    public void setPhoto_type(int photo_type) {
        this.photo_type = photo_type;
    }

    public String getTakePlace() {
        return takePlace;
    }

    public void setTakePlace(String takePlace) {
        this.takePlace = takePlace;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
