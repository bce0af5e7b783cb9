/*
 * Holds one inspection problem: a PID tying it to its check operation, the problem text and level,
 * basis and specification references, the responsible person, check and next re-check times,
 * upload, forced, main-control, feedback and push flags, plus a drawing location and audio. All
 * accessors store and return fields directly without checking values. Several int flags have both
 * an isX and a getX accessor reading the same field, so either can be used.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 检查问题实体类
 *
 */

public class Bean_CheckResult {

    /**
     * Starts null, as do recheck_time, reckeckrequire and the drawing and audio fields; the other
     * String fields start as "".
     */
    private String check_detail_id;

    public String getPID() {
        return PID;
    }

    public void setPID(String pID) {
        PID = pID;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    private String PID = "";//每次检查操作的唯一标示 用于关联检查操作和检查结果

    private String CheckResultID = "";            // 问题检验编号

    private String ResultDescription = "";// 问题检验描述

    /**
     * No initializer, so the level is 0 until set, unlike Bean_CheckAgain, whose result starts at
     * -1.
     */
    private int CheckResult; //问题等级

    private String CheckAccordingTo = "";//检查依据

    private String CheckAccordingDescription = "";//检查依据描述

    /**
     * StandID and FbfxID hold reference IDs as strings defaulting to "", so an unset reference is
     * empty, not null.
     */
    private String StandID = "";//检查规范引用 ID

    private String FbfxID = "";//条目ID

    private String OwnerManID = "";    // 责任人ID

    private String OwnerMan = "";// 责任人

    private String CheckTime = "";//检查日期

    /**
     * getUploaded and isUploaded both return this value.
     */
    private int Uploaded = 0;//上传状态

    /**
     * Read through both isForced and getForced, which return this same int.
     */
    private int Forced = 0; // 是否强制执行

    private int MainControled = 0;//是否主控：0 否   1  是

    private String StandardName = "";// 标准名称

    private String StandardItem = "";

    private String itemName = "";//大分类名称

    /**
     * isNeedFeedBack and pushed use 0 for no and 1 for yes and start at 0, so a fresh result needs
     * neither feedback nor a push.
     */
    private int isNeedFeedBack = 0;//是否需要回传:0 不需要,1 需要

    private int pushed = 0;//是否推送询问同单位人员处理：0 否，1 是

    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String recheck_time;  //下一次复查时间

    /**
     * Defaults to 0; what each value means comes from an external dictionary, not from this class.
     */
    private int partType = 0;//检查部位类型，参见public字典

    public String getReckeckrequire() {
        return reckeckrequire;
    }

    public void setReckeckrequire(String reckeckrequire) {
        this.reckeckrequire = reckeckrequire;
    }

    public String getRecheck_time() {
        return recheck_time;
    }

    public void setRecheck_time(String recheck_time)
    {
        this.recheck_time = recheck_time;
    }

    public int getUploaded()
    {
        return Uploaded;
    }

    public String getCheck_detail_id() {
        return check_detail_id;
    }

    public void setCheck_detail_id(String check_detail_id) {
        this.check_detail_id = check_detail_id;
    }

    /**
     * Re-check requirement text, read and written through getReckeckrequire and setReckeckrequire;
     * it starts null.
     */
    private String reckeckrequire;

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

    public String getPointXy() {
        return pointXy;
    }

    public void setPointXy(String pointXy) {
        this.pointXy = pointXy;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    private String drawingId;//图纸 id
    private String drawingPath;//图纸路径
    private String pointXy;//定位点坐标
    private String audioPath;//语音路径

    public String getItemName()
    {
        return itemName;
    }

    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    /**
     * Covers the descriptive, reference, person, time and three flag fields plus Object.toString's
     * class name and hash. It leaves out the drawing, audio, feedback, push, part type and
     * re-check fields.
     */
    @Override
    public String toString()
    {
        return "Bean_CheckResult [PID=" + PID + ", CheckResultID=" + CheckResultID + ", ResultDescription=" + ResultDescription + ", CheckResult=" + CheckResult
                + ", CheckAccordingTo=" + CheckAccordingTo + ", CheckAccordingDescription=" + CheckAccordingDescription + ", StandID=" + StandID + ", FbfxID=" + FbfxID
                + ", OwnerManID=" + OwnerManID + ", OwnerMan=" + OwnerMan + ", CheckTime=" + CheckTime + ", StandardName=" + StandardName + ", StandardItem=" + StandardItem + ", ItemName=" + itemName
                + ", Uploaded="
                + Uploaded + ", Forced=" + Forced + ", MainControled=" + MainControled + ", toString()=" + super.toString() + "]";
    }

    public String getStandardName()
    {
        return StandardName;
    }

    public void setStandardName(String standardName)
    {
        StandardName = standardName;
    }

    public String getStandardItem()
    {
        return StandardItem;
    }

    public void setStandardItem(String standardItem)
    {
        StandardItem = standardItem;
    }

    public String getCheckResultID()
    {
        return CheckResultID;
    }

    public void setCheckResultID(String checkResultID)
    {
        CheckResultID = checkResultID;
    }

    public String getResultDescription()
    {
        return ResultDescription;
    }

    public void setResultDescription(String resultDescription)
    {
        ResultDescription = resultDescription;
    }

    public int getCheckResult()
    {
        return CheckResult;
    }

    public void setCheckResult(int checkResult)
    {
        CheckResult = checkResult;
    }

    public String getCheckAccordingTo()
    {
        return CheckAccordingTo;
    }

    public void setCheckAccordingTo(String checkAccordingTo)
    {
        CheckAccordingTo = checkAccordingTo;
    }

    public String getCheckAccordingDescription()
    {
        return CheckAccordingDescription;
    }

    public void setCheckAccordingDescription(String checkAccordingDescription)
    {
        CheckAccordingDescription = checkAccordingDescription;
    }

    public String getStandID()
    {
        return StandID;
    }

    public void setStandID(String standID)
    {
        StandID = standID;
    }

    public String getFbfxID()
    {
        return FbfxID;
    }

    public void setFbfxID(String fbfxID)
    {
        FbfxID = fbfxID;
    }

    public String getOwnerManID()
    {
        return OwnerManID;
    }

    public void setOwnerManID(String ownerManID)
    {
        OwnerManID = ownerManID;
    }

    public String getOwnerMan()
    {
        return OwnerMan;
    }

    public void setOwnerMan(String ownerMan)
    {
        OwnerMan = ownerMan;
    }

    public String getCheckTime()
    {
        return CheckTime;
    }

    public void setCheckTime(String checkTime)
    {
        CheckTime = checkTime;
    }

    /**
     * Same value as getUploaded; like the other isX readers here, it returns an int, not a
     * boolean.
     */
    public int isUploaded()
    {
        return Uploaded;
    }

    public void setUploaded(int uploaded)
    {
        Uploaded = uploaded;
    }

    public int isForced()
    {
        return Forced;
    }

    public void setForced(int forced)
    {
        Forced = forced;
    }

    public int isMainControled() {
        return MainControled;
    }

    public void setMainControled(int mainControled) {
        MainControled = mainControled;
    }

    public int getIsNeedFeedBack() {
        return isNeedFeedBack;
    }

    public void setIsNeedFeedBack(int isNeedFeedBack) {
        this.isNeedFeedBack = isNeedFeedBack;
    }

    public int getForced() {
        return Forced;
    }

    public int getMainControled() {
        return MainControled;
    }

    public int getPushed() {
        return pushed;
    }

    public void setPushed(int pushed) {
        this.pushed = pushed;
    }
}
