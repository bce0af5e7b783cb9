/*
 * Holds two lists, projects and unit projects. Both types extend a private base that holds the
 * shared ID, version, build date, ordering, type, area and checked fields. Project entries add the
 * name, state, structure type, company and region fields.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

public class GetProject {

	public List<ProjectInfo> ProjectInfo;
	public List<UnitProjectList> UnitProjectList;

	/**
	 * 项目与单体共有的属性
	 */
	private static class ProjectBase {

		public String ID;
		public String MyVersion;
		public String BuildDate;

		public String my_order;
		public String project_type;
		public String areaId;// 区域ID
		public String currentChecked;

	}
	/**
	 * 项目信息。
	 *
	 */
	public static class ProjectInfo extends ProjectBase {
		// 结构类型，例：房屋建筑
		public String StructureType;
		public String company_id;
		public String ConstructMed;
		public String ItemType;
		public String ProjectName;
		public String ProjectState;
		public String StopDescription;
		public String StopDescripPics;
		public String DepPrj;
		public String ProvinceID;
		public String areaName;

	}
	/**
	 * 单体信息。
	 *
	 */
	public static class UnitProjectList  extends ProjectBase{

		//单体
		public String ProjectID;
		/**
		 * A unit project points to its parent project through ProjectID and has its own name
		 * field.
		 */
		public String UnitProjectName;
	}
}
