/*
 * Holds one user row, with only getters and setters and no logic.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A user who signed in on this device (row of user).
 */
public class UserInfo {

    private String id;
    /**
     * A long that defaults to 0 when unset.
     */
    private long loginDate;
    /**
     * The field and its accessors keep the spelling "passworld", so code reading it must call
     * getPassworld.
     */
    private String passworld;
    /**
     * An int that defaults to 0; what each value means is not defined here.
     */
    private int userType;
    private String username;
    private String projectId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(long loginDate) {
        this.loginDate = loginDate;
    }

    public String getPassworld() {
        return passworld;
    }

    public void setPassworld(String passworld) {
        this.passworld = passworld;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
