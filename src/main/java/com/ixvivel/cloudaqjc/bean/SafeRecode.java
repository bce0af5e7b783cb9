/*
 * Carries one record row plus its list of signatures, with no logic. Every field except isCheck
 * sits behind a getter and setter. isCheck is a public field that is read and written directly.
 */
package com.ixvivel.cloudaqjc.bean;

import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;
import java.util.List;

/**
 * A safety acceptance record (row of aqjc_safe_recode); isCheck marks it chosen for upload.
 */
public class SafeRecode {

    private String date;
    private String id;
    /**
     * marked, select_click and uploaded are ints, so unset values read as 0.
     */
    private int marked;
    private String pid;
    private String project_id;
    private String recode_date;
    private String recode_name;
    private int select_click;
    private int uploaded;
    /**
     * Signatures use SignNameSGJLXCSY from the shared library; the list is null until
     * setSignNameList is called.
     */
    private List<SignNameSGJLXCSY> signNameList;
    /**
     * Public and without accessors, so code that maps fields only through getters and setters
     * skips it; it defaults to false.
     */
    public boolean isCheck;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMarked() {
        return marked;
    }

    public void setMarked(int marked) {
        this.marked = marked;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getRecode_date() {
        return recode_date;
    }

    public void setRecode_date(String recode_date) {
        this.recode_date = recode_date;
    }

    public String getRecode_name() {
        return recode_name;
    }

    public void setRecode_name(String recode_name) {
        this.recode_name = recode_name;
    }

    public int getSelect_click() {
        return select_click;
    }

    public void setSelect_click(int select_click) {
        this.select_click = select_click;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public List<SignNameSGJLXCSY> getSignNameList() {
        return signNameList;
    }

    public void setSignNameList(List<SignNameSGJLXCSY> signNameList) {
        this.signNameList = signNameList;
    }
}
