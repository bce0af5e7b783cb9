/*
 * Holds one day's weighbridge readings: a date string and a list of WeighbridgeBean records.
 * WeighbridgeAdapter shows these as a group header and its child rows.
 */
package com.ixvivel.mobilewzys.bean;

import java.util.List;

/**
 * 一天的地磅称量记录
 */
public class Weighbridge {

	private String date;
	private List<WeighbridgeBean> records;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<WeighbridgeBean> getRecords() {
		return records;
	}

	public void setRecords(List<WeighbridgeBean> records) {
		this.records = records;
	}

	/** 一条地磅称量记录 */
	public static class WeighbridgeBean {

		private String serialNo;
		private String carNo;
		/**
		 * Stored as a double and printed by the adapter with String.valueOf, so a weight of 20
		 * shows as "20.0".
		 */
		private double actualWeight;
		/**
		 * Defaults to false; WeighbridgeAdapter copies it into each row's checkbox.
		 */
		private boolean select;

		public String getSerialNo() {
			return serialNo;
		}

		public void setSerialNo(String serialNo) {
			this.serialNo = serialNo;
		}

		public String getCarNo() {
			return carNo;
		}

		public void setCarNo(String carNo) {
			this.carNo = carNo;
		}

		public double getActualWeight() {
			return actualWeight;
		}

		public void setActualWeight(double actualWeight) {
			this.actualWeight = actualWeight;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
