/*
 * Holds one check item at the lowest level of the division tree, with its descriptive fields as
 * strings, a selection flag, and two sampling counters used for special checks. Every method
 * besides toString reads or writes one field.
 */
package com.ixvivel.cloudzljc.entity;

import java.io.Serializable;

/**
 * 实体类 检查项目 根据项目类型、工程阶段ID获取的字段
 */
public class ZLBZH_Item implements Serializable{
	private static final long serialVersionUID = 1L;
	private String ID;
	private String SubdivisionID;
	private String SubentryName;
	private String TypeID;
	private String OrderNum;
	private String IsValid;
	private String BuildDate;
	private String PrjType;
	/**
	 * Selection state kept with the data; it starts false and is serialized and printed like any
	 * other field.
	 */
	private boolean isSelected=false;
	// 专项
	private String zbCheckNun;//已抽检次数
	/**
	 * Both counters are Strings and null until set, so a caller must parse them before comparing
	 * them or doing arithmetic. For example, "3" and "10" compare as text with "3" after "10".
	 */
	private String zbAllNum;//抽检总次数
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSubdivisionID() {
		return SubdivisionID;
	}
	public void setSubdivisionID(String subdivisionID) {
		SubdivisionID = subdivisionID;
	}
	public String getSubentryName() {
		return SubentryName;
	}
	public void setSubentryName(String subentryName) {
		SubentryName = subentryName;
	}
	public String getTypeID() {
		return TypeID;
	}
	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	public String getIsValid() {
		return IsValid;
	}
	public void setIsValid(String isValid) {
		IsValid = isValid;
	}
	public String getBuildDate() {
		return BuildDate;
	}
	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}
	public String getPrjType() {
		return PrjType;
	}
	public void setPrjType(String prjType) {
		PrjType = prjType;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getZbCheckNun() {
		return zbCheckNun;
	}
	public void setZbCheckNun(String zbCheckNun) {
		this.zbCheckNun = zbCheckNun;
	}
	public String getZbAllNum() {
		return zbAllNum;
	}
	public void setZbAllNum(String zbAllNum) {
		this.zbAllNum = zbAllNum;
	}
	@Override
	public String toString() {
		return "ZLBZH_Item [ID=" + ID + ", SubdivisionID=" + SubdivisionID
				+ ", SubentryName=" + SubentryName + ", TypeID=" + TypeID
				+ ", OrderNum=" + OrderNum + ", IsValid=" + IsValid
				+ ", BuildDate=" + BuildDate + ", PrjType=" + PrjType
				+ ", isSelected=" + isSelected + ", zbCheckNun=" + zbCheckNun
				+ ", zbAllNum=" + zbAllNum + "]";
	}
	/**
	 * Static accessor for the serialVersionUID constant, which stays 1L; changing it makes
	 * previously serialized items fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
