/*
 * Wraps a single display name, which is null until setName is called.
 */
package com.ixvivel.mobilewzys.bean;

/**
 * 下拉列表的一项
 */
public class SimpleData {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
