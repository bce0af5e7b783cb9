/*
 * Holds one element picked from a BIM model: its ID, Name, FamilyName, LevelName and a caller-set
 * resultName, with plain getters and setters.
 */
package com.ixvivel.xmxtcommonlib.bean;

public class BimPointInfo {

    private String ID;
    private String Name;
    private String FamilyName;
    private String LevelName;

    /**
     * Starts as an empty string rather than null, so it can be shown before any setter runs.
     * toString does not include it.
     */
    private String resultName="";

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public void setFamilyName(String FamilyName) {
        this.FamilyName = FamilyName;
    }

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String LevelName) {
        this.LevelName = LevelName;
    }

    @Override
    public String toString() {
        return "BimPointInfo{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", FamilyName='" + FamilyName + '\'' +
                ", LevelName='" + LevelName + '\'' +
                '}';
    }
}
