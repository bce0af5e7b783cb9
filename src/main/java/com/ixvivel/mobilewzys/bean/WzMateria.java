/*
 * One material record as a plain bean holding id, name, specification, unit and material quality,
 * all strings. It implements Serializable, so a whole record can be put into an Intent or Bundle
 * as one extra. WzMateriaAdapter shows every field except id.
 */
package com.ixvivel.mobilewzys.bean;

import java.io.Serializable;

/**
 * 服务器上的物资材料
 */
public class WzMateria implements Serializable {

	private String id;
	private String name;
	private String specificationType;
	private String unit;
	private String materialQuality;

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

	public String getSpecificationType() {
		return specificationType;
	}

	public void setSpecificationType(String specificationType) {
		this.specificationType = specificationType;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getMaterialQuality() {
		return materialQuality;
	}

	public void setMaterialQuality(String materialQuality) {
		this.materialQuality = materialQuality;
	}
}
