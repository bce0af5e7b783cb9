/*
 * Holds an id, a display name and an optional level id, filled through one of three constructors
 * or through setters; toString prints all three.
 */
package com.ixvivel.mobile_xmxt.bean;

public class InternationalLevelInfo {

    private String _id;
    private String name;
    private String levelId;

    public InternationalLevelInfo() {
    }

    /**
     * The two-argument form leaves levelId null, so toString shows "levelId=null" for such
     * entries.
     */
    public InternationalLevelInfo(String _id, String name) {
        this._id = _id;
        this.name = name;
    }

    public InternationalLevelInfo(String _id, String name, String levelId) {
        this._id = _id;
        this.name = name;
        this.levelId = levelId;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    @Override
    public String toString() {
        return "InternationalLevelInfo [_id=" + _id + ", name=" + name
                + ", levelId=" + levelId + "]";
    }

}
