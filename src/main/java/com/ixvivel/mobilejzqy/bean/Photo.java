/*
 * Photo row: id, the id of its record in checkrecordsID, a file path, photoType and an uploaded
 * flag, each with a plain getter and setter.
 */
package com.ixvivel.mobilejzqy.bean;

/**
 * 见证取样照片（表 jzqy_photo）。photoType：1 资料，2 取样，3 报告，4 意见
 */
public class Photo {

	private String id;
	private String checkrecordsID;
	private String path;
	/**
	 * The setter accepts any int; the 1 to 4 range is not checked here.
	 */
	private int photoType;
	/**
	 * Kept as an int, 0 until set.
	 */
	private int uploaded;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCheckrecordsID() {
		return checkrecordsID;
	}

	public void setCheckrecordsID(String checkrecordsID) {
		this.checkrecordsID = checkrecordsID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getPhotoType() {
		return photoType;
	}

	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
}
