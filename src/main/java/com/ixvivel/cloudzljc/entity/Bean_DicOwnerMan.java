/*
 * Dictionary entry for a responsible person within a project: ID, name, project, a sort order and
 * a version number, with plain accessors.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 责任人实体类
 *
 */

public class Bean_DicOwnerMan {

	private String ProjectID;

	private String OwnerManID;

	private String OwnerMan;

	/**
	 * MyOrder and MyVersion are primitive ints, so unset values read as 0, while the String fields
	 * start null.
	 */
	private int MyOrder;        // 排序

	private int MyVersion;      // 版本号

	@Override
	public String toString()
	{
		// Builds one space-separated line of "key = value" pairs; a null name prints as the text
		// null.
		String aa = " OwnerManID = " + this.OwnerManID + " ProjectID = " + this.ProjectID + " OwnerMan = " + this.OwnerMan + " MyOrder = " + String.valueOf(MyOrder) + " MyVersion = " + String.valueOf(MyVersion);
		return aa;
	}

	public String getProjectID()
	{
		return ProjectID;
	}

	public void setProjectID(String projectID)
	{
		ProjectID = projectID;
	}

	public String getOwnerManID()
	{
		return OwnerManID;
	}

	public void setOwnerManID(String ownerManID)
	{
		OwnerManID = ownerManID;
	}

	public String getOwnerMan()
	{
		return OwnerMan;
	}

	public void setOwnerMan(String ownerMan)
	{
		OwnerMan = ownerMan;
	}

	public int getMyOrder()
	{
		return MyOrder;
	}

	public void setMyOrder(int myOrder)
	{
		MyOrder = myOrder;
	}

	public int getMyVersion()
	{
		return MyVersion;
	}

	public void setMyVersion(int myVersion)
	{
		MyVersion = myVersion;
	}

}
