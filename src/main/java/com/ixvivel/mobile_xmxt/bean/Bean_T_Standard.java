/*
 * Mutable record of one standard with eight String fields. Each has a plain getter and setter with
 * no checks, so any field may be null or empty.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * A standard under the newer field names, made by B_T_Standard.toBeanTStandard.
 */
public class Bean_T_Standard {
    private String id;
    private String areaId;
    /**
     * Stored as free text; no set of allowed values is checked here.
     */
    private String dataMode;
    private String name;
    private String projectType;
    /**
     * Release date is held as unparsed text; no date format is enforced.
     */
    private String release_date;
    private String serialnumber;
    /**
     * Level is a String, so any comparison or sort on it is by text, not by number.
     */
    private String standardLevel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDataMode() {
        return dataMode;
    }

    public void setDataMode(String dataMode) {
        this.dataMode = dataMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public String getStandardLevel() {
        return standardLevel;
    }

    public void setStandardLevel(String standardLevel) {
        this.standardLevel = standardLevel;
    }
}
