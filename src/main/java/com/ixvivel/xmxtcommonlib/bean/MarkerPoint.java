/*
 * Serializable marker record holding lId, Name, Pid, Sort and the x and y position as floats. Sort
 * is a string, so ordering markers by it as text puts "10" before "2".
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * A marker placed on a drawing (table T_UserMarkPoint): its position in drawing coordinates and
 * its number (Sort).
 */
public class MarkerPoint implements Serializable {
    /**
     * A long that defaults to 0 before setlId is called.
     */
    private long lId;
    private String Name;
    /**
     * Both coordinates default to 0.0f, so a marker whose position was never set sits at the
     * drawing's origin.
     */
    private float xDocPoint;
    private float yDocPoint;
    private String Sort;
    private String Pid;

    public long getlId() {
        return lId;
    }

    public void setlId(long lId) {
        this.lId = lId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public float getxDocPoint() {
        return xDocPoint;
    }

    public void setxDocPoint(float xDocPoint) {
        this.xDocPoint = xDocPoint;
    }

    public float getyDocPoint() {
        return yDocPoint;
    }

    public void setyDocPoint(float yDocPoint) {
        this.yDocPoint = yDocPoint;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String Sort) {
        this.Sort = Sort;
    }

    public String getPid() {
        return Pid;
    }

    public void setPid(String Pid) {
        this.Pid = Pid;
    }

}
