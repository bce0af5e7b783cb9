/*
 * One node of a tree shown as a flat list: its ID, parent ID, display text, depth, whether it has
 * children and whether it is expanded.
 */
package com.ixvivel.cloudzljc.entity;

public class Bean_SPSortList
{
	private String id;

	// 显示的数据
	private String dataStr;
	// 处于第几层
	private int layer;

	private String pid;
	// 是否有子内容
	private boolean hasSubDatas;

	/**
	 * hasSubDatas and isExpand both start false; the accessors for this one are isExpand and
	 * setExpand.
	 */
	private boolean isExpand;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDataStr()
	{
		return dataStr;
	}

	public void setDataStr(String dataStr)
	{
		this.dataStr = dataStr;
	}

	/**
	 * The depth has no initializer, so it is 0 until set; nothing here checks it against the
	 * parent's depth.
	 */
	public int getLayer()
	{
		return layer;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
	}

	public String getPid()
	{
		return pid;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}

	public boolean isHasSubDatas()
	{
		return hasSubDatas;
	}

	public void setHasSubDatas(boolean hasSubDatas)
	{
		this.hasSubDatas = hasSubDatas;
	}

	public boolean isExpand()
	{
		return isExpand;
	}

	public void setExpand(boolean isExpand)
	{
		this.isExpand = isExpand;
	}

	@Override
	public String toString()
	{
		return "SPSortList [id=" + id + ", dataStr=" + dataStr + ", layer=" + layer + ", pid=" + pid + ", hasSubDatas=" + hasSubDatas + ", isExpand=" + isExpand + "]";
	}
}
