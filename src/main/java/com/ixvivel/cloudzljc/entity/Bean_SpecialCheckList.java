package com.ixvivel.cloudzljc.entity;

import java.util.List;

/**
 * The special checks (zljc_specialcheck rows) of one project, grouped for the special-check list.
 */
public class Bean_SpecialCheckList {
    private String projectId;
    private String projectName;
    private String projectType;
    private List<SpecialCheckItem> checkItems;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public List<SpecialCheckItem> getCheckItems() {
        return checkItems;
    }

    public void setCheckItems(List<SpecialCheckItem> checkItems) {
        this.checkItems = checkItems;
    }

    /**
     * One special check of the project.
     */
    public class SpecialCheckItem {
        private String id;
        private String name;
        private String beginDate;
        private String endDate;
        private String projectID;
        private int uploaded;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getProjectID() {
            return projectID;
        }

        public void setProjectID(String projectID) {
            this.projectID = projectID;
        }

        public int getUploaded() {
            return uploaded;
        }

        public void setUploaded(int uploaded) {
            this.uploaded = uploaded;
        }
    }
}
