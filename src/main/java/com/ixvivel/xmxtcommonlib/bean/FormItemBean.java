/*
 * Describes one form item that can hold child items of its own type, giving a tree. Each field is
 * public and also has a getter and setter acting on that same field.
 */
package com.ixvivel.xmxtcommonlib.bean;

import com.ixvivel.commonlib.model.ModelBase;

import java.util.List;

public class FormItemBean extends ModelBase{
	public int Leveled;
	public String TableID;
	public String TableName;
	public String ParentID;
	/**
	 * Nothing here ties ParentID or Leveled to childList; keeping them consistent is left to
	 * callers.
	 */
	public List<FormItemBean> childList;
	public int getLeveled() {
		return Leveled;
	}
	public void setLeveled(int leveled) {
		Leveled = leveled;
	}
	public String getTableID() {
		return TableID;
	}
	public void setTableID(String tableID) {
		TableID = tableID;
	}
	public String getTableName() {
		return TableName;
	}
	public void setTableName(String tableName) {
		TableName = tableName;
	}
	public String getParentID() {
		return ParentID;
	}
	public void setParentID(String parentID) {
		ParentID = parentID;
	}
	public List<FormItemBean> getChildList() {
		return childList;
	}
	public void setChildList(List<FormItemBean> childList) {
		this.childList = childList;
	}
	
	
}
