/*
 * Plain holder of a string id and display name with no logic; both stay null until set.
 */
package com.ixvivel.mobilewzys.bean;

/**
 * 分部/子分部/分项（表 T_Dep、T_Sub_Dep、T_Item）
 */
public class BeanT_Dep {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
