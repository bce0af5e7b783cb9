package com.ixvivel.mobile_xmxt.net.bean;

import com.ixvivel.xmxtcommonlib.bean.DepProjectNet;

import java.util.ArrayList;

/**
 * Data of GetProjectList in the host: the login library's lists plus the department projects.
 */
public class ProjectsNet extends com.ixvivel.activity.bean.ProjectsNet {
    public ArrayList<DepProjectNet> DepProject;
}
