/*
 * A company tree node: son holds more instances of this same class, so the tree can be any depth
 * and is walked by recursion. pid and the son lists are set independently, and nothing here keeps
 * them consistent with each other.
 */
package com.ixvivel.cloudzljc.entity;

import java.util.List;

/**
 * A company (a zljc_company row) with its child companies.
 */
public class Bean_Company {
    private String id;
    private String pid;
    private String name;
    private String userId;
    /**
     * myOrder and myVersion are ints and read 0 until set; son reads null, not an empty list, for
     * a company whose children were never set.
     */
    private int myOrder;
    private int myVersion;
    private List<Bean_Company> son;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(int myOrder) {
        this.myOrder = myOrder;
    }

    public int getMyVersion() {
        return myVersion;
    }

    public void setMyVersion(int myVersion) {
        this.myVersion = myVersion;
    }

    public List<Bean_Company> getSon() {
        return son;
    }

    public void setSon(List<Bean_Company> son) {
        this.son = son;
    }
}
