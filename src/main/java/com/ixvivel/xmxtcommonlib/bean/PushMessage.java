/*
 * Carries one push notification or reply as a Serializable bean, with string and int fields
 * reached through getter/setter pairs. Several fields hold coded values described in their
 * comments, such as module, push type, read flag and review state, and they are stored exactly as
 * given, with no checks. Only reportProgress ("4"), state (0) and goodsDetails (an empty list) get
 * explicit defaults; the other strings start null and the other ints 0. toString prints most
 * fields and leaves out count, unit and siteId.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushMessage implements Serializable {

    /**
     * A fixed serialVersionUID lets data serialized earlier be read back after compatible field
     * changes. Changing the value makes that older data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1952069681639133049L;

    private String ID;// 主键ID
    private String classify;
    private String ModuleType;// 功能模块(0:通知，1：公告)
    private String Type;// 推送类型(0:总监系统工作通知发布\回复 1：总监个人删除工区部门\人员\区域 2:总监同意工区申请加入组织 3:总监拒绝工区申请加入组织 4:驻地系统工作通知回复 5:驻地系统公告回复)
    private String UserID;// 接收人ID
    /**
     * An int with no initializer, so a new message starts at 0, which its comment lists as unread.
     */
    private int isReaded;// 当前用户消息是否已读（0:未读 1：已读）
    private String PushManID;// 推送人ID
    private String dateTime;// 时间
    private String PushManName;// 推送人姓名，
    /**
     * Starts at 0 and is kept apart from unit, which holds the unit label as a string.
     */
    private int count;// 计量
    private String unit;// 计量单位
    private String describe;// 推送内容
    private String PushOrBack;// 推送或回复(0:推送 1：回复)
    private String url;// 超链接
    private String checkID;// 监督ID
    private String isNeedFeedback;// 是否需要回复（0:不需要 1：需要）
    private String DepName;// 部门名称
    private String siteId;//区域ID

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getJzqyRecordId() {
        return jzqyRecordId;
    }

    public void setJzqyRecordId(String jzqyRecordId) {
        this.jzqyRecordId = jzqyRecordId;
    }

    public String getRecordsAttachedId() {
        return recordsAttachedId;
    }

    public void setRecordsAttachedId(String recordsAttachedId) {
        this.recordsAttachedId = recordsAttachedId;
    }

    //对接驻地监督部项目整改使用的id---------
    private String jzqyRecordId;
    private String recordsAttachedId;
    /**
     * Defaults to "4" instead of null, so getReportProgress returns "4" until a setter or
     * deserializer stores another value.
     */
    private String reportProgress="4";
    public String getReportProgress() {
        return reportProgress;
    }

    public void setReportProgress(String reportProgress) {
        this.reportProgress = reportProgress;
    }

    //对接驻地监督部项目整改使用的id---------

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    private String projectId;

    /**
     * Returns the stored list itself, so a caller adding to it changes this message.
     */
    public List<GoodsDetail> getGoodsDetails() {
        return goodsDetails;
    }

    public void setGoodsDetails(List<GoodsDetail> goodsDetails) {
        this.goodsDetails = goodsDetails;
    }

    /**
     * Starts as an empty ArrayList, so getGoodsDetails is non-null on a new object;
     * setGoodsDetails(null) undoes that. Java serialization of a non-empty list also requires
     * GoodsDetail to be Serializable, otherwise writeObject throws NotSerializableException.
     */
    private List<GoodsDetail> goodsDetails = new ArrayList<GoodsDetail>();


    /**
     * Unlike the other coded fields this one is an int, so 0, the unreviewed value in its comment,
     * applies without any setter call.
     */
    private int state = 0;// 审核状态(0:未审核1：通过 2：拒绝)

    /**
     * Does nothing itself; every default comes from the field initializers.
     */
    public PushMessage() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCheckID() {
        return checkID;
    }

    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }

    public String getModuleType() {
        return ModuleType;
    }

    public void setModuleType(String moduleType) {
        ModuleType = moduleType;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getPushOrBack() {
        return PushOrBack;
    }

    public void setPushOrBack(String pushOrBack) {
        PushOrBack = pushOrBack;
    }

    public String getIsNeedFeedback() {
        return isNeedFeedback;
    }

    public void setIsNeedFeedback(String isNeedFeedback) {
        this.isNeedFeedback = isNeedFeedback;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getPushManID() {
        return PushManID;
    }

    public void setPushManID(String pushManID) {
        PushManID = pushManID;
    }

    public String getPushManName() {
        return PushManName;
    }

    public void setPushManName(String pushManName) {
        PushManName = pushManName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    @Override
    public String toString() {
        // String concatenation turns null into the text null, so a null ID prints as ID='null',
        // the same as the literal string "null". goodsDetails prints through the list's toString,
        // which calls toString on each GoodsDetail.
        return "PushMessage{" +
                "ID='" + ID + '\'' +
                ", classify='" + classify + '\'' +
                ", ModuleType='" + ModuleType + '\'' +
                ", Type='" + Type + '\'' +
                ", UserID='" + UserID + '\'' +
                ", isReaded=" + isReaded +
                ", PushManID='" + PushManID + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", PushManName='" + PushManName + '\'' +
                ", describe='" + describe + '\'' +
                ", PushOrBack='" + PushOrBack + '\'' +
                ", url='" + url + '\'' +
                ", checkID='" + checkID + '\'' +
                ", isNeedFeedback='" + isNeedFeedback + '\'' +
                ", DepName='" + DepName + '\'' +
                ", state=" + state +
                ", jzqyRecordId='" + jzqyRecordId + '\'' +
                ", recordsAttachedId='" + recordsAttachedId + '\'' +
                ", reportProgress='" + reportProgress + '\'' +
                ", projectId='" + projectId + '\'' +
                ", goodsDetails=" + goodsDetails +
                '}';
    }
}
