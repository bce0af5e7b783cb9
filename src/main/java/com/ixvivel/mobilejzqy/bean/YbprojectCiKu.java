/*
 * Two-level word-list node: a group keeps its words in list, and each word carries the ischecked
 * flag that CIKuDialog reads on OK to pick the chosen words. p_id is stored as given, and nothing
 * here links it to a parent.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.List;

/**
 * 常用词库（表 YbprojectCiKu），list 为其下的词，ischecked 为是否选中
 */
public class YbprojectCiKu {

	private String id;
	private String p_id;
	private String ybproname;
	/**
	 * Defaults to false, so a newly built word counts as not selected.
	 */
	private boolean ischecked;
	private List<YbprojectCiKu> list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getYbproname() {
		return ybproname;
	}

	public void setYbproname(String ybproname) {
		this.ybproname = ybproname;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public List<YbprojectCiKu> getList() {
		return list;
	}

	public void setList(List<YbprojectCiKu> list) {
		this.list = list;
	}
}
