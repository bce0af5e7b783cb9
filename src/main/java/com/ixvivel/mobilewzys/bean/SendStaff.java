/*
 * Plain bean for one staff entry with string id, name and projectId.
 * MobileEduService.uploadSendStaff takes such ids joined by commas.
 */
package com.ixvivel.mobilewzys.bean;

/**
 * 可转发消息的人员（表 wzys_send_staff）
 */
public class SendStaff {

	private String id;
	private String name;
	private String projectId;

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

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
}
