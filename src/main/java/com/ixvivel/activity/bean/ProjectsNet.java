package com.ixvivel.activity.bean;

import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;

/**
 * Data of GetProjectList: the user's projects and their unit projects.
 */
public class ProjectsNet {
	public ArrayList<Project> ProjectInfo;
	public ArrayList<Project> UnitProjectList;
}
