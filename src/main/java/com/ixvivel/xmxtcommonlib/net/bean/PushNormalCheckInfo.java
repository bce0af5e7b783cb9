/*
 * Plain data holder for one check record: seventeen String fields, each read and written only
 * through its own getter and setter, with no checks or conversion. Every field starts as null and
 * stays null until its setter runs, so callers must handle null for any value that was never
 * supplied.
 */
package com.ixvivel.xmxtcommonlib.net.bean;

public class PushNormalCheckInfo {
    private String ID;
    private String ProjectName;
    private String SingleName;
    /**
     * CheckID and ID are set independently, and nothing here ties one to the other.
     */
    private String CheckID;
    private String ItemName;
    private String CheckPart;
    private String RealName;
    /**
     * Times are stored as raw text with no parsing, ordering or format check, so comparing
     * CheckTime with ReCheckTime requires the caller to parse both.
     */
    private String CheckTime;
    private String Description;
    /**
     * The result is free text, not a flag or a number, so any test of its value has to compare
     * strings.
     */
    private String CheckResult;
    private String Rectification;
    private String StandardItem;
    /**
     * StandardID, StandardItem and StandardName each have their own setter, so nothing keeps the
     * three consistent.
     */
    private String StandardID;
    private String StandardName;
    private String ItemContentID;
    private String OwnerManID;

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String value) {
        this.ProjectName = value;
    }

    public String getSingleName() {
        return SingleName;
    }

    public void setSingleName(String value) {
        this.SingleName = value;
    }

    public String getCheckID() {
        return CheckID;
    }

    public void setCheckID(String value) {
        this.CheckID = value;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String value) {
        this.ItemName = value;
    }

    public String getCheckPart() {
        return CheckPart;
    }

    public void setCheckPart(String value) {
        this.CheckPart = value;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String value) {
        this.RealName = value;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String value) {
        this.CheckTime = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        this.Description = value;
    }

    public String getCheckResult() {
        return CheckResult;
    }

    public void setCheckResult(String value) {
        this.CheckResult = value;
    }

    public String getRectification() {
        return Rectification;
    }

    public void setRectification(String value) {
        this.Rectification = value;
    }

    public String getStandardItem() {
        return StandardItem;
    }

    public void setStandardItem(String value) {
        this.StandardItem = value;
    }

    public String getStandardID() {
        return StandardID;
    }

    public void setStandardID(String value) {
        this.StandardID = value;
    }

    public String getStandardName() {
        return StandardName;
    }

    public void setStandardName(String value) {
        this.StandardName = value;
    }

    public String getItemContentID() {
        return ItemContentID;
    }

    public void setItemContentID(String value) {
        this.ItemContentID = value;
    }

    public String getOwnerManID() {
        return OwnerManID;
    }

    public void setOwnerManID(String value) {
        this.OwnerManID = value;
    }

    /**
     * Declared after the other accessors, but it behaves like every other field: it stays null
     * until setReCheckTime is called, and nothing links it to CheckTime.
     */
    private String ReCheckTime;

    public String getReCheckTime() {
        return ReCheckTime;
    }

    public void setReCheckTime(String value) {
        this.ReCheckTime = value;
    }
}
