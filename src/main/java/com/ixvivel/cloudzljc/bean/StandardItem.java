package com.ixvivel.cloudzljc.bean;

/**
 * A standard (T_Standard row) a 质量评价 item refers to.
 */
public class StandardItem {
    private String id;
    private String name;
    private String serialnumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }
}
