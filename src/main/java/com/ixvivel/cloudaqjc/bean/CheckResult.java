/*
 * Records the outcome of checking one detail item. It holds which detail and item were checked, by
 * whom and when, a result code, legal references, recheck demands, a drawing position, audio
 * paths, and flags for upload, push and feedback. Most string fields start as "" so a fresh object
 * prints without nulls. recheck_time and FinalRiskID have no initializer and stay null until set,
 * and uploaded falls back to Java's int default of 0. The class has no logic beyond its accessors
 * and toString, and no setter validates codes or formats.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * 检查结果，风险点
 */
public class CheckResult {
    private String id = "";
    private String checkDetailId = ""; // 检查内容详情id
    private String checkDescription = ""; // 检查描述
    /**
     * No setter limits this to the three listed codes, so any int is stored as given, and a new
     * object reads 0 until setCheckResult runs.
     */
    private int checkResult = 0; // 检查结果，0=不符合，1=合格，2=不涉及
    private String checkTime = ""; // 检查时间
    private String ownerManId = ""; // 检查人id
    private String ownerManName = ""; // 检查人
    private int uploaded; // 是否上传
    private String itemId = ""; // 检查单项id
    private String checkAccordingTo = ""; // 检查依据
    private String forced = ""; // 强制性条文说明
    private String standardId = "";
    private String standardName = ""; // 法规标准名称
    private String standardItem = ""; // 法规条目
    private String recheckRequire = ""; // 复查要求
    private String drawingId = ""; // 图纸id
    private String drawingPath = ""; // 图纸路径
    /**
     * The whole position is held as one string and nothing here splits it into x and y, so its
     * format is whatever the writer stores.
     */
    private String pointXY = ""; // xy坐标
    /**
     * All recordings share this one string, so a call to setAudioPath replaces every path at once.
     */
    private String audioPath = ""; // 语音(逗号分割)
    private int isNeedFeedBack = 0; // 是否需要回复，1为需要回复，否则不需要回复
    /**
     * pushed and uploaded are separate ints, so setting one leaves the other unchanged.
     */
    private int pushed = 0; // 是否推送到服务器，0表示未推送，1表示已经推送
    /**
     * This field uses snake case unlike its neighbours, and its accessors keep that spelling as
     * getRecheck_time and setRecheck_time.
     */
    private String recheck_time;
    private String FinalRiskID;// 最终处理风险ID

    public String getRecheck_time() {
        return recheck_time;
    }

    public void setRecheck_time(String recheck_time) {
        this.recheck_time = recheck_time;
    }

    public int getPushed() {
        return pushed;
    }

    public void setPushed(int pushed) {
        this.pushed = pushed;
    }

    public int getIsNeedFeedBack() {
        return isNeedFeedBack;
    }

    public void setIsNeedFeedBack(int isNeedFeedBack) {
        this.isNeedFeedBack = isNeedFeedBack;
    }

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

    public String getForced() {
        return forced;
    }

    public void setForced(String forced) {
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

    public String getFinalRiskID() {
        return FinalRiskID;
    }

    public void setFinalRiskID(String finalRiskID) {
        FinalRiskID = finalRiskID;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are not, so an unset recheck_time appears
        // as 'null' while an untouched empty field appears as ''.
        return "CheckResult{" +
                "id='" + id + '\'' +
                ", checkDetailId='" + checkDetailId + '\'' +
                ", checkDescription='" + checkDescription + '\'' +
                ", checkResult=" + checkResult +
                ", checkTime='" + checkTime + '\'' +
                ", ownerManId='" + ownerManId + '\'' +
                ", ownerManName='" + ownerManName + '\'' +
                ", uploaded=" + uploaded +
                ", itemId='" + itemId + '\'' +
                ", checkAccordingTo='" + checkAccordingTo + '\'' +
                ", forced='" + forced + '\'' +
                ", standardId='" + standardId + '\'' +
                ", standardName='" + standardName + '\'' +
                ", standardItem='" + standardItem + '\'' +
                ", recheckRequire='" + recheckRequire + '\'' +
                ", drawingId='" + drawingId + '\'' +
                ", drawingPath='" + drawingPath + '\'' +
                ", pointXY='" + pointXY + '\'' +
                ", audioPath='" + audioPath + '\'' +
                ", isNeedFeedBack=" + isNeedFeedBack +
                ", pushed=" + pushed +
                ", recheck_time='" + recheck_time + '\'' +
                ", FinalRiskID='" + FinalRiskID + '\'' +
                '}';
    }
}
