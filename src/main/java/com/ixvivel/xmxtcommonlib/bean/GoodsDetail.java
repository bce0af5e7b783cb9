/*
 * Holds the details of one goods record: name, maker, specification and quantity, quality-file
 * references, and several per-item flags. Values are read and written through getters and setters
 * with no checks. Most values, including the quantity, are kept as Strings, so no parsing or
 * format rules apply here. Only toString does more than store or return a field.
 */
package com.ixvivel.xmxtcommonlib.bean;

public class GoodsDetail{
	private String id;
	private String good_name;
	private String produce_factory;
	private String specifications;
	/**
	 * Quantity and its unit are separate Strings; nothing here checks that number is numeric.
	 */
	private String number;
	private String numberUnit;
	
	private String quality_file_number;
	private String quality_file_url;
	private String quality_file_path;
	private String serialNo;//序列号
	/**
	 * These three int flags have set starting values, so a fresh object reports isQualified 0,
	 * isRetest 0 and isJz 1 before any setter runs.
	 */
	private int isQualified = 0;//材料质量 0合格1不合格
	private int isRetest = 0;//是否需要复试
	private int isJz = 1;//是否需要见证
	/**
	 * Separate from id and goods_id. The three identifiers are stored independently and none is
	 * derived from another.
	 */
	private String goods_List_id;
	private String jzMan;
	private String qyMan;
	private String PlanNum;
	private String remark;
	private String factoryNum;
	private String goods_id;
	private String test_period;
	/**
	 * A boolean separate from the int isJz, and nothing here keeps the two in step, so setting one
	 * leaves the other unchanged. A fresh object has isJz 1 yet isJzSelected false.
	 */
	private boolean isJzSelected = false;
	private String materialQuality;

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getMaterialQuality() {
		return materialQuality;
	}

	public void setMaterialQuality(String materialQuality) {
		this.materialQuality = materialQuality;
	}

	public boolean isJzSelected() {
		return isJzSelected;
	}

	/**
	 * Follows the is-prefixed boolean style: the getter is isJzSelected() and the setter drops the
	 * prefix.
	 */
	public void setJzSelected(boolean isJzSelected) {
		this.isJzSelected = isJzSelected;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getTest_period() {
		return test_period;
	}

	public void setTest_period(String test_period) {
		this.test_period = test_period;
	}

	public String getFactoryNum() {
		return factoryNum;
	}

	public void setFactoryNum(String factoryNum) {
		this.factoryNum = factoryNum;
	}

	/**
	 * The accessor pair is named Plannumber but reads and writes the field PlanNum, which toString
	 * labels as PlanNum.
	 */
	public String getPlannumber() {
		return PlanNum;
	}

	public void setPlannumber(String plannumber) {
		this.PlanNum = plannumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNumberUnit() {
		return numberUnit;
	}

	public void setNumberUnit(String numberUnit) {
		this.numberUnit = numberUnit;
	}

	public String getJzMan() {
		return jzMan;
	}

	public void setJzMan(String jzMan) {
		this.jzMan = jzMan;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQyMan() {
		return qyMan;
	}

	public void setQyMan(String qyMan) {
		this.qyMan = qyMan;
	}

	public String getGood_name() {
		return good_name;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public String getProduce_factory() {
		return produce_factory;
	}

	public void setProduce_factory(String produce_factory) {
		this.produce_factory = produce_factory;
	}

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getIsQualified() {
		return isQualified;
	}

	public void setIsQualified(int isQualified) {
		this.isQualified = isQualified;
	}

	public int getIsRetest() {
		return isRetest;
	}

	public void setIsRetest(int isRetest) {
		this.isRetest = isRetest;
	}

	public String getQuality_file_number() {
		return quality_file_number;
	}

	public void setQuality_file_number(String quality_file_number) {
		this.quality_file_number = quality_file_number;
	}

	public String getQuality_file_url() {
		return quality_file_url;
	}

	public void setQuality_file_url(String quality_file_url) {
		this.quality_file_url = quality_file_url;
	}

	public String getQuality_file_path() {
		return quality_file_path;
	}

	public void setQuality_file_path(String quality_file_path) {
		this.quality_file_path = quality_file_path;
	}

	public int getIsJz() {
		return isJz;
	}

	public void setIsJz(int isJz) {
		this.isJz = isJz;
	}

	public String getGoods_List_id() {
		return goods_List_id;
	}

	public void setGoods_List_id(String goods_List_id) {
		this.goods_List_id = goods_List_id;
	}

	/**
	 * Lists most fields but leaves out serialNo, isJzSelected and materialQuality, so those never
	 * appear in the printed text. Null Strings print as "null".
	 */
	@Override
	public String toString() {
		return "GoodsDetail [id=" + id + ", good_name=" + good_name
				+ ", produce_factory=" + produce_factory + ", specifications="
				+ specifications + ", number=" + number + ", numberUnit="
				+ numberUnit + ", quality_file_number="
				+ quality_file_number + ", quality_file_url="
				+ quality_file_url + ", quality_file_path="
				+ quality_file_path + ", isQualified=" + isQualified
				+ ", isRetest=" + isRetest + ", isJz=" + isJz
				+ ", goods_List_id=" + goods_List_id + ", jzMan=" + jzMan
				+ ", qyMan=" + qyMan + ", PlanNum=" + PlanNum
				+ ", remark=" + remark + ", factoryNum=" + factoryNum
				+ ", goods_id=" + goods_id + ", test_period="
				+ test_period + "]";
	}

	
}
