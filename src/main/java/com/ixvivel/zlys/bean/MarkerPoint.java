package com.ixvivel.zlys.bean;

public class MarkerPoint {
    private long lId;
    /**
     * float keeps about seven significant digits, so 1234567.89f reads back as 1234567.9.
     */
    private float xDocPoint;
    private float yDocPoint;

    public long getlId() {
        return lId;
    }

    public void setlId(long lId) {
        this.lId = lId;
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
}
