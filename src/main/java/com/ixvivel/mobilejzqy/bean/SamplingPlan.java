/*
 * Plain holder for one sampling-plan row: its id, the owning project and user, two time strings
 * and an upload flag. It does no validation or conversion of its own.
 */
package com.ixvivel.mobilejzqy.bean;

/**
 * 取样计划（表 jzqy_samplingplan）
 */
public class SamplingPlan {

	private String id;
	private String projectId;
	private String planTime;
	private String createTime;
	private String userId;
	/**
	 * Upload flag held as an int; it reads 0 until set, so an unset plan looks the same as one
	 * explicitly marked 0.
	 */
	private int uploaded;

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

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
}
