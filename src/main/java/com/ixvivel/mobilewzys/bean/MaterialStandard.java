/*
 * Holds one material inspection standard: ids linking it to an inspection category, a standard and
 * a test standard, together with the material name, test items, lot rule, sample and base
 * quantities, units and test period. Most values, including the quantities, are stored as strings,
 * so any arithmetic on them needs parsing by the caller. The two int fields, qy_type and type,
 * default to 0 until set. Only getters and setters are defined, with no validation and no
 * toString.
 */
package com.ixvivel.mobilewzys.bean;

public class MaterialStandard {
	/**
	 * 主键 标准id
	 */
	private String _id;
	/**
	 * 原材料检验类别id
	 */
	private String inspection_category_id;
	/**
	 * 材料名称
	 */
	private String material_name;
	/**
	 * 检测项
	 */
	private String test_items;
	/**
	 * 批量规则
	 */
	private String lot_rule;
	/**
	 * 抽样数量
	 */
	private String sample_number;
	/**
	 * 基准数量
	 */
	private String  base_number;
	/**
	 * 实际单位
	 */
	private String actual_unit;
	/**
	 * 取样单位
	 */
	private String qy_unit;
	/**
	 * 取样类型
	 */
	private int qy_type;
	/**
	 * 检测周期
	 */
	private String test_period;
	/**
	 * 标准id
	 */
	private String standard_id;
	/**
	 * 标准名称
	 */
	private String standard_name;
	/**
	 * 检测标准id
	 */
	private String test_standard_id;
	/**
	 * 检测标准名称
	 */
	private String test_standard_name;
	/**
	 * Carries no description of its own; it defaults to 0 and is read or changed only through
	 * getType and setType.
	 */
	private int type;
	

	/**
	 * Returns 0 for an instance whose sampling type was never set.
	 */
	public int getQy_type() {
		return qy_type;
	}

	public void setQy_type(int qy_type) {
		this.qy_type = qy_type;
	}

	/**
	 * The base quantity is text, so "10" and "10.0" count as different values here.
	 */
	public String getBase_number() {
		return base_number;
	}

	public void setBase_number(String base_number) {
		this.base_number = base_number;
	}

	public String getActual_unit() {
		return actual_unit;
	}

	public void setActual_unit(String actual_unit) {
		this.actual_unit = actual_unit;
	}

	public String getQy_unit() {
		return qy_unit;
	}

	public void setQy_unit(String qy_unit) {
		this.qy_unit = qy_unit;
	}

	public String getTest_period() {
		return test_period;
	}

	public void setTest_period(String test_period) {
		this.test_period = test_period;
	}

	/**
	 * The accessor names follow the leading underscore in the field name.
	 */
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getInspection_category_id() {
		return inspection_category_id;
	}

	public void setInspection_category_id(String inspection_category_id) {
		this.inspection_category_id = inspection_category_id;
	}

	public String getMaterial_name() {
		return material_name;
	}

	public void setMaterial_name(String material_name) {
		this.material_name = material_name;
	}

	public String getTest_items() {
		return test_items;
	}

	public void setTest_items(String test_items) {
		this.test_items = test_items;
	}

	public String getLot_rule() {
		return lot_rule;
	}

	public void setLot_rule(String lot_rule) {
		this.lot_rule = lot_rule;
	}

	public String getSample_number() {
		return sample_number;
	}

	public void setSample_number(String sample_number) {
		this.sample_number = sample_number;
	}

	public String getStandard_id() {
		return standard_id;
	}

	public void setStandard_id(String standard_id) {
		this.standard_id = standard_id;
	}

	public String getStandard_name() {
		return standard_name;
	}

	public void setStandard_name(String standard_name) {
		this.standard_name = standard_name;
	}

	public String getTest_standard_id() {
		return test_standard_id;
	}

	public void setTest_standard_id(String test_standard_id) {
		this.test_standard_id = test_standard_id;
	}
	
	public String getTest_standard_name() {
		return test_standard_name;
	}

	public void setTest_standard_name(String test_standard_name) {
		this.test_standard_name = test_standard_name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
