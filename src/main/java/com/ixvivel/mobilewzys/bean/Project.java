/*
 * Holds one project node, which can own a list of child Project objects in monomers, so a single
 * type forms a tree. String fields start empty rather than null, apart from monomers, which is
 * null until setMonomers runs. Some fields have sentinel defaults: myVersion and projectState
 * start at -1, and uploaded, myOrder, currentChecked, isDelete and fromNet start at 0. The
 * selection flag is public, so it can be changed with or without its setter.
 */
package com.ixvivel.mobilewzys.bean;

import java.util.List;

public class Project {
	private String id = "";
	/**
	 * Defaults to 0 until setAreaId runs.
	 */
	private int areaId;
	private String parentId = "";// 月份 0 年份
	private String companyId = "";// 公司id 年份 -1
	private String userId = "";
	private String projecName = "";
	private int projectType = 0;
	private String structureType = "";
	private int uploaded = 0;// 上传了多少
	private int myOrder = 0;// 排序
	/**
	 * A new instance reports -1 until a version is set.
	 */
	private int myVersion = -1;// 版本 默认从开始 -1
	/**
	 * A new instance starts at -1, the downloaded-without-base-data state; 0 means the project was
	 * created locally.
	 */
	private int projectState = -1;// 项目状态-1：从服务器下载项目，但是没有从服务器下载基础数据 0：刚在本地创建项目

	private int currentChecked = 0;// 时候上传基础数据 当前被选中的

	/**
	 * Null until set; code that walks the tree has to handle null as well as an empty list.
	 */
	private List<Project> monomers;

	/**
	 * Public as well as wrapped by isSelected and setSelected, so direct writes skip the setter.
	 */
	public boolean isSelected = false;// 是否统计过了

	public List<Project> getMonomers() {
		return monomers;
	}

	/**
	 * Kept as text; the yyyy-MM-dd HH:mm:ss pattern is not enforced by the setter.
	 */
	private String BuildDate = ""; //  yyyy-MM-dd HH:mm:ss
	//isDelete 默认 0 不删除,删除逻辑是 1
	private int isDelete;
	
	public void setMonomers(List<Project> monomers) {
		this.monomers = monomers;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProjecName() {
		return projecName;
	}

	public void setProjecName(String projecName) {
		this.projecName = projecName;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public String getStructureType() {
		return structureType;
	}

	public void setStructureType(String structureType) {
		this.structureType = structureType;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public int getMyOrder() {
		return myOrder;
	}

	public void setMyOrder(int myOrder) {
		this.myOrder = myOrder;
	}

	public int getMyVersion() {
		return myVersion;
	}

	public void setMyVersion(int myVersion) {
		this.myVersion = myVersion;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getProjectState() {
		return projectState;
	}

	public void setProjectState(int projectState) {
		this.projectState = projectState;
	}

	public int getCurrentChecked() {
		return currentChecked;
	}

	public void setCurrentChecked(int currentChecked) {
		this.currentChecked = currentChecked;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getBuildDate() {
		return BuildDate;
	}

	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	
	

	@Override
	public String toString() {
		// Prints only this node's own fields; the child list is not printed, so the output does
		// not grow with the tree.
		return "Project [id=" + id + ", parentId=" + parentId + ", companyId=" + companyId + ", userId=" + userId
				+ ", projecName=" + projecName + ", projectType=" + projectType + ", structureType=" + structureType
				+ ", uploaded=" + uploaded + ", myOrder=" + myOrder + ", myVersion=" + myVersion + ", areaId=" + areaId
				+ ", projectState=" + projectState + ", currentChecked=" + currentChecked + ", isSelected=" + isSelected
				+ ", BuildDate=" + BuildDate + ", isDelete=" + isDelete + "]";
	}

	/**
	 * Stays 0 unless setFromNet is called.
	 */
	private int fromNet = 0;// 是否从服务器上获得 默认是0 不是

	public int getFromNet() {
		return fromNet;
	}

	public void setFromNet(int fromNet) {
		this.fromNet = fromNet;
	}

}
