/*
 * Serializable record of one stored picture: an id, a file path, an int picture_type and the id of
 * the goods detail it belongs to. Every field starts as null or 0 and is set and read only through
 * plain accessors.
 */
package com.ixvivel.mobilewzys.bean;

import java.io.Serializable;

public class GoodsPicture implements Serializable {

	/**
	 * Serialized instances match only while this id stays the same; changing it makes earlier
	 * serialized data unreadable.
	 */
	private static final long serialVersionUID = 6939507521644704728L;
	private String id;
	private String path;
	private int picture_type;
	private String goods_detail_id;
	
	/**
	 * 获取id
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * 设置id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * 获取path
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * 设置path
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * 获取picture_type
	 */
	public int getPicture_type() {
		return picture_type;
	}
	
	/**
	 * 设置picture_type
	 */
	public void setPicture_type(int picture_type) {
		this.picture_type = picture_type;
	}
	
	/**
	 * 获取goods_detail_id
	 */
	public String getGoods_detail_id() {
		return goods_detail_id;
	}
	
	/**
	 * 设置goods_detail_id
	 */
	public void setGoods_detail_id(String goods_detail_id) {
		this.goods_detail_id = goods_detail_id;
	}

	@Override
	public String toString() {
		// Prints all four fields, with null ones shown as the text null.
		return "GoodsPicture [id=" + id + ", path=" + path
				+ ", picture_type=" + picture_type + ", goods_detail_id="
				+ goods_detail_id + "]";
	}

	
}
