package com.ixvivel.cloudzljc.bean;

/**
 * 检查结果 (a zljc_checkresult row), the legacy form of entity.Bean_CheckResult.
 */
public class CheckResult {
    private String id;
    private String checkDetailId;
    private String checkDescription;
    private int checkResult;
    private String checkTime;
    private String ownerManId;
    private String ownerManName;
    private int uploaded;
    private String itemId;
    private String checkAccordingTo;
    private int forced;
    private String standardId;
    private String standardName;
    private String standardItem;
    private String recheckRequire;
    private String drawingId;
    private String drawingPath;
    private String pointXY;
    private String audioPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckDetailId() {
        return checkDetailId;
    }

    public void setCheckDetailId(String checkDetailId) {
        this.checkDetailId = checkDetailId;
    }

    public String getCheckDescription() {
        return checkDescription;
    }

    public void setCheckDescription(String checkDescription) {
        this.checkDescription = checkDescription;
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

    public String getOwnerManId() {
        return ownerManId;
    }

    public void setOwnerManId(String ownerManId) {
        this.ownerManId = ownerManId;
    }

    public String getOwnerManName() {
        return ownerManName;
    }

    public void setOwnerManName(String ownerManName) {
        this.ownerManName = ownerManName;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCheckAccordingTo() {
        return checkAccordingTo;
    }

    public void setCheckAccordingTo(String checkAccordingTo) {
        this.checkAccordingTo = checkAccordingTo;
    }

    public int getForced() {
        return forced;
    }

    public void setForced(int forced) {
        this.forced = forced;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getStandardItem() {
        return standardItem;
    }

    public void setStandardItem(String standardItem) {
        this.standardItem = standardItem;
    }

    public String getRecheckRequire() {
        return recheckRequire;
    }

    public void setRecheckRequire(String recheckRequire) {
        this.recheckRequire = recheckRequire;
    }

    public String getDrawingId() {
        return drawingId;
    }

    public void setDrawingId(String drawingId) {
        this.drawingId = drawingId;
    }

    public String getDrawingPath() {
        return drawingPath;
    }

    public void setDrawingPath(String drawingPath) {
        this.drawingPath = drawingPath;
    }

    public String getPointXY() {
        return pointXY;
    }

    public void setPointXY(String pointXY) {
        this.pointXY = pointXY;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
