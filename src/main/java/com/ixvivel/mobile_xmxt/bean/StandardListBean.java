/*
 * Read-only entry of the standards list with five text fields and three int fields, all exposed by
 * getters only.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * A standard of the standards list: name, number, level, release date and counts.
 */
public class StandardListBean {
    private String id;
    private String name;
    private String serialnumber;
    private String levelname;
    private String releaseDate;
    /**
     * The counts are ints and stay 0 when they are never set.
     */
    private int readCount;
    private int downloadCount;
    /**
     * An int, not a boolean; getIsHot returns the raw value, and callers decide what each value
     * means.
     */
    private int isHot;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getLevelname() {
        return levelname;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getIsHot() {
        return isHot;
    }
}
