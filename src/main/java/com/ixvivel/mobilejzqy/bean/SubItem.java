/*
 * Recursive category node: subDeps nests further SubItem nodes, and materials holds the
 * MaterialStandard entries at this level. Walking the whole tree means recursing through subDeps,
 * and either list may be null on any node.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.List;

/**
 * 材料分类及其下的材料
 */
public class SubItem {

	private String id;
	private String name;
	private List<SubItem> subDeps;
	private List<MaterialStandard> materials;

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

	public List<SubItem> getSubDeps() {
		return subDeps;
	}

	public void setSubDeps(List<SubItem> subDeps) {
		this.subDeps = subDeps;
	}

	public List<MaterialStandard> getMaterials() {
		return materials;
	}

	public void setMaterials(List<MaterialStandard> materials) {
		this.materials = materials;
	}
}
