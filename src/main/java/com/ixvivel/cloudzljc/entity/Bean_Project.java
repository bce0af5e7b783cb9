/*
 * Serializable project record: IDs for the project, operator and company, build date, name,
 * structure and project type, order, version, upload state, project state, scope area, a
 * current-check flag, a UI selection flag and the list of unit projects. Accessors store values as
 * given; isSelected is a public field read and written directly.
 */
package com.ixvivel.cloudzljc.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目实体类
 *
 */

public class Bean_Project implements Serializable {

    private String ProjectID;// 项目ID

    private String UserID;// 操作人员ID

    private String BuildDate;// 操作日期

    private String ProjectName;// 工程名称

    private String StructureType;// 结构类型

    /**
     * Defaults to 0; what each value means comes from an external ProjectType dictionary.
     */
    private int ProjectType = 0;// 项目类型，参见ProjectType字典表

    private int MyOrder;// 排序依据

    private int MyVersion;// 版本号

    /**
     * 0 not uploaded, 1 uploaded, 2 downloaded; it starts at 0, so a new project counts as not
     * uploaded.
     */
    private int Uploaded = 0; // 0 未上传    1 已上传    2   已下载

    /**
     * Starts at -1, so an unset state differs from a stored 0.
     */
    private int ProjectState = -1; // 工程的状态

    // 标识当前工程是否被选中的状态
    public boolean isSelected = false;

    /**
     * Starts null. Like isSelected above, it is not transient, so it is written when the project
     * is serialized, and serializing the project serializes the list's elements too.
     */
    private ArrayList<Bean_UnitProject> Bean_UnitProject;

    private String zljccompany_id = "";

    //工程范围
    private int areaId;

    //是否是当前检查工程
    private int isCurrentChecked = 0;


    /**
     * The scope area is a primitive int and reads as 0 until set.
     */
    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }


    public String getZljccompany_id() {
        return zljccompany_id;
    }

    public void setZljccompany_id(String zljccompany_id) {
        this.zljccompany_id = zljccompany_id;
    }

    /**
     * 0 by default, meaning this is not the current check project; the flag is an int, not a
     * boolean.
     */
    public int getIsCurrentChecked() {
        return isCurrentChecked;
    }

    public void setIsCurrentChecked(int isCurrentChecked) {
        this.isCurrentChecked = isCurrentChecked;
    }

    public String getBuildDate() {
        return BuildDate;
    }

    public void setBuildDate(String buildDate) {
        BuildDate = buildDate;
    }

    public String getProjectID() {
        return ProjectID;
    }

    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public int getProjectType() {
        return ProjectType;
    }

    public void setProjectType(int projectType) {
        ProjectType = projectType;
    }

    public String getStructureType() {
        return StructureType;
    }

    public void setStructureType(String structureType) {
        StructureType = structureType;
    }

    public int getUploaded() {
        return Uploaded;
    }

    public void setUploaded(int uploaded) {
        Uploaded = uploaded;
    }

    public int getMyOrder() {
        return MyOrder;
    }

    public void setMyOrder(int myOrder) {
        MyOrder = myOrder;
    }

    public int getMyVersion() {
        return MyVersion;
    }

    public void setMyVersion(int myVersion) {
        MyVersion = myVersion;
    }

    public int getProjectState() {
        return ProjectState;
    }

    public void setProjectState(int projectState) {
        ProjectState = projectState;
    }

    public ArrayList<Bean_UnitProject> getBean_UnitProject() {
        return Bean_UnitProject;
    }

    public void setBean_UnitProject(ArrayList<Bean_UnitProject> bean_UnitProject) {
        Bean_UnitProject = bean_UnitProject;
    }

}
