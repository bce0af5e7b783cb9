/*
 * Node of a company tree: each company holds its child companies in son, so the tree is built and
 * walked recursively. son stays null until set, which ends a walk at a leaf unless the caller
 * supplies an empty list.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * A company of the project tree (row of company), with its child companies.
 */
public class Company {

    private String id;
    /**
     * myOrder and myVersion are ints that read 0 until set.
     */
    private int myOrder;
    private int myVersion;
    private String name;
    private String pid;
    private List<Company> son;
    private String userId;
    /**
     * _id and score_check_id are public fields with no accessors, so they are read and written
     * directly, outside the getter and setter pairs.
     */
    public String _id;
    public String score_check_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<Company> getSon() {
        return son;
    }

    public void setSon(List<Company> son) {
        this.son = son;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
