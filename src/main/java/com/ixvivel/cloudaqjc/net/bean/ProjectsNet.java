/*
 * Extends GsonObjModel<String> with two project lists: the projects and the unit projects.
 */
package com.ixvivel.cloudaqjc.net.bean;

import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;

public class ProjectsNet extends GsonObjModel<String> {
	public ArrayList<Project> ProjectInfo;
	public ArrayList<Project> UnitProjectList;
}
