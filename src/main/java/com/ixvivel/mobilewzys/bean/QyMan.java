/*
 * Plain record of an id, a name and a project id, all strings that stay null until set, with the
 * same shape as JzMan.
 */
package com.ixvivel.mobilewzys.bean;

public class QyMan {
    private String ID;
    private String Name;
    private String ProjectID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getProjectID() {
        return ProjectID;
    }

    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }

    @Override
    public String toString() {
        // Values are wrapped in single quotes, so a null field prints as 'null'.
        return "QyMan{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", ProjectID='" + ProjectID + '\'' +
                '}';
    }
}
