/*
 * Mutable data holder of eleven String fields, each with a plain getter and setter. Nothing is
 * checked or converted, so any field stays null until set and returns exactly what its setter
 * received, including null or empty text.
 */
package com.ixvivel.zlys.bean;

public class Samplingdetial {
    private String ck_id;
    private String id;
    /**
     * Held as a String, so no time format is parsed or enforced here. A caller comparing or
     * sorting these values must parse them itself.
     */
    private String jcr_time;
    private String jypitem_id;
    private String jypjl_id;
    private String jzr_ren;
    private String sam_name;
    /**
     * Also a String rather than a number, so a value such as "12" is stored as text. Arithmetic or
     * numeric ordering needs parsing by the caller.
     */
    private String sam_num;
    private String sam_point;
    private String sam_ren;
    private String unit_id;

    public String getCk_id() {
        return ck_id;
    }

    public void setCk_id(String ck_id) {
        this.ck_id = ck_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJcr_time() {
        return jcr_time;
    }

    public void setJcr_time(String jcr_time) {
        this.jcr_time = jcr_time;
    }

    public String getJypitem_id() {
        return jypitem_id;
    }

    public void setJypitem_id(String jypitem_id) {
        this.jypitem_id = jypitem_id;
    }

    public String getJypjl_id() {
        return jypjl_id;
    }

    public void setJypjl_id(String jypjl_id) {
        this.jypjl_id = jypjl_id;
    }

    public String getJzr_ren() {
        return jzr_ren;
    }

    public void setJzr_ren(String jzr_ren) {
        this.jzr_ren = jzr_ren;
    }

    public String getSam_name() {
        return sam_name;
    }

    public void setSam_name(String sam_name) {
        this.sam_name = sam_name;
    }

    public String getSam_num() {
        return sam_num;
    }

    public void setSam_num(String sam_num) {
        this.sam_num = sam_num;
    }

    public String getSam_point() {
        return sam_point;
    }

    public void setSam_point(String sam_point) {
        this.sam_point = sam_point;
    }

    public String getSam_ren() {
        return sam_ren;
    }

    public void setSam_ren(String sam_ren) {
        this.sam_ren = sam_ren;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
}
