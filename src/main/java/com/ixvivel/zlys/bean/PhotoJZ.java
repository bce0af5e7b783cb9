/*
 * Plain data holder for one photo entry. Only the file path and the int photo_type can be read
 * back; the record id, sampling frequency and _id can only be set through this class.
 */
package com.ixvivel.zlys.bean;

public class PhotoJZ {
    private String path;
    private int photo_type;
    private String checkrecords_id;
    /**
     * A primitive int, so it reads 0 until setSamplingfrequency is called.
     */
    private int samplingfrequency;
    private String _id;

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

    public void setCheckrecords_id(String checkrecords_id) {
        this.checkrecords_id = checkrecords_id;
    }

    public void setSamplingfrequency(int samplingfrequency) {
        this.samplingfrequency = samplingfrequency;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
