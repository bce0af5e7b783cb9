/*
 * Login record for one inspector: project, user ID and name, password, last login date and user
 * type, all stored and returned as given.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 登陆查询实体类
 *
 */

public class Bean_Login {
    private String ProjectID; // 最终检查工程ID

    private String UserID; // 检查人ID

    private String UserName; // 检查人

    private String PassWord; // 密码

    private String LoginDate; // 上次登陆日期

    // 用户的类型：0是普通，1是管理员超权
    private String UserType = "";

    /**
     * Prints every field, starting with UserID rather than ProjectID.
     */
    @Override
    public String toString() {
        return "Bean_Login [UserID=" + UserID + ", UserName=" + UserName
                + ", PassWord=" + PassWord + ", LoginDate=" + LoginDate
                + ", ProjectID=" + ProjectID + ", UserType=" + UserType + "]";
    }

    public String getProjectID() {
        return ProjectID;
    }

    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getLoginDate() {
        return LoginDate;
    }

    public void setLoginDate(String loginDate) {
        LoginDate = loginDate;
    }

    /**
     * The type is text holding 0 for ordinary or 1 for administrator, so it is compared as a
     * string; it starts as "" while every other field starts null.
     */
    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

}
