/*
 * Holds an id, a name, and a list of child entries of the same type, so entries can nest to any
 * depth. The list is null until set.
 */
package com.ixvivel.mobilejlpz.bean;

import java.util.List;

public class SimpleData {
    private String id;
    private String name;
    private List<SimpleData> sonDatas;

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

    public List<SimpleData> getSonDatas() {
        return sonDatas;
    }

    public void setSonDatas(List<SimpleData> sonDatas) {
        this.sonDatas = sonDatas;
    }
}
