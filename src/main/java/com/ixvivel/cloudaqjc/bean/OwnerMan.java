/*
 * Holds one responsible person of a project, with order and version ints and a boolean select
 * flag, through plain getters and setters.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A responsible person of a project (row of aqjc_dic_owner_man); select marks the one chosen in a list.
 */
public class OwnerMan {

    private String id;
    /**
     * myOrder and myVersion are ints that read 0 until set.
     */
    private int myOrder;
    private int myVersion;
    private String ownerMan;
    private String projectId;
    /**
     * select reads false until set, and nothing here stops more than one entry in a list from
     * being selected at once.
     */
    private boolean select;
    private String userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(int myOrder) {
        this.myOrder = myOrder;
    }

    public int getMyVersion() {
        return myVersion;
    }

    public void setMyVersion(int myVersion) {
        this.myVersion = myVersion;
    }

    public String getOwnerMan() {
        return ownerMan;
    }

    public void setOwnerMan(String ownerMan) {
        this.ownerMan = ownerMan;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
