/*
 * Holds one filled-in check table record: table ids, ProjectID, SingleID, UserID, the table name,
 * the creation time, the table content as a JSON string, a drawing path, three int flags,
 * waterPeriodID and signNameList. Most fields are public and also have getters and setters, so
 * callers may use either. toString prints every field, including the list.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.util.ArrayList;
import java.util.List;

public class CheckInfoDetail {
	private static final long serialVersionUID = 1L;
	/**
	 * These fields are public, so code can write them directly and skip the setters. The setters
	 * do nothing beyond assignment, so both routes give the same result.
	 */
	public String uTableID;
	public String TableID;
	public String ProjectID;
	public String SingleID;
	public String UserID;
	public String uTableName;
	public String CreateTime;
	public String JsonStr;
	public String DrawingPath;
	/**
	 * IsUpload, ModuleType and IsHavePhoto are ints that are 0 after the no-argument constructor
	 * until set.
	 */
	public int IsUpload;
	public int ModuleType;
	public int IsHavePhoto;
	public String waterPeriodID;
	/**
	 * Starts as an empty ArrayList, so getSignNameList returns a list that can be iterated at
	 * once. setSignNameList may replace it with any list, including null.
	 */
	private List<SignNameSGJLXCSY> signNameList = new ArrayList<>();

	public CheckInfoDetail() {
		super();
	}

	public String getuTableID() {
		return uTableID;
	}

	public void setuTableID(String uTableID) {
		this.uTableID = uTableID;
	}

	public String getTableID() {
		return TableID;
	}

	public void setTableID(String tableID) {
		TableID = tableID;
	}

	public String getProjectID() {
		return ProjectID;
	}

	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}

	public String getSingleID() {
		return SingleID;
	}

	public void setSingleID(String singleID) {
		SingleID = singleID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getuTableName() {
		return uTableName;
	}

	public void setuTableName(String uTableName) {
		this.uTableName = uTableName;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getJsonStr() {
		return JsonStr;
	}

	public void setJsonStr(String jsonStr) {
		JsonStr = jsonStr;
	}

	public String getDrawingPath() {
		return DrawingPath;
	}

	public void setDrawingPath(String drawingPath) {
		DrawingPath = drawingPath;
	}

	public int getIsUpload() {
		return IsUpload;
	}

	public void setIsUpload(int isUpload) {
		IsUpload = isUpload;
	}

	public int getModuleType() {
		return ModuleType;
	}

	public void setModuleType(int moduleType) {
		ModuleType = moduleType;
	}

	public int getIsHavePhoto() {
		return IsHavePhoto;
	}

	public void setIsHavePhoto(int isHavePhoto) {
		IsHavePhoto = isHavePhoto;
	}

	public String getWaterPeriodID() {
		return waterPeriodID;
	}

	public void setWaterPeriodID(String waterPeriodID) {
		this.waterPeriodID = waterPeriodID;
	}

	public List<SignNameSGJLXCSY> getSignNameList() {
		return signNameList;
	}

	/**
	 * Stores the given list reference itself, not a copy.
	 */
	public void setSignNameList(List<SignNameSGJLXCSY> signNameList) {
		this.signNameList = signNameList;
	}

	@Override
	public String toString() {
		return "CheckInfoDetail [uTableID=" + uTableID + ", TableID=" + TableID + ", ProjectID=" + ProjectID + ", SingleID=" + SingleID + ", UserID=" + UserID + ", uTableName="
				+ uTableName + ", CreateTime=" + CreateTime + ", JsonStr=" + JsonStr + ", DrawingPath=" + DrawingPath + ", IsUpload=" + IsUpload + ", ModuleType=" + ModuleType
				+ ", IsHavePhoto=" + IsHavePhoto + ", waterPeriodID=" + waterPeriodID + ", signNameList=" + signNameList + "]";
	}
}
