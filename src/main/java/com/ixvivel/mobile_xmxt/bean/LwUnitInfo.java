package com.ixvivel.mobile_xmxt.bean;

/**
 * A unit with a count, as listed by LwUnitAdapter.
 */
public class LwUnitInfo {
    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
