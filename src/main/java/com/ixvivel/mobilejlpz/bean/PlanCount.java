/*
 * Holds counts for one plan in one month: the planned and actual numbers, with the plan id, year
 * and month.
 */
package com.ixvivel.mobilejlpz.bean;

public class PlanCount {
    /**
     * Both counts are ints that start at 0, so a missing value reads as zero.
     */
    private int actuNum;
    private String planId;
    private int planNum;
    private int year;
    private int month;

    public int getActuNum() {
        return actuNum;
    }

    public void setActuNum(int actuNum) {
        this.actuNum = actuNum;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getPlanNum() {
        return planNum;
    }

    public void setPlanNum(int planNum) {
        this.planNum = planNum;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
