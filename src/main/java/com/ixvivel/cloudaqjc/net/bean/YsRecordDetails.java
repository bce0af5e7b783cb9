/*
 * Bean for one detail row: five String fields, an attached-pictures string, a list of YsResult
 * entries and a file path, all exposed through plain getters and setters.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class YsRecordDetails {

	private String ID;
	private String ItemID;
	private String RecordID;
	private String Part;
	private String ItemValue;
	
	/**
	 * Held as one String, unlike Result, which is a typed list.
	 */
	private String AttrPics;
	
	/**
	 * The setter stores the list reference as given, so later changes the caller makes to that
	 * list show up here too.
	 */
	private List<YsResult> Result;
	private String filePath;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getItemID() {
		return ItemID;
	}
	public void setItemID(String itemID) {
		ItemID = itemID;
	}
	public String getRecordID() {
		return RecordID;
	}
	public void setRecordID(String recordID) {
		RecordID = recordID;
	}
	public String getPart() {
		return Part;
	}
	public void setPart(String part) {
		Part = part;
	}
	public String getItemValue() {
		return ItemValue;
	}
	public void setItemValue(String itemValue) {
		ItemValue = itemValue;
	}
	public String getAttrPics() {
		return AttrPics;
	}
	public void setAttrPics(String attrPics) {
		AttrPics = attrPics;
	}
	public List<YsResult> getResult() {
		return Result;
	}
	public void setResult(List<YsResult> result) {
		Result = result;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
}
