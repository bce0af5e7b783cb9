/*
 * Node for a group of drawings: identity and parent pid, the owning unit project, counts of
 * drawings and changes, local and upload flags, the owner's user id and a selection flag. It nests
 * further groups in child and, when filled from the server answer, the group's drawings in
 * drawAlert. Nothing here keeps the two counts in step with drawAlert; they are stored exactly as
 * set.
 */
package com.ixvivel.mobiletzgl.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图纸分组（表 tzgl_drawing_classify），drawAlert 为接口返回的该组图纸
 */
public class DrawingClassify {

	private String _id;
	private String pid;
	private String classify_name;
	private String unit_pro_id;
	/**
	 * The counts are not computed from drawAlert, so a group holding 3 entries there can still
	 * report any number that was set.
	 */
	private int drawing_number;
	private int change_number;
	private int isLocal;
	/**
	 * Plain int flags that read 0 until set.
	 */
	private int uploaded;
	private String userID;
	/**
	 * Defaults to false, so a new group starts unselected.
	 */
	private boolean selected;
	/**
	 * Sub-groups; null until set, so code walking the tree must handle a leaf with no list.
	 */
	private ArrayList<DrawingClassify> child;
	/**
	 * Holds Drawing objects, which carry their own childs, so a group can reach related drawings
	 * one more level down through this field.
	 */
	private List<Drawing> drawAlert;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getClassify_name() {
		return classify_name;
	}

	public void setClassify_name(String classify_name) {
		this.classify_name = classify_name;
	}

	public String getUnit_pro_id() {
		return unit_pro_id;
	}

	public void setUnit_pro_id(String unit_pro_id) {
		this.unit_pro_id = unit_pro_id;
	}

	public int getDrawing_number() {
		return drawing_number;
	}

	public void setDrawing_number(int drawing_number) {
		this.drawing_number = drawing_number;
	}

	public int getChange_number() {
		return change_number;
	}

	public void setChange_number(int change_number) {
		this.change_number = change_number;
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

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ArrayList<DrawingClassify> getChild() {
		return child;
	}

	public void setChild(ArrayList<DrawingClassify> child) {
		this.child = child;
	}

	public List<Drawing> getDrawAlert() {
		return drawAlert;
	}

	public void setDrawAlert(List<Drawing> drawAlert) {
		this.drawAlert = drawAlert;
	}
}
