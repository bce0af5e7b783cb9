/*
 * Holds one quality-assurance index together with the record of a single-item check against it.
 * The first group of fields describes the index: number, title, standard, type, action, stage,
 * major type and score list. The fields from recordId on hold what the check produced:
 * involvement, problem text, score, photos, result, recheck state, date, follow-up check and
 * upload flag. Every value is a String except photos and checkAgain, and the only logic is the
 * defaults on reCheckResult and uploaded and the text built by toString.
 */
package com.ixvivel.cloudzljc.entity;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.List;

/**
 *  实体类	质量保证体系 指标编码、质量管理动作、验收阶段、主要分类 根据项目类型获取的字段
 *
 */
public class ZLBZH_zb implements Serializable{
	private static final long serialVersionUID = 1L;
	private String ID;
	private String RoleID;
	private String ITID;
	private String IndexNum;
	private String IndexTitle;
	private String IndexStandard;
	private String IndexMark;
	private String LawID;
	private String BuildDate;
	private String IsValid;
	private String TypeString;
	private String ActionString;
	private String StageString;
	private String OrderNum;
	private String IsMust;//可否单项检查
	private String MajorType;
	/**
	 * Held as a single String rather than a list, so any splitting into per-item scores happens
	 * wherever it is read.
	 */
	private String ScoreList;//每个主要分类的  各项单项得分列表
	
	// 单项检查
	private String recordId;
	private String userId;
	private String itemId;
	/**
	 * involve is a separate field from the -1 code of result, and nothing here ties the two
	 * together.
	 */
	private String involve;
	private String problemDescription;
	/**
	 * score is text too, so sums or comparisons need parsing first; it stays null until setScore
	 * runs.
	 */
	private String score;
	private String recheckTime;
	/**
	 * photos is null until set. Serializing this object with a non-empty list needs
	 * Bean_CheckPicture to be Serializable, otherwise Java serialization throws
	 * NotSerializableException.
	 */
	private List<Bean_CheckPicture> photos;
	/**
	 * -1 不涉及
		1 合格
		2 不合格
	 */
	private String result;
	/**
	 * 0：未复检
	 * 1：复检合格
	 * 2：复检不合格
	 */
	private String reCheckResult="0";//字段：0、1、2
	private String projectId;
	private String checkDate;
	/**
	 * When checkAgain is non-null it is serialized with this object, so Bean_CheckAgain must then
	 * be Serializable.
	 */
	private Bean_CheckAgain checkAgain;
	// 是否上传（字段0 未上传 1 上传服务器）
	private String uploaded="0";
	
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getRoleID() {
		return RoleID;
	}
	public void setRoleID(String roleID) {
		RoleID = roleID;
	}
	public String getITID() {
		return ITID;
	}
	public void setITID(String iTID) {
		ITID = iTID;
	}
	public String getIndexNum() {
		return IndexNum;
	}
	public void setIndexNum(String indexNum) {
		IndexNum = indexNum;
	}
	public String getIndexTitle() {
		return IndexTitle;
	}
	public void setIndexTitle(String indexTitle) {
		IndexTitle = indexTitle;
	}
	public String getIndexStandard() {
		return IndexStandard;
	}
	public void setIndexStandard(String indexStandard) {
		IndexStandard = indexStandard;
	}
	public String getIndexMark() {
		return IndexMark;
	}
	public void setIndexMark(String indexMark) {
		IndexMark = indexMark;
	}
	public String getLawID() {
		return LawID;
	}
	public void setLawID(String lawID) {
		LawID = lawID;
	}
	public String getBuildDate() {
		return BuildDate;
	}
	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}
	public String getIsValid() {
		return IsValid;
	}
	public void setIsValid(String isValid) {
		IsValid = isValid;
	}
	public String getTypeString() {
		return TypeString;
	}
	public void setTypeString(String typeString) {
		TypeString = typeString;
	}
	public String getActionString() {
		return ActionString;
	}
	public void setActionString(String actionString) {
		ActionString = actionString;
	}
	public String getStageString() {
		return StageString;
	}
	public void setStageString(String stageString) {
		StageString = stageString;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	public String getIsMust() {
		return IsMust;
	}
	public void setIsMust(String isMust) {
		IsMust = isMust;
	}
	public String getMajorType() {
		return MajorType;
	}
	public void setMajorType(String majorType) {
		MajorType = majorType;
	}
	public String getScoreList() {
		return ScoreList;
	}
	public void setScoreList(String scoreList) {
		ScoreList = scoreList;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getInvolve() {
		return involve;
	}
	public void setInvolve(String involve) {
		this.involve = involve;
	}
	public String getProblemDescription() {
		return problemDescription;
	}
	public void setProblemDescription(String problemDescription) {
		this.problemDescription = problemDescription;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getRecheckTime() {
		return recheckTime;
	}
	public void setRecheckTime(String recheckTime) {
		this.recheckTime = recheckTime;
	}
	public List<Bean_CheckPicture> getPhotos() {
		return photos;
	}
	public void setPhotos(List<Bean_CheckPicture> photos) {
		this.photos = photos;
	}
	/**
	 * result has no default, so a fresh object returns null, which matches none of the three
	 * codes. Compare codes with equals, for example "1".equals(getResult()), since == on Strings
	 * tests identity.
	 */
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * reCheckResult defaults to "0", so an object that was never rechecked already reads as not
	 * rechecked without any setter call.
	 */
	public String getReCheckResult() {
		return reCheckResult;
	}
	public void setReCheckResult(String reCheckResult) {
		this.reCheckResult = reCheckResult;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getCheckDate() {
		return checkDate;
	}
	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}
	public Bean_CheckAgain getCheckAgain() {
		return checkAgain;
	}
	public void setCheckAgain(Bean_CheckAgain checkAgain) {
		this.checkAgain = checkAgain;
	}
	/**
	 * uploaded starts at "0", so a newly built record counts as not uploaded until
	 * setUploaded("1") runs.
	 */
	public String getUploaded() {
		return uploaded;
	}
	public void setUploaded(String uploaded) {
		this.uploaded = uploaded;
	}
	@Override
	public String toString() {
		// photos and checkAgain are printed through their own toString, and a null list or object
		// prints as the text null.
		return "ZLBZH_zb [ID=" + ID + ", RoleID=" + RoleID + ", ITID=" + ITID
				+ ", IndexNum=" + IndexNum + ", IndexTitle=" + IndexTitle
				+ ", IndexStandard=" + IndexStandard + ", IndexMark="
				+ IndexMark + ", LawID=" + LawID + ", BuildDate=" + BuildDate
				+ ", IsValid=" + IsValid + ", TypeString=" + TypeString
				+ ", ActionString=" + ActionString + ", StageString="
				+ StageString + ", OrderNum=" + OrderNum + ", IsMust=" + IsMust
				+ ", MajorType=" + MajorType + ", ScoreList=" + ScoreList
				+ ", recordId=" + recordId + ", userId=" + userId + ", itemId="
				+ itemId + ", involve=" + involve + ", problemDescription="
				+ problemDescription + ", score=" + score + ", recheckTime="
				+ recheckTime + ", photos=" + photos + ", result=" + result
				+ ", reCheckResult=" + reCheckResult + ", projectId="
				+ projectId + ", checkDate=" + checkDate + ", checkAgain="
				+ checkAgain + ", uploaded=" + uploaded + "]";
	}
	/**
	 * Static accessor for the fixed serialVersionUID of 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
