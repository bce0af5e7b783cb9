/*
 * Bean for one result entry of six String fields with plain getters and setters; YsRecordDetails
 * holds these in its Result list.
 */
package com.ixvivel.cloudaqjc.net.bean;

public class YsResult {

	private String ID;
	private String PID;
	private String RecordID;
	private String ItemValue;
	/**
	 * Kept as a String rather than a boolean, so its value is whatever text the caller sets, and
	 * nothing here parses it.
	 */
	private String True_Or_False;
	private String AttrPics;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getRecordID() {
		return RecordID;
	}
	public void setRecordID(String recordID) {
		RecordID = recordID;
	}
	public String getItemValue() {
		return ItemValue;
	}
	public void setItemValue(String itemValue) {
		ItemValue = itemValue;
	}
	public String getTrue_Or_False() {
		return True_Or_False;
	}
	public void setTrue_Or_False(String true_Or_False) {
		True_Or_False = true_Or_False;
	}
	public String getAttrPics() {
		return AttrPics;
	}
	public void setAttrPics(String attrPics) {
		AttrPics = attrPics;
	}
}
