/*
 * Project record that is also its own child type: monomers holds further Project objects, so one
 * class covers a project and the units under it. Besides names and ids it stores int fields for
 * type, upload, order, two version numbers, area, origin, state and current selection, all kept as
 * plain values with no rules applied. Unset ints read as 0, which differs from the defaults that
 * TzglUserDBHelper gives similarly named columns of the project table, such as -1 for my_version
 * and project_state and 1 for current_checked.
 */
package com.ixvivel.mobiletzgl.bean;

import java.util.List;

/**
 * 工程（表 project），monomers 为其下的单体
 */
public class Project {

	private String id;
	/**
	 * parentId and pid are both stored; nothing here relates one to the other.
	 */
	private String parentId;
	private String pid;
	private String companyId;
	private String userId;
	private String projectName;
	private int projectType;
	private String structureType;
	private int uploaded;
	private int myOrder;
	private int ordered;
	/**
	 * myVersion and version are separate numbers, and no comparison between them happens in this
	 * class.
	 */
	private int myVersion;
	private int version;
	private int areaId;
	private int fromNet;
	private int projectState;
	private int currentChecked;
	/**
	 * Children of this project; null until set, and each child may hold its own monomers.
	 */
	private List<Project> monomers;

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

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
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

	public int getOrdered() {
		return ordered;
	}

	public void setOrdered(int ordered) {
		this.ordered = ordered;
	}

	public int getMyVersion() {
		return myVersion;
	}

	public void setMyVersion(int myVersion) {
		this.myVersion = myVersion;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getFromNet() {
		return fromNet;
	}

	public void setFromNet(int fromNet) {
		this.fromNet = fromNet;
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

	public List<Project> getMonomers() {
		return monomers;
	}

	public void setMonomers(List<Project> monomers) {
		this.monomers = monomers;
	}
}
