/*
 * Holds one check result: the result text, the id of the side record it belongs to, and the id and
 * name of the item detail it answers.
 */
package com.ixvivel.mobilejlpz.bean;

public class SideDetail {
    private String checkResult;
    /**
     * Links to other records by id only; no object references are held, so lookups go through
     * those ids.
     */
    private String checkSideId;
    private String id;
    private String itemDetailsId;
    private String itemDetailsName;

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckSideId() {
        return checkSideId;
    }

    public void setCheckSideId(String checkSideId) {
        this.checkSideId = checkSideId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemDetailsId() {
        return itemDetailsId;
    }

    public void setItemDetailsId(String itemDetailsId) {
        this.itemDetailsId = itemDetailsId;
    }

    public String getItemDetailsName() {
        return itemDetailsName;
    }

    public void setItemDetailsName(String itemDetailsName) {
        this.itemDetailsName = itemDetailsName;
    }
}
