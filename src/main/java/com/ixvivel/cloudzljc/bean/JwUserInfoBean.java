package com.ixvivel.cloudzljc.bean;

/**
 * Data of api/common/GetUserInfo: BzhType is the user's ZLBZH role ("1" ordinary user).
 */
public class JwUserInfoBean {
    private String BzhType;

    public String getBzhType() {
        return BzhType;
    }

    public void setBzhType(String BzhType) {
        this.BzhType = BzhType;
    }
}
