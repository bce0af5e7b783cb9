/*
 * Holds the full detail of one server check record: the checked part, times, people, description,
 * requirement, a reference id, five int codes and the photos as a single string. It only stores
 * and returns values, with no parsing or checks.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A check record kept on the server, as getRecordsDetail gives it; photos is a comma list of addresses.
 */
public class NetRecordDetail {

    private String part;
    private String checkTime;
    /**
     * cutOffTime is a string kept beside checkTime; nothing here checks that the deadline falls
     * after the check.
     */
    private String cutOffTime;
    private String checker;
    private String reorganizer;
    private String description;
    private String requirement;
    /**
     * checkAccordingToId holds an id reference as text, and this class does not resolve it.
     */
    private String checkAccordingToId;
    /**
     * level and state are ints that read 0 until set.
     */
    private int level;
    private int state;
    /**
     * isCheck, isJudge and isCheckJudgeDetail are ints rather than booleans, so they can hold
     * values other than 0 and 1 and callers must compare them as numbers.
     */
    private int isCheck;
    private int isJudge;
    private int isCheckJudgeDetail;
    /**
     * Splitting photos is left to the caller, which must allow for null or empty text.
     */
    private String photos;

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCutOffTime() {
        return cutOffTime;
    }

    public void setCutOffTime(String cutOffTime) {
        this.cutOffTime = cutOffTime;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getReorganizer() {
        return reorganizer;
    }

    public void setReorganizer(String reorganizer) {
        this.reorganizer = reorganizer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getCheckAccordingToId() {
        return checkAccordingToId;
    }

    public void setCheckAccordingToId(String checkAccordingToId) {
        this.checkAccordingToId = checkAccordingToId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getIsJudge() {
        return isJudge;
    }

    public void setIsJudge(int isJudge) {
        this.isJudge = isJudge;
    }

    public int getIsCheckJudgeDetail() {
        return isCheckJudgeDetail;
    }

    public void setIsCheckJudgeDetail(int isCheckJudgeDetail) {
        this.isCheckJudgeDetail = isCheckJudgeDetail;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }
}
