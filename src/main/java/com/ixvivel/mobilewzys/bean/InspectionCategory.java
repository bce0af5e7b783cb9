/*
 * Recursive bean: each node holds string fields _id, name and pid and a childs list of further
 * InspectionCategory nodes, so a whole hierarchy nests in one object. childs is null until set.
 */
package com.ixvivel.mobilewzys.bean;

import java.util.List;

/**
 * 原材料检验类别（wzys.db、jzqy.db 表 inspection_category）
 */
public class InspectionCategory {

	private String _id;
	private String name;
	private String pid;
	private List<InspectionCategory> childs;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public List<InspectionCategory> getChilds() {
		return childs;
	}

	public void setChilds(List<InspectionCategory> childs) {
		this.childs = childs;
	}
}
