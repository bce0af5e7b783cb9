/*
 * Special-check header for a project: ID, name, begin and end dates, upload state, version,
 * operator and a list of detail rows. Accessors store and return fields as given, and getUploaded
 * and isUploaded both return the same upload int.
 */
package com.ixvivel.cloudzljc.entity;

import java.util.ArrayList;

/**
 * 专项检查 问题
 *
 */

public class Bean_SpecialCheck {

    private String ProjectID;

    private String SpecialCheckID;// 主键ID

    /**
     * Begin and end dates are plain strings; nothing here checks that the end comes after the
     * beginning.
     */
    private String BeginCheckDate;// 开始日期

    private String EndCheckDate;// 结束日期

    private String SpecialCheckName; // 专项检查名称

    /**
     * 0 not uploaded, 1 uploaded, 2 downloaded; with no initializer it starts at 0.
     */
    private int Uploaded; // 0 未上传    1 已上传    2   已下载

    /**
     * Primitive int, so an unset version reads as 0.
     */
    private int MyVersion;

    /**
     * Set separately from ProjectID; nothing here ties the operator to the project.
     */
    private String UserID;// 操作人员ID

    /**
     * Named like its element type, which Java keeps apart by context. It starts null, and the
     * getter returns this list itself, not a copy.
     */
    private ArrayList<Bean_SpecialCheckDetail> Bean_SpecialCheckDetail;

    public int getUploaded() {
        return Uploaded;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    /**
     * Prints every scalar field but not the detail list.
     */
    @Override
    public String toString() {
        return "Bean_SpecialCheck [UnitProjectID=" + ProjectID
                + ", SpecialCheckID=" + SpecialCheckID + ", BeginCheckDate="
                + BeginCheckDate + ", EndCheckDate=" + EndCheckDate
                + ", SpecialCheckName=" + SpecialCheckName + ", Uploaded="
                + Uploaded + ", MyVersion=" + MyVersion + ", UserID=" + UserID + "]";
    }

    public String getProjectID() {
        return ProjectID;
    }

    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }

    public String getSpecialCheckID() {
        return SpecialCheckID;
    }

    public void setSpecialCheckID(String specialCheckID) {
        SpecialCheckID = specialCheckID;
    }

    public String getBeginCheckDate() {
        return BeginCheckDate;
    }

    public void setBeginCheckDate(String beginCheckDate) {
        BeginCheckDate = beginCheckDate;
    }

    public String getEndCheckDate() {
        return EndCheckDate;
    }

    public void setEndCheckDate(String endCheckDate) {
        EndCheckDate = endCheckDate;
    }

    public String getSpecialCheckName() {
        return SpecialCheckName;
    }

    public void setSpecialCheckName(String specialCheckName) {
        SpecialCheckName = specialCheckName;
    }

    public int isUploaded() {
        return Uploaded;
    }

    public void setUploaded(int uploaded) {
        Uploaded = uploaded;
    }

    public int getMyVersion() {
        return MyVersion;
    }

    public void setMyVersion(int myVersion) {
        MyVersion = myVersion;
    }

    public ArrayList<Bean_SpecialCheckDetail> getBean_SpecialCheckDetail() {
        return Bean_SpecialCheckDetail;
    }

    public void setBean_SpecialCheckDetail(
            ArrayList<Bean_SpecialCheckDetail> bean_SpecialCheckDetail) {
        Bean_SpecialCheckDetail = bean_SpecialCheckDetail;
    }

}
