/*
 * Holds one unit-project record: ID, ProjectID, DepName, Type and BuildDate, all strings that stay
 * null until set.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * @描述 单位工程net
 */
public class DepProjectNet {
	/**
	 *  ID：编号
		ProjectID：工程id
		DepName：单位工程名称
		Type：类型
		BuildDate：创建时间
		
	 */
	private String ID;
	private String ProjectID;
	private String DepName;
	private String Type;
	private String BuildDate;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getProjectID() {
		return ProjectID;
	}
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
	public String getDepName() {
		return DepName;
	}
	public void setDepName(String depName) {
		DepName = depName;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getBuildDate() {
		return BuildDate;
	}
	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}
	/**
	 * Prints all five fields in declaration order, showing null for any that were never set.
	 */
	@Override
	public String toString() {
		return "DepProjectNet [ID=" + ID + ", ProjectID=" + ProjectID + ", DepName=" + DepName + ", Type=" + Type + ", BuildDate=" + BuildDate + "]";
	}
}
