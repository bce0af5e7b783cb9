/*
 * Plain record of one photo entry: an identifier, a file path and extension, a capture time, a
 * check identifier and a module type, each reached through a getter and setter with no validation.
 */
package com.ixvivel.xmxtcommonlib.bean;

public class GdUploadPhoto {
	private String ID;
	private String path;
	private String extension;
	/**
	 * Held as a String, so no time format is enforced.
	 */
	private String takeTime;
	private String checkID;
	private int ModuleType;
	

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public String getTakeTime() {
		return takeTime;
	}
	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}
	public String getCheckID() {
		return checkID;
	}
	public void setCheckID(String checkID) {
		this.checkID = checkID;
	}
	public int getModuleType() {
		return ModuleType;
	}
	public void setModuleType(int moduleType) {
		ModuleType = moduleType;
	}
	
}
