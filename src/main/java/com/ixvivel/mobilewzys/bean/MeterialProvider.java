/*
 * Plain record of a material supplier user account: ids, a user name, a password field, a real
 * name, a creation date, a validity flag, an owning user id and a project id. Each field is a
 * string with no initial value, so every getter returns null until its setter runs.
 */
package com.ixvivel.mobilewzys.bean;

public class MeterialProvider {
	/**
	 * Field names start with capitals, and each setter copies its argument in as given, with no
	 * checks.
	 */
	private String MaterialUserId;
	private String UserName;
	private String UserPwd;
	private String RealName;
	private String CreateDate;
	private String OnValid;
	private String BelongUserId;
	private String ProjectID;
	  
	public String getMaterialUserId() {
		return MaterialUserId;
	}
	public void setMaterialUserId(String materialUserId) {
		this.MaterialUserId = materialUserId;
	}
	/**
	 * Returns null when no user name was ever set.
	 */
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	public String getUserPwd() {
		return UserPwd;
	}
	public void setUserPwd(String userPwd) {
		this.UserPwd = userPwd;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		this.RealName = realName;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}
	/**
	 * The validity flag is kept as text, so callers compare strings rather than booleans.
	 */
	public String getOnValid() {
		return OnValid;
	}
	public void setOnValid(String onValid) {
		this.OnValid = onValid;
	}
	public String getBelongUserId() {
		return BelongUserId;
	}
	public void setBelongUserId(String belongUserId) {
		this.BelongUserId = belongUserId;
	}
	public String getProjectID() {
		return ProjectID;
	}

	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}

	@Override
	public String   toString() {
		return "MeterialProvider [MaterialUserId=" + MaterialUserId + ", UserName=" + UserName + ", UserPwd=" + UserPwd
				+ ", RealName=" + RealName + ", CreateDate=" + CreateDate + ", OnValid=" + OnValid + ", BelongUserId="
				+ BelongUserId + ", ProjectID=" + ProjectID + "]";
	}
}
