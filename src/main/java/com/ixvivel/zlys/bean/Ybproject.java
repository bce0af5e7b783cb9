/*
 * Holds one record as private fields with getters and setters; the only derived value is the photo
 * count, taken from the pipe-separated photopath.
 */
package com.ixvivel.zlys.bean;

/**
 * 样板工程（参考）
 * 
 * 
 */
public class Ybproject {

	private String id;// 样板id
	private String jyp_id;// 验评id
	private String item_id;// 验收项目
	private String check_point;// 标准条目
	private String sgtuzhicode;
	private String planupdate;// 操作要点
	private String zcl_name;
	/**
	 * Several paths are joined with '|' in this one string, which is how getPhotoCounts reads it.
	 */
	private String photopath;// 操作要点图片
	private int Ybproresult;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJyp_id() {
		return jyp_id;
	}

	public void setJyp_id(String jyp_id) {
		this.jyp_id = jyp_id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getCheck_point() {
		return check_point;
	}

	public void setCheck_point(String check_point) {
		this.check_point = check_point;
	}

	public String getSgtuzhicode() {
		return sgtuzhicode;
	}

	public void setSgtuzhicode(String sgtuzhicode) {
		this.sgtuzhicode = sgtuzhicode;
	}

	public String getPlanupdate() {
		return planupdate;
	}

	public void setPlanupdate(String planupdate) {
		this.planupdate = planupdate;
	}

	public String getZcl_name() {
		return zcl_name;
	}

	public void setZcl_name(String zcl_name) {
		this.zcl_name = zcl_name;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public int getYbproresult() {
		return Ybproresult;
	}

	public void setYbproresult(int ybproresult) {
		Ybproresult = ybproresult;
	}

	/**
	 * Counts the pipe-separated entries in photopath, e.g. "a.jpg|b.jpg" gives 2; String.split
	 * drops trailing empty pieces, so "a.jpg|" gives 1. photopath must be set first, since a null
	 * value throws NullPointerException here.
	 */
	public int getPhotoCounts() {
		return photopath.split("\\|").length;
	}
	

}
