/*
 * Bean of seven String fields, read and written through plain getters and setters with no checks,
 * so any field may be null or empty.
 */
package com.ixvivel.cloudaqjc.net.bean;

public class YsRecord {

	private String ID;
	private String ProjectID;
	private String PID;
	/**
	 * RecodeDate and Date are both held as Strings, so no date format is checked or parsed here.
	 */
	private String RecodeDate;
	private String Date;
	private String Marked;
	private String RecodeName;
	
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
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getRecodeDate() {
		return RecodeDate;
	}
	public void setRecodeDate(String recodeDate) {
		RecodeDate = recodeDate;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getMarked() {
		return Marked;
	}
	public void setMarked(String marked) {
		Marked = marked;
	}
	public String getRecodeName() {
		return RecodeName;
	}
	public void setRecodeName(String recodeName) {
		RecodeName = recodeName;
	}
	/**
	 * Prints every field in declaration order; string concatenation renders an unset field as the
	 * text null rather than failing.
	 */
	@Override
	public String toString() {
		return "YsRecord [ID=" + ID + ", ProjectID=" + ProjectID + ", PID="
				+ PID + ", RecodeDate=" + RecodeDate + ", Date=" + Date + ", Marked=" + Marked + ", RecodeName=" + RecodeName + "]";
	}
}
