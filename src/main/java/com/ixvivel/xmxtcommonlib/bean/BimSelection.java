/*
 * Holds a named selection set of a BIM model: an ID, a Name and the list of element strings it
 * contains.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.util.List;

public class BimSelection {

    private String ID;
    private String Name;
    /**
     * Stored by reference and null until setElements runs. getElements hands back that same list,
     * so the caller's edits change this object.
     */
    private List<String> Elements;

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

    public List<String> getElements() {
        return Elements;
    }

    public void setElements(List<String> Elements) {
        this.Elements = Elements;
    }

    @Override
    public String toString() {
        return "BimSelection{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Elements=" + Elements +
                '}';
    }
}
