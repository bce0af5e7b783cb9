/*
 * Counts for one year and month of one plan: the planned number and the actual number, with plain
 * accessors.
 */
package com.ixvivel.mobilejzqy.bean;

/**
 * 某月取样计划的计划次数和实际次数
 */
public class PlanCount {

	private int year;
	/**
	 * No range is checked, so whether months are 0- or 1-based is up to callers.
	 */
	private int month;
	private String planId;
	private int planNum;
	/**
	 * Defaults to 0, like planNum, until set.
	 */
	private int actuNum;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public int getPlanNum() {
		return planNum;
	}

	public void setPlanNum(int planNum) {
		this.planNum = planNum;
	}

	public int getActuNum() {
		return actuNum;
	}

	public void setActuNum(int actuNum) {
		this.actuNum = actuNum;
	}
}
