/*
 * Groups two lists, project info records and unit project records, which share six base fields
 * through a private nested superclass. Every field is public and set directly, with no accessors.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.util.List;

public class GetProject {
	/**
	 * Each list field has the same name as its element class; in type positions the simple name
	 * still means the nested class.
	 */
	public List<UnitProjectList> UnitProjectList;
	public List<ProjectInfo> ProjectInfo;

	private static class ProjectBase {
		public String ID;
		public String BuildDate;
		public String MyVersion;
		public String project_type;
		public String my_order;
		public String currentChecked;
		
	}

	public static class ProjectInfo extends ProjectBase {
		public String StructureType;
		public String ProjectName;
		public String RuleID = "";
		public String ItemType = "";
		public String DepPrj = "";
		public String areaId = "";
		public String JmGroupID = "";
		public String company_id;
		public String ProjectState;
		public String ProvinceID;
		public String areaName;
		public String hkIP = "";
		public String hkPort = "";
		public String hkUserName = "";
		public String hkPassWord = "";
		
	}

	public static class UnitProjectList extends ProjectBase {
		public String ConstructMed;
		public String ProjectID;
		public String UnitProjectName;
		public List<Project.DepProLSDList> DepProLSDList;
		
	}
}
