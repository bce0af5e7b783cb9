package com.ixvivel.mobile_xmxt.bean;

/**
 * One area of the standards filter: id, parent id and name.
 */
public class AreaInfo {
    private String _id;
    private String pid;
    private String name;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
