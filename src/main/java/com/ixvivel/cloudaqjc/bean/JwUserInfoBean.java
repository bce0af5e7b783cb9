package com.ixvivel.cloudaqjc.bean;

/**
 * The user's assessment settings from GetUserInfo: bzhType 1 = monthly, 2 = quarterly.
 */
public class JwUserInfoBean {

    private String bzhType;

    public String getBzhType() {
        return bzhType;
    }

    public void setBzhType(String bzhType) {
        this.bzhType = bzhType;
    }
}
