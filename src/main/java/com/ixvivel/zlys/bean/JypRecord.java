package com.ixvivel.zlys.bean;

import java.io.Serializable;

/**
 * One acceptance record (row of jyp_record).
 */
public class JypRecord implements Serializable {
    /**
     * No serialVersionUID is declared, so adding or removing members changes the derived value and
     * breaks loading of earlier serialized copies.
     */
    private String capacity;
    private String checkPosition;
    /**
     * checkResult and recheckResult are independent ints: setting one leaves the other unchanged,
     * and both read 0 when unset.
     */
    private int checkResult;
    /**
     * The time is caller-formatted text, and compareTo orders it by characters, so "9:00" sorts
     * after "10:00".
     */
    private String checkTime;
    private String drawingPath;
    /**
     * flowSectionId and flowSectionName are set separately, and nothing keeps the name in step
     * with the id.
     */
    private String flowSectionId;
    private String flowSectionName;
    private String id;
    private String itemId;
    private String jypId;
    private String jypName;
    /**
     * pid is an id string separate from id, and no check is made that it differs from id.
     */
    private String pid;
    private String projectId;
    private int recheckResult;
    private int unitType;
    /**
     * uploaded is an int that is 0 until set, and nothing here limits it to 0 and 1.
     */
    private int uploaded;
    private String userId;
    private String rcRecordId;

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(String checkPosition) {
        this.checkPosition = checkPosition;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getDrawingPath() {
        return drawingPath;
    }

    public void setDrawingPath(String drawingPath) {
        this.drawingPath = drawingPath;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getJypId() {
        return jypId;
    }

    public void setJypId(String jypId) {
        this.jypId = jypId;
    }

    public String getJypName() {
        return jypName;
    }

    public void setJypName(String jypName) {
        this.jypName = jypName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getRecheckResult() {
        return recheckResult;
    }

    public void setRecheckResult(int recheckResult) {
        this.recheckResult = recheckResult;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRcRecordId(String rcRecordId) {
        this.rcRecordId = rcRecordId;
    }
}
