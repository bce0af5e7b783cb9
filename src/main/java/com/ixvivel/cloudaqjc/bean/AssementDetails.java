/*
 * Holds one graded assessment item as fourteen string fields with matching getters and setters. No
 * field is typed or checked here, so a score, a time or a state arrives and leaves as whatever
 * text was stored. Each field stays null until its setter runs.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * The grade given to one item of a target assessment (row of aqjc_assement_item_record_details).
 */
public class AssementDetails {

    /**
     * Times are plain strings; this class enforces no date or time format.
     */
    private String create_time;
    private String describe;
    private String duty_man;
    private String id;
    private String involve;
    /**
     * Three separate id links to other rows sit side by side here, and nothing in this class
     * checks that they exist or agree with each other.
     */
    private String item_check_id;
    private String item_id;
    private String item_record_id;
    private String recheck_time;
    /**
     * The score is text rather than a number, so any arithmetic on it must parse it first and cope
     * with null or non-numeric values.
     */
    private String score;
    private String state;
    private String title;
    /**
     * upload is a String here, unlike the int uploaded fields of CheckAgain, Dwging and
     * NormalCheck, so it must be compared as text.
     */
    private String upload;
    /**
     * pid is held alongside id with no check that it differs from id or names an existing row.
     */
    private String pid;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDuty_man() {
        return duty_man;
    }

    public void setDuty_man(String duty_man) {
        this.duty_man = duty_man;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvolve() {
        return involve;
    }

    public void setInvolve(String involve) {
        this.involve = involve;
    }

    public String getItem_check_id() {
        return item_check_id;
    }

    public void setItem_check_id(String item_check_id) {
        this.item_check_id = item_check_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_record_id() {
        return item_record_id;
    }

    public void setItem_record_id(String item_record_id) {
        this.item_record_id = item_record_id;
    }

    public String getRecheck_time() {
        return recheck_time;
    }

    public void setRecheck_time(String recheck_time) {
        this.recheck_time = recheck_time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
