/*
 * Each getter returns its field and each setter overwrites it, with no checks and no other logic,
 * so any value, null included, is stored as given.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * A photo of a feedback (table feedBackPhoto); Upload is 1 once sent.
 */
public class PushPhoto implements Serializable {
    private String Id;
    private String Name;
    private String Path;
    private String Take_time;
    /**
     * Upload is a primitive int, so a new instance reads 0 until setUpload is called.
     */
    private int Upload;
    /**
     * Record_id is kept as a plain string; nothing here checks that it matches an existing record.
     */
    private String Record_id;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getTake_time() {
        return Take_time;
    }

    public void setTake_time(String Take_time) {
        this.Take_time = Take_time;
    }

    public int getUpload() {
        return Upload;
    }

    public void setUpload(int Upload) {
        this.Upload = Upload;
    }

    public String getRecord_id() {
        return Record_id;
    }

    public void setRecord_id(String Record_id) {
        this.Record_id = Record_id;
    }

}
