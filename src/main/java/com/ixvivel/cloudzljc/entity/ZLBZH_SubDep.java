/*
 * Holds one acceptance sub-division: its string fields, two sampling counters used for special
 * checks, and the ZLBZH_Item list beneath it. It is the middle level between ZLBZH_Dep, which
 * holds a list of these, and ZLBZH_Item. Apart from toString, each method reads or writes one
 * field.
 */
package com.ixvivel.cloudzljc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 实体类 验收子部位 根据项目类型、工程阶段ID获取的字段
 */
public class ZLBZH_SubDep implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;
	/**
	 * DivisionID is stored apart from whichever ZLBZH_Dep list holds this object, and nothing here
	 * keeps the two in step.
	 */
	private String DivisionID;
	private String SubdivisionName;
	private String TypeID;
	private String OrderNum;
	private String IsValid;
	private String BuildDate;
	private String PrjType;
	// 专项
	private String zbCheckNun;//已抽检次数
	/**
	 * Like the counters on ZLBZH_Item, these are text and null until set, so they need parsing
	 * before arithmetic.
	 */
	private String zbAllNum;//抽检总次数
	
	/**
	 * Null until setItems runs; the list is serialized with this object and printed item by item
	 * in toString.
	 */
	private List<ZLBZH_Item> items;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getDivisionID() {
		return DivisionID;
	}
	public void setDivisionID(String divisionID) {
		DivisionID = divisionID;
	}
	public String getSubdivisionName() {
		return SubdivisionName;
	}
	public void setSubdivisionName(String subdivisionName) {
		SubdivisionName = subdivisionName;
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
	public List<ZLBZH_Item> getItems() {
		return items;
	}
	public void setItems(List<ZLBZH_Item> items) {
		this.items = items;
	}
	@Override
	public String toString() {
		return "ZLBZH_SubDep [ID=" + ID + ", DivisionID=" + DivisionID
				+ ", SubdivisionName=" + SubdivisionName + ", TypeID=" + TypeID
				+ ", OrderNum=" + OrderNum + ", IsValid=" + IsValid
				+ ", BuildDate=" + BuildDate + ", PrjType=" + PrjType
				+ ", zbCheckNun=" + zbCheckNun + ", zbAllNum=" + zbAllNum
				+ ", items=" + items + "]";
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
