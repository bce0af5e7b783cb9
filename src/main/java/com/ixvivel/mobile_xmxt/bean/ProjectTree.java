/*
 * Recursive node: an enterprise holds child ProjectTree nodes, nested to any depth, plus one
 * ProjectsNet of its projects.
 */
package com.ixvivel.mobile_xmxt.bean;

import com.ixvivel.mobile_xmxt.net.bean.ProjectsNet;

import java.util.ArrayList;
import java.util.List;

/**
 * An enterprise of the project tree: its sub-enterprises and its projects.
 */
public class ProjectTree {
    private String entId;
    private String entName;
    /**
     * Created with the node, so a node with no children has an empty list.
     */
    private List<ProjectTree> subEnts = new ArrayList<>();
    private ProjectsNet projectData = new ProjectsNet();

    public String getEntId() {
        return entId;
    }

    public String getEntName() {
        return entName;
    }

    public List<ProjectTree> getSubEnts() {
        return subEnts;
    }

    public ProjectsNet getProjectData() {
        return projectData;
    }
}
