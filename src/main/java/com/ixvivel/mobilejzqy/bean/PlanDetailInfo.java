/*
 * Plan with ids, plan_time and create_time strings and a list of Detail rows. Each Detail carries
 * its own ids, planned and actual counts, set_time, test_period and item_id. All values are stored
 * as given, with no parsing or checks.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.List;

/**
 * 上传/同步的取样计划及其明细
 */
public class PlanDetailInfo {

	private String id;
	private String projectId;
	/**
	 * A string with no format checked here.
	 */
	private String plan_time;
	private String create_time;
	/**
	 * Null until set; the list is stored and returned as passed.
	 */
	private List<Detail> planDetails;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getPlan_time() {
		return plan_time;
	}

	public void setPlan_time(String plan_time) {
		this.plan_time = plan_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public List<Detail> getPlanDetails() {
		return planDetails;
	}

	public void setPlanDetails(List<Detail> planDetails) {
		this.planDetails = planDetails;
	}

	/** 计划明细 */
	public static class Detail {
		/**
		 * The only public field: callers read and write name directly, since it has no accessors.
		 */
		public String name;
		private String id;
		private String classification_id;
		/**
		 * The one camelCase name among snake_case fields; renaming it changes the name seen by any
		 * code that maps fields by name.
		 */
		private String materialId;
		/**
		 * The planned and actual counts are ints and stay 0 until set. Nothing here keeps
		 * actual_number within plan_number.
		 */
		private int plan_number;
		private int actual_number;
		/**
		 * A string, like test_period; neither is parsed here.
		 */
		private String set_time;
		private String test_period;
		private String item_id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getClassification_id() {
			return classification_id;
		}

		public void setClassification_id(String classification_id) {
			this.classification_id = classification_id;
		}

		public String getMaterialId() {
			return materialId;
		}

		public void setMaterialId(String materialId) {
			this.materialId = materialId;
		}

		public int getPlan_number() {
			return plan_number;
		}

		public void setPlan_number(int plan_number) {
			this.plan_number = plan_number;
		}

		public int getActual_number() {
			return actual_number;
		}

		public void setActual_number(int actual_number) {
			this.actual_number = actual_number;
		}

		public String getSet_time() {
			return set_time;
		}

		public void setSet_time(String set_time) {
			this.set_time = set_time;
		}

		public String getTest_period() {
			return test_period;
		}

		public void setTest_period(String test_period) {
			this.test_period = test_period;
		}

		public String getItem_id() {
			return item_id;
		}

		public void setItem_id(String item_id) {
			this.item_id = item_id;
		}
	}
}
