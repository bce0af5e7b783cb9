/*
 * Forms a tree: each item holds a list of child items of the same type, so a standard can nest to
 * any depth.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.ArrayList;

/**
 * An item of the safety acceptance standard (row of AQYS_Item), with its sub-items and whether it passed.
 */
public class SafeAcceptanceItemBean {

    private String id;
    private int isDetails;
    private String itemName;
    private String pid;
    private int pass;
    /**
     * Starts as an empty list, so getSubItem returns null only if setSubItem was given null.
     */
    private ArrayList<SafeAcceptanceItemBean> subItem = new ArrayList<SafeAcceptanceItemBean>();

    /**
     * The id and pid accessors use upper-case names (getID/setID, getPID/setPID), which matters to
     * anything that maps properties by accessor name.
     */
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public int getIsDetails() {
        return isDetails;
    }

    public void setIsDetails(int isDetails) {
        this.isDetails = isDetails;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPID() {
        return pid;
    }

    public void setPID(String pid) {
        this.pid = pid;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public ArrayList<SafeAcceptanceItemBean> getSubItem() {
        return subItem;
    }

    public void setSubItem(ArrayList<SafeAcceptanceItemBean> subItem) {
        this.subItem = subItem;
    }
}
