/*
 * Routine-check header: unit project, check ID, date, inspector and upload state, plus the list of
 * detail rows belonging to the check; accessors store and return values as given.
 */
package com.ixvivel.cloudzljc.entity;

import java.util.ArrayList;

/**
 * 常规检查实体类
 *
 */

public class Bean_NormalCheck {

    private String UserID;// 检查人ID

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    @Override
    public String toString() {
        return "Bean_NormalCheck [UnitProjectID=" + UnitProjectID
                + ", NormalCheckID=" + NormalCheckID + ", CheckDate="
                + CheckDate + ", Uploaded=" + Uploaded
                + ", UserID=" + UserID + "]";
    }

    private String UnitProjectID;// 单位工程ID

    private String NormalCheckID;// 主键ID

    private String CheckDate;// 检查日期

    /**
     * Three states: 0 not uploaded, 1 uploaded after a change, 2 uploaded unchanged; with no
     * initializer it starts at 0.
     */
    private int Uploaded;// 本地存储 （ 0：未上传，1：已上传修改，2：已上传未修改 ）

    /**
     * Named the same as its element type. Java reads the name as the type inside the generic
     * brackets and as this field in expressions, so both uses compile. Starts null.
     */
    private ArrayList<Bean_NormalCheckDetail> Bean_NormalCheckDetail;

    public String getUnitProjectID() {
        return UnitProjectID;
    }

    public void setUnitProjectID(String unitProjectID) {
        UnitProjectID = unitProjectID;
    }

    public String getNormalCheckID() {
        return NormalCheckID;
    }

    public void setNormalCheckID(String normalCheckID) {
        NormalCheckID = normalCheckID;
    }

    public String getCheckDate() {
        return CheckDate;
    }

    public void setCheckDate(String checkDate) {
        CheckDate = checkDate;
    }

    public int getUploaded() {
        return Uploaded;
    }

    public void setUploaded(int uploaded) {
        Uploaded = uploaded;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this check's details.
     */
    public ArrayList<Bean_NormalCheckDetail> getBean_NormalCheckDetail() {
        return Bean_NormalCheckDetail;
    }

    public void setBean_NormalCheckDetail(
            ArrayList<Bean_NormalCheckDetail> bean_NormalCheckDetail) {
        Bean_NormalCheckDetail = bean_NormalCheckDetail;
    }

}
