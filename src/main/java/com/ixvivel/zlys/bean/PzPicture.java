/*
 * Data holder for a picture. Only the file path can be read back; the id, record id and long time
 * can only be set through this class.
 */
package com.ixvivel.zlys.bean;

public class PzPicture {
    private String path;
    private String id;
    private String recordId;
    private long time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
