/*
 * Plain holder of a drawing's id, name, network address, local save path and related ids, with an
 * int state that reads 0 until set. Unlike most of the beans here it is not Serializable, so it
 * cannot be put in an Intent or Bundle as a Serializable.
 */
package com.ixvivel.zlys.bean;

public class BluePrint {
    private String id;
    private String name;
    private String netUrl;
    /**
     * netUrl and savePath are independent strings; setting one does not derive or check the other.
     */
    private String savePath;
    private String singleID;
    /**
     * state is a primitive int with no named values here, so 0 is also the value of an instance
     * that was never set.
     */
    private int state;
    private String userID;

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

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSingleID() {
        return singleID;
    }

    public void setSingleID(String singleID) {
        this.singleID = singleID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
