/*
 * Holds a list of candidates, each pairing a display name with a user id; the list starts empty
 * and getData returns it directly.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply listing the people who may approve next.
 */
public class WarnOperateSprBean {
    private List<DataBean> Data = new ArrayList<>();

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String name;
        private String userId;

        public String getName() {
            return name;
        }

        public String getUserId() {
            return userId;
        }
    }
}
