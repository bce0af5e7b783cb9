/*
 * Holds one project stage as seven strings: id, name, value, order number, build date, a selected
 * flag and project type. The class implements Serializable, so instances can go through Java
 * object serialization. Every field starts null and is only read and assigned, with no parsing.
 */
package com.ixvivel.cloudzljc.bean;

import java.io.Serializable;

/**
 * 项目阶段
 */
public class Stage implements Serializable {

    /** 阶段ID **/
    private String ID;
    /** 阶段名称 **/
    private String StageName;
    /** 阶段值 **/
    private String StageValue;
    /** 排序 **/
    private String OrderNum;
    /** 创建时间 **/
    private String BuildDate;
    /** 单选框是否选中【是：1，否：0】 **/
    private String IsSelect;
    /** 【项目类型】**/
    private String PrjType;

    public String getID() {
        return ID;
    }
    public void setID(String iD) {
        ID = iD;
    }
    public String getStageName() {
        return StageName;
    }
    public void setStageName(String stageName) {
        StageName = stageName;
    }
    public String getStageValue() {
        return StageValue;
    }
    public void setStageValue(String stageValue) {
        StageValue = stageValue;
    }
    /**
     * The order number is a string, so sorting on it directly compares text, and "10" comes before
     * "2".
     */
    public String getOrderNum() {
        return OrderNum;
    }
    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }
    public String getBuildDate() {
        return BuildDate;
    }
    public void setBuildDate(String buildDate) {
        BuildDate = buildDate;
    }
    /**
     * Per the field comment this is the string "1" when selected and "0" when not, so compare it
     * with equals rather than treating it as a boolean.
     */
    public String getIsSelect() {
        return IsSelect;
    }
    public void setIsSelect(String isSelect) {
        IsSelect = isSelect;
    }
    public String getPrjType()
    {
        return PrjType;
    }
    public void setPrjType(String prjType)
    {
        PrjType = prjType;
    }

    @Override
    public String toString()
    {
        // Prints all seven fields for logging.
        return "Stage [ID=" + ID + ", StageName=" + StageName
                + ", StageValue=" + StageValue + ", OrderNum=" + OrderNum
                + ", BuildDate=" + BuildDate + ", IsSelect=" + IsSelect
                + ", PrjType=" + PrjType + "]";
    }

}
