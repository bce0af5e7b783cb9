/*
 * Holds one project record as a plain bean whose values are read and written through getter/setter
 * pairs, next to a public selection flag and three public string fields. The identity and name
 * strings start empty and the version and state counters at -1, while the hk connection fields,
 * area name, both lists and several other strings start null. Some accessors are aliases: getID
 * and getId share one field, getParentId reads ProjectID, and getUnitProject reads
 * UnitProjectList, a list of child Project records. getProjectName is the only getter with logic,
 * falling back to UnitProjectName.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.text.TextUtils;

import java.util.List;

public class Project {

    private String ID = "";
    private String ProjectID = "";
    private String company_id = "";
    private String userID = "";
    private String ProjectName = "";
    private int projectType = 0;

    @Override
    public String toString() {
        // Labels follow the accessor names rather than the field names, so ProjectID prints as
        // parentId and company_id as companyId. Among the fields left out are RuleID, areaName,
        // fromNet, the hk fields, both lists, UnitProjectName and the three public string fields.
        return "Project [id=" + ID + ", parentId=" + ProjectID
                + ", companyId=" + company_id + ", userId=" + userID
                + ", projecName=" + ProjectName + ", projectType="
                + projectType + ", structureType=" + StructureType
                + ", uploaded=" + uploaded + ", myOrder=" + MyOrder
                + ", myVersion=" + MyVersion + ", areaId=" + areaId
                + ", projectState=" + ProjectState + ", currentChecked="
                + currentChecked + ", isSelected=" + isSelected + ", BuildDate=" + BuildDate
                + ", isDelete=" + isDelete + "]";
    }

    private String StructureType = "";
    private String RuleID = "";

    private int uploaded = 0;

    private int MyOrder = 0;

    /**
     * Starts at -1, unlike the other int counters, which start at 0, so an unset version reads
     * differently from version 0.
     */
    private int MyVersion = -1;
    /**
     * No initializer, so Java gives it 0; isDelete below is the same.
     */
    private int areaId;
    private String areaName;
    /**
     * Starts at -1 like MyVersion, so a state that was never set is not read as state 0.
     */
    private int ProjectState = -1;
    private int currentChecked = 0;
    private int fromNet = 0;
    private String hkIP;//海康威视
    private String hkPort;
    private String hkUserName;
    private String hkPassWord;
    private String JmGroupID;//监督组ID
    /**
     * Has the same name as the inner class DepProLSDList; inside List<...> the name resolves to
     * the class, and everywhere else it means this field.
     */
    private List<DepProLSDList> DepProLSDList;//该工程意见存储基层地
    private String DetectUnit;//检测单位
    private String DepProID;//部门存储地

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getHkIP() {
        return hkIP;
    }

    public void setHkIP(String hkIP) {
        this.hkIP = hkIP;
    }

    public String getHkPort() {
        return hkPort;
    }

    public void setHkPort(String hkPort) {
        this.hkPort = hkPort;
    }

    public String getHkUserName() {
        return hkUserName;
    }

    public void setHkUserName(String hkUserName) {
        this.hkUserName = hkUserName;
    }

    public String getHkPassWord() {
        return hkPassWord;
    }

    public void setHkPassWord(String hkPassWord) {
        this.hkPassWord = hkPassWord;
    }

    public String getJmGroupID() {
        return JmGroupID;
    }

    public void setJmGroupID(String jmGroupID) {
        JmGroupID = jmGroupID;
    }

    /**
     * Child Project records, reached through getUnitProject and setUnitProject. The getter returns
     * this list itself, so changes the caller makes to it change this record.
     */
    private List<Project> UnitProjectList;

    public List<DepProLSDList> getDepProLSDList() {
        return DepProLSDList;
    }

    public void setDepProLSDList(List<DepProLSDList> depProLSDList) {
        DepProLSDList = depProLSDList;
    }

    public String getDetectUnit() {
        return DetectUnit;
    }

    public void setDetectUnit(String detectUnit) {
        DetectUnit = detectUnit;
    }

    public String getDepProID() {
        return DepProID;
    }

    public void setDepProID(String depProID) {
        DepProID = depProID;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing Project. Outside this class
     * it has to be created as project.new DepProLSDList().
     */
    public class DepProLSDList {
        private String ID;
        private String Name;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }

    /**
     * Fallback name that getProjectName returns only when ProjectName is null or empty and this
     * field is not. This class has no setter for it.
     */
    private String UnitProjectName;

    public int getFromNet() {
        return fromNet;
    }

    public void setFromNet(int fromNet) {
        this.fromNet = fromNet;
    }

    public List<Project> getUnitProject() {
        return UnitProjectList;
    }

    public void setUnitProject(List<Project> unitProjectList) {
        UnitProjectList = unitProjectList;
    }

    /**
     * Alias of getID. Both pairs read and write the same ID field, so setId and setID can be used
     * interchangeably.
     */
    public String getId() {
        return ID;
    }

    public void setId(String id) {
        ID = id;
    }

    /**
     * Exposes ProjectID under the name parentId, the same label toString uses.
     */
    public String getParentId() {
        return ProjectID;
    }

    public void setParentId(String parentId) {
        ProjectID = parentId;
    }

    public String getRuleID() {
        return RuleID;
    }

    public void setRuleID(String RuleID) {
        this.RuleID = RuleID;
    }

    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String companyId) {
        company_id = companyId;
    }

    public String getUserId() {
        return userID;
    }

    public void setUserId(String userId) {
        userID = userId;
    }

    public String getProjectName() {
        // TextUtils.isEmpty is true for both null and "". Example: ProjectName "" with
        // UnitProjectName "B" returns "B", and ProjectName "A" returns "A" whatever
        // UnitProjectName holds. When both are empty the stored ProjectName comes back, which is
        // "" or null.
        if (TextUtils.isEmpty(ProjectName) && !TextUtils.isEmpty(UnitProjectName)) {
            return UnitProjectName;
        }
        return ProjectName;
    }

    /**
     * Writes only ProjectName. Once a non-empty name is set here, the UnitProjectName fallback no
     * longer applies.
     */
    public void setProjectName(String projecName) {
        ProjectName = projecName;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public String getStructureType() {
        return StructureType;
    }

    public void setStructureType(String structureType) {
        StructureType = structureType;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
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

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getProjectState() {
        return ProjectState;
    }

    public void setProjectState(int projectState) {
        ProjectState = projectState;
    }

    public int getCurrentChecked() {
        return currentChecked;
    }

    public void setCurrentChecked(int currentChecked) {
        this.currentChecked = currentChecked;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Public as well as reached through isSelected and setSelected, so a direct write skips the
     * setter. toString also prints it.
     */
    public boolean isSelected = false;


    public String getBuildDate() {
        return BuildDate;
    }


    public void setBuildDate(String buildDate) {
        BuildDate = buildDate;
    }

    private String BuildDate = "";


    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    private int isDelete;

    /**
     * These three public strings have no accessors and start null.
     */
    public String ItemType;

    public String DepPrj;

    public String ConstructMed;

}
