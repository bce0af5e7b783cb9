/*
 * Simple record of a person attached to a project, identified by id and project_id, with a display
 * name and an int userType. The values of userType are not interpreted here, and an unset one
 * reads as 0.
 */
package com.ixvivel.mobilejzqy.bean;

/**
 * 取样人/见证人（表 jzqy_user）
 */
public class Users {

	private String id;
	private String project_id;
	private String userName;
	private int userType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
