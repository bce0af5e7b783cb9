/*
 * Holds one acceptance division with its list of ZLBZH_SubDep children, which in turn hold
 * ZLBZH_Item lists, forming a three-level tree. Every field, OrderNum and IsValid included, is a
 * String, so sorting or checks on them are textual unless the caller parses them.
 */
package com.ixvivel.cloudzljc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 实体类 验收部位 根据项目类型、工程阶段ID获取的字段
 */
public class ZLBZH_Dep implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;
	private String StageID;
	private String DivisionName;
	private String TypeID;
	private String OrderNum;
	private String IsValid;
	private String BuildDate;
	private String PrjType;
	/**
	 * Null until setSubDeps runs. The list is serialized with the object, so its elements must be
	 * Serializable too, which ZLBZH_SubDep is.
	 */
	private List<ZLBZH_SubDep> subDeps;

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getStageID() {
		return StageID;
	}
	public void setStageID(String stageID) {
		StageID = stageID;
	}
	public String getDivisionName() {
		return DivisionName;
	}
	public void setDivisionName(String divisionName) {
		DivisionName = divisionName;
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
	public List<ZLBZH_SubDep> getSubDeps() {
		return subDeps;
	}

	public void setSubDeps(List<ZLBZH_SubDep> subDeps) {
		this.subDeps = subDeps;
	}

	@Override
	public String toString() {
		// subDeps prints through each child's toString, which prints its items, so the output
		// spans the whole tree.
		return "ZLBZH_Dep [ID=" + ID + ", StageID=" + StageID
				+ ", DivisionName=" + DivisionName + ", TypeID=" + TypeID
				+ ", OrderNum=" + OrderNum + ", IsValid=" + IsValid
				+ ", BuildDate=" + BuildDate + ", PrjType=" + PrjType
				+ ", subDeps=" + subDeps + "]";
	}
	/**
	 * Static accessor for the fixed serialVersionUID of 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
