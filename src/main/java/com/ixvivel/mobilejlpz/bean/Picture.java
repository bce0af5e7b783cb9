/*
 * Holds one picture: its id, the file path, the id of the record it belongs to, and a time as a
 * long.
 */
package com.ixvivel.mobilejlpz.bean;

public class Picture {
    private String id;
    private String path;
    private String recordId;
    /**
     * 0 when not set; the class puts no unit on it.
     */
    private long time;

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

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
