/*
 * Holds the in-progress values of one acceptance item; there is no logic, and each private field
 * is reached only through its getter and setter.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What was filled in for one safety acceptance item before the record is saved.
 */
public class SafeAcceptCacheModel {

    private List<BaseSafeAcceptanceItem> baseSafeAcceptanceItems;
    /**
     * pass is a String here, while SafeAcceptanceItemBean keeps pass as an int, so moving a value
     * between them needs a conversion.
     */
    private String pass;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList; paths start
     * null.
     */
    private ArrayList<String> photoPaths;
    private String pid;
    private String recordId;

    public List<BaseSafeAcceptanceItem> getBaseSafeAcceptanceItems() {
        return baseSafeAcceptanceItems;
    }

    public void setBaseSafeAcceptanceItems(List<BaseSafeAcceptanceItem> baseSafeAcceptanceItems) {
        this.baseSafeAcceptanceItems = baseSafeAcceptanceItems;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public void setPhotoPaths(ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
