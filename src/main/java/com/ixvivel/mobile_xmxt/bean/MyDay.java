package com.ixvivel.mobile_xmxt.bean;

/**
 * A day cell of a month view: day of month, date text and whether it is in the shown month.
 */
public class MyDay {
    private int day;
    private String date;
    private boolean currentMonth;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    @Override
    public String toString() {
        return date;
    }
}
