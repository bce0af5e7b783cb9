/*
 * Holds one side record: check date, start, end and creation times, the project, flow section and
 * side it belongs to, the part, weather, problem and suggestion text, the user, and an uploaded
 * value. Values are kept as given, with no checks or conversions.
 */
package com.ixvivel.mobilejlpz.bean;

public class CheckSide {
    /**
     * Dates and times are plain strings. Nothing here parses them, so any sort on them compares
     * text.
     */
    private String checkDate;
    private String creatTime;
    private String endTime;
    /**
     * Each id has a matching name field that is set on its own, so keeping the pair in step is up
     * to the caller.
     */
    private String flowSectionId;
    private String flowSectionName;
    private String glFbfxName;
    private String id;
    private String part;
    private String problem;
    private String projectId;
    /**
     * Same id-and-name pairing as the flow section fields above.
     */
    private String sideId;
    private String sideName;
    private String startTime;
    private String suggestion;
    /**
     * The only int field here; 0 when not set.
     */
    private int uploaded;
    private String userId;
    private String weather;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFlowSectionId() {
        return flowSectionId;
    }

    public void setFlowSectionId(String flowSectionId) {
        this.flowSectionId = flowSectionId;
    }

    public String getFlowSectionName() {
        return flowSectionName;
    }

    public void setFlowSectionName(String flowSectionName) {
        this.flowSectionName = flowSectionName;
    }

    public String getGlFbfxName() {
        return glFbfxName;
    }

    public void setGlFbfxName(String glFbfxName) {
        this.glFbfxName = glFbfxName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSideId() {
        return sideId;
    }

    public void setSideId(String sideId) {
        this.sideId = sideId;
    }

    public String getSideName() {
        return sideName;
    }

    public void setSideName(String sideName) {
        this.sideName = sideName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    /**
     * creatTime's setter sits here at the end, apart from its getter.
     */
    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }
}
