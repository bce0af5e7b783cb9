/*
 * Holds one flow section: an ID, a section id, depProID and a name, with accessors, toString and
 * Java serialization support.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * 
 * 流水段
 * 
 */
public class FlowSection implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All four fields start as empty strings, so getters return "" rather than null until a setter
	 * stores something else, which may be null.
	 */
	private String ID = "";// 编号
	private String proID = "";// 标段id
	private String depProID = "";
	private String flowSectionName = "";

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getProID() {
		return proID;
	}

	public void setProID(String proID) {
		this.proID = proID;
	}

	public String getDepProID() {
		return depProID;
	}

	public void setDepProID(String depProID) {
		this.depProID = depProID;
	}

	public String getFlowSectionName() {
		return flowSectionName;
	}

	public void setFlowSectionName(String flowSectionName) {
		this.flowSectionName = flowSectionName;
	}

	@Override
	public String toString() {
		return "FlowSection [ID=" + ID + ", proID=" + proID + ", depProID=" + depProID + ", flowSectionName=" + flowSectionName + "]";
	}

}
