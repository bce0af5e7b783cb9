package com.ixvivel.zlys.bean;

public class CheckSide {
    private String checkDate;
    private String endTime;
    private String id;
    private String part;
    private String problem;
    private String sideId;
    private String sideName;
    private String startTime;
    private String suggestion;
    private String weather;
    private String creatTime;
    private String glFbfxName;
    private String projectId;
    private int uploaded;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setGlFbfxName(String glFbfxName) {
        this.glFbfxName = glFbfxName;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
