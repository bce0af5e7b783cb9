/*
 * Plain data holder for one specification record: its ID, a resource ID used on deletion, serial
 * number, name, ordering rule, type, directory, release date, state and version, each exposed
 * through a getter and setter pair with no validation.
 */
package com.ixvivel.cloudzljc.entity;

public class BeanT_Standard {
	private String _id;                  //规范ID，唯一
	private String nas;                  //独立资源ID，删除时用,来源于图纸ID
	private String serialnumber;         //序列号，编号
	private String name;                 //名称
	private String ordered;              //规范排序规则
	private String type_rang;         //规范类型，唯一
	/**
	 * Primitive int, so an unset directory reads as 0, while every String field here starts null.
	 */
	private int type_dir;            //规范目录
	private String release_date;      //发布日期
	private String state;             //状态
	private String version_number;   //版本号


	public String get_id()
	{
		return _id;
	}

	public void set_id(String _id)
	{
		this._id = _id;
	}

	public String getNas()
	{
		return nas;
	}

	public void setNas(String nas)
	{
		this.nas = nas;
	}

	/**
	 * Prints only _id and nas, so two standards with equal IDs but different names or versions
	 * print the same.
	 */
	@Override
	public String toString()
	{
		return "BeanT_Standard [_id=" + _id + ", nas=" + nas + "]";
	}

	public String getSerialnumber()
	{
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber)
	{
		this.serialnumber = serialnumber;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getOrdered()
	{
		return ordered;
	}

	public void setOrdered(String ordered)
	{
		this.ordered = ordered;
	}

	public String getType_rang()
	{
		return type_rang;
	}

	public void setType_rang(String type_rang)
	{
		this.type_rang = type_rang;
	}

	public int getType_dir()
	{
		return type_dir;
	}

	public void setType_dir(int type_dir)
	{
		this.type_dir = type_dir;
	}

	public String getRelease_date()
	{
		return release_date;
	}

	public void setRelease_date(String release_date)
	{
		this.release_date = release_date;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getVersion_number()
	{
		return version_number;
	}

	public void setVersion_number(String version_number)
	{
		this.version_number = version_number;
	}


}
