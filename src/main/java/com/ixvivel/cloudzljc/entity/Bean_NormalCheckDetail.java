/*
 * One detail row of a routine check: its own ID, the check ID it belongs to, the checked part as
 * text and as an ID with a type code, the inspector, the item name and the construction flow
 * section. All accessors store and return fields directly.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 常规检查模块 记录明细表
 *
 */

public class Bean_NormalCheckDetail {

    private String NormalCheckID;// 检查项ID

    private String NormalCheckDetailID;// 主键ID

    /**
     * CheckPart and UserID start as "", while fbfxName, flowSectionId, flowSectionName and partId
     * start null, so callers must handle both empty and null values.
     */
    private String CheckPart = "";// 检查部位

    private String UserID = "";

    private String fbfxName;
    /**
     * flowSectionId and flowSectionName are set separately; nothing here keeps the name in step
     * with the ID.
     */
    private String flowSectionId;//施工段落
    private String flowSectionName;//施工段落名称
    private String partId;//检查部位 id
    /**
     * Defaults to 0; what each value means comes from an external dictionary.
     */
    private int partType = 0;//检查部位类型，参见public字典

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public String getNormalCheckID() {
        return NormalCheckID;
    }

    public void setNormalCheckID(String normalCheckID) {
        NormalCheckID = normalCheckID;
    }

    public String getNormalCheckDetailID() {
        return NormalCheckDetailID;
    }

    public void setNormalCheckDetailID(String normalCheckDetailID) {
        NormalCheckDetailID = normalCheckDetailID;
    }

    public String getCheckPart() {
        return CheckPart;
    }

    public void setCheckPart(String checkPart) {
        CheckPart = checkPart;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getFbfxName() {
        return fbfxName;
    }

    public void setFbfxName(String fbfxName) {
        this.fbfxName = fbfxName;
    }

    public String getFlowSectionId() {
        return flowSectionId;
    }

    public void setFlowSectionId(String flowSectionId) {
        this.flowSectionId = flowSectionId;
    }

    public String getFlowSectionName() {
        return flowSectionName;
    }

    public void setFlowSectionName(String flowSectionName) {
        this.flowSectionName = flowSectionName;
    }

    /**
     * Leaves out partId and partType, so two rows that differ only there print the same.
     */
    @Override
    public String toString() {
        return "Bean_NormalCheckDetail [NormalCheckID=" + NormalCheckID
                + ", NormalCheckDetailID=" + NormalCheckDetailID
                + ", CheckPart=" + CheckPart + ", UserID=" + UserID + ", fbfxName="
                + fbfxName + ", flowSectionId=" + flowSectionId + ", flowSectionName="
                + flowSectionName + "]";
    }
}
