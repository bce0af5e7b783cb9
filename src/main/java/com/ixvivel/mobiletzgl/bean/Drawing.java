/*
 * Serializable record for a drawing or change entry. It holds the group id, name, file path, kind,
 * unit project, local and upload flags, a selection flag for list screens, and a nested childs
 * list of related drawings. Because instances are Serializable, every field type, including the
 * ArrayList of Drawing, must stay serializable.
 */
package com.ixvivel.mobiletzgl.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图纸或变更（表 tzgl_drawings）。type：0 图纸，1 变更；childs 为与它关联的图纸
 */
public class Drawing implements Serializable {

	private String _id;
	private String classify_id;
	private String name;
	private String path;
	/**
	 * Kind as described in the class comment; an unset value reads as 0, meaning a drawing.
	 */
	private int type;
	private String unitProjectId;
	/**
	 * Local and upload markers are plain ints that read 0 until set; nothing here derives one from
	 * the other.
	 */
	private int isLocal;
	private int uploaded;
	/**
	 * Selection flag for list screens; it defaults to false.
	 */
	private boolean select;
	/**
	 * Declared as ArrayList, which is serializable, rather than List; it is null until set.
	 */
	private ArrayList<Drawing> childs;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getClassify_id() {
		return classify_id;
	}

	public void setClassify_id(String classify_id) {
		this.classify_id = classify_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUnitProjectId() {
		return unitProjectId;
	}

	public void setUnitProjectId(String unitProjectId) {
		this.unitProjectId = unitProjectId;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public ArrayList<Drawing> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<Drawing> childs) {
		this.childs = childs;
	}
}
