/*
 * Keeps the advanced-search filters in static fields, so every screen shares one set until
 * reassigned; standardLevel starts at "0", the rest empty.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * 高级搜索上个页面传递的信息
 */
public class AdvancedSearchInfo {

	public static String projectType = ""; // 工程类别
	public static String serviceObject = "";// 适用范围
	public static String standardLevel = "0"; // 标准级别
	public static String areaId = ""; // 适用地区
	public static String professionalType = ""; // 专业分类
	public static String levelDetail = "";// 标准级别编号
	public static String businessCategory = ""; // 业务分类
}
