/*
 * Carries one incoming-goods batch and its detail lines as a mutable bean with a getter and setter
 * per field and no logic. The batch header holds ids, date and time, supplier, batch, contract,
 * original document number, project and department. It sits beside goodsDetails, the list of
 * GoodsDetail lines from xmxtcommonlib. MobileEduService.uploadGoodsRecord documents its goods
 * parameter as this class in JSON form.
 */
package com.ixvivel.mobilewzys.bean;

import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import java.util.List;

/**
 * 一批进场物资（表 wzys_goods_list）及其明细。state：0 未验收，1 已验收，2 已上传；material_name 为供应商
 */
public class GoodsList {

	private String id;
	private String key;
	private String date;
	private String time;
	/**
	 * An int that defaults to 0, so a freshly made object reads as not yet accepted until setState
	 * is called.
	 */
	private int state;
	/**
	 * Getter and setter names mirror the field names exactly, underscores included. If the object
	 * is mapped to or from JSON by field name, renaming a field changes its key.
	 */
	private String material_name;
	private String material_name_id;
	private String batchName;
	private String contractName;
	private String originalDocumentNumber;
	private String project_id;
	private String departmentID;
	/**
	 * Null until set, so code walking the detail lines must check for null first.
	 */
	private List<GoodsDetail> goodsDetails;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMaterial_name() {
		return material_name;
	}

	public void setMaterial_name(String material_name) {
		this.material_name = material_name;
	}

	public String getMaterial_name_id() {
		return material_name_id;
	}

	public void setMaterial_name_id(String material_name_id) {
		this.material_name_id = material_name_id;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getOriginalDocumentNumber() {
		return originalDocumentNumber;
	}

	public void setOriginalDocumentNumber(String originalDocumentNumber) {
		this.originalDocumentNumber = originalDocumentNumber;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(String departmentID) {
		this.departmentID = departmentID;
	}

	public List<GoodsDetail> getGoodsDetails() {
		return goodsDetails;
	}

	public void setGoodsDetails(List<GoodsDetail> goodsDetails) {
		this.goodsDetails = goodsDetails;
	}
}
