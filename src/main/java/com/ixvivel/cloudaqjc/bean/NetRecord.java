/*
 * Holds one summary row of a server check record: its result id, time, checker, reorganizer,
 * description and an int state, each behind a plain getter and setter with no checks.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A check record kept on the server, as listed by getNetRecords.
 */
public class NetRecord {

    private String resultId;
    private String checkTime;
    private String checker;
    private String description;
    private String reorganizer;
    /**
     * state is an int that reads 0 until set; what each value means is decided outside this class.
     */
    private int state;

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReorganizer() {
        return reorganizer;
    }

    public void setReorganizer(String reorganizer) {
        this.reorganizer = reorganizer;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
