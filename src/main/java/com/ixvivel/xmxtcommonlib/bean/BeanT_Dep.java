/*
 * Serializable bean for one division entry. It holds Id and Name, a Select flag, the Fb and Zfb
 * ids and names, and ContainData, a nested list of the same type, so a whole subtree can travel as
 * one Intent extra when the nested lists are serializable. Field names start with capitals, and
 * getters do not always match them one to one.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A division (T_Dep) with its sub-division (Fb/Zfb) and whether it is chosen or holds records.
 */
public class BeanT_Dep implements Serializable {
    private String Id;
    private String Name;
    /**
     * Defaults to false. It is read through getIsSelect and written through setSelect, so the two
     * accessor names differ.
     */
    private boolean Select;
    /**
     * Null until set, so a leaf may carry null rather than an empty list.
     */
    private List<BeanT_Dep> ContainData;
    private String Fb_id;
    private String Fb_name;
    private String Zfb_id;
    private String Zfb_name;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public boolean getIsSelect() {
        return Select;
    }

    public void setSelect(boolean Select) {
        this.Select = Select;
    }

    public List<BeanT_Dep> getContainData() {
        return ContainData;
    }

    public void setContainData(List<BeanT_Dep> ContainData) {
        this.ContainData = ContainData;
    }

    public String getFb_id() {
        return Fb_id;
    }

    public void setFb_id(String Fb_id) {
        this.Fb_id = Fb_id;
    }

    public String getFb_name() {
        return Fb_name;
    }

    public void setFb_name(String Fb_name) {
        this.Fb_name = Fb_name;
    }

    public String getZfb_id() {
        return Zfb_id;
    }

    public void setZfb_id(String Zfb_id) {
        this.Zfb_id = Zfb_id;
    }

    public String getZfb_name() {
        return Zfb_name;
    }

    public void setZfb_name(String Zfb_name) {
        this.Zfb_name = Zfb_name;
    }

}
