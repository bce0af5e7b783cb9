/*
 * Data holder for a photo linked to a record and a user. It keeps a file path, a creation date as
 * text and two int kinds, and each field has an unchecked getter and setter.
 */
package com.ixvivel.zlys.bean;

public class SignNamePhoto {
    /**
     * A String, so whatever date text the caller stores is returned unchanged; nothing here parses
     * it.
     */
    private String createDate;
    private String id;
    /**
     * modeType and type are primitives and read 0 until set, so an unset value cannot be told
     * apart from an explicit 0.
     */
    private int modeType;
    private String path;
    private String recordId;
    private int type;
    private String userId;
    private String userName;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
