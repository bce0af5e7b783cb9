/*
 * Groups the score records of one kind under its type and display name; checkRecords is null until
 * set, and the getter hands out the held list itself, so changes made through it alter this
 * record.
 */
package com.ixvivel.cloudzljc.bean;

import java.util.List;

/**
 * The ZLBZH records of one kind: type "1" monthly, "2" quarterly.
 */
public class ZlbzhCheckRecord {
    private String type;
    private String typeName;
    private List<ScoreCheckItem> checkRecords;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<ScoreCheckItem> getCheckRecords() {
        return checkRecords;
    }

    public void setCheckRecords(List<ScoreCheckItem> checkRecords) {
        this.checkRecords = checkRecords;
    }
}
