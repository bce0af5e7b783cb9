/*
 * Holds side data under snake_case field names such as side_date and project_id, along with a list
 * of UploadRecords.
 */
package com.ixvivel.mobilejlpz.bean;

import java.util.List;

public class UploadCheckSide {
    /**
     * Only check_side_id and id have getters; the other fields have setters only.
     */
    private String check_side_id;
    private String id;
    private String check_side_name;
    private String end_time;
    private String itemId;
    private String problem;
    private String project_id;
    /**
     * Stores the list reference given to setRecords; null until set.
     */
    private List<UploadRecords> records;
    private String side_date;
    private String side_part;
    private String side_weather;
    private String start_time;
    private String suggestion;
    /**
     * Uses camel case, unlike the snake_case fields around it, so name-based mapping sees a
     * different naming style here.
     */
    private String waterPeriodID;

    public String getCheck_side_id() {
        return check_side_id;
    }

    public void setCheck_side_id(String check_side_id) {
        this.check_side_id = check_side_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCheck_side_name(String check_side_name) {
        this.check_side_name = check_side_name;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setRecords(List<UploadRecords> records) {
        this.records = records;
    }

    public void setSide_date(String side_date) {
        this.side_date = side_date;
    }

    public void setSide_part(String side_part) {
        this.side_part = side_part;
    }

    public void setSide_weather(String side_weather) {
        this.side_weather = side_weather;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setWaterPeriodID(String waterPeriodID) {
        this.waterPeriodID = waterPeriodID;
    }
}
