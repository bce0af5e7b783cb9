/*
 * Plain record of one line of a sampling task plan, linked to its plan through pid and to a
 * material subcategory and variety through the classification and detail ids. It holds planned and
 * actual sample counts, an upload counter and descriptive strings for explanation, set time, test
 * period and material name. The ints default to 0 and the strings to null, and no setter validates
 * its input.
 */
package com.ixvivel.mobilewzys.bean;

public class PlanDetail {
	private String id; // 主键id
	private String pid; // 任务计划表id
	private String classificationId; // 材料小类id
	private int uploaded;//下载了多少 0 默认没下载
	private String detailId; // 材料品种id
	/**
	 * A plain int, so it starts at 0 and accepts negative values without complaint.
	 */
	private int planNumber; // 规划数量
	/**
	 * Kept separate from planNumber, so plan and actual counts can differ.
	 */
	private int actualNumber; // 实际取样数量
	private String planExplain; // 说明
	/**
	 * A time held as free text; no format is checked here.
	 */
	private String setTime; // 设定时间
	private String testPeriod; // 检测周期
	private String materialName;
	/**
	 * Has no description; it is only stored and returned through getItemId and setItemId.
	 */
	private String itemId;
	

	@Override
	public String toString() {
		return "PlanDetail [id=" + id + ", pid=" + pid + ", classificationId=" + classificationId + ", detailId="
				+ detailId + ", planNumber=" + planNumber + ", actualNumber=" + actualNumber + ", planExplain="
				+ planExplain + ", setTime=" + setTime + ", testPeriod=" + testPeriod + "]";
	}

	/**
	 * Returns 0 for a line that was never marked, matching the default on the field.
	 */
	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getClassificationId() {
		return classificationId;
	}

	public void setClassificationId(String classificationId) {
		this.classificationId = classificationId;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public int getPlanNumber() {
		return planNumber;
	}

	public void setPlanNumber(int planNumber) {
		this.planNumber = planNumber;
	}

	public int getActualNumber() {
		return actualNumber;
	}

	public void setActualNumber(int actualNumber) {
		this.actualNumber = actualNumber;
	}

	public String getPlanExplain() {
		return planExplain;
	}

	public void setPlanExplain(String planExplain) {
		this.planExplain = planExplain;
	}

	public String getSetTime() {
		return setTime;
	}

	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}

	public String getTestPeriod() {
		return testPeriod;
	}

	public void setTestPeriod(String testPeriod) {
		this.testPeriod = testPeriod;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	
}
