/*
 * Wraps a reply of Code and Msg followed by a list of DataBean entries, each a standard's name and
 * address. It has no logic, only getters and setters.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * The reply of getSafeBZGF: the standards that apply to a briefing.
 */
public class XggfBean {

    private int Code;
    private String Msg;
    /**
     * Null until setData is called; the setter keeps the given list reference.
     */
    private List<DataBean> Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * A standard: its name and address.
     */
    public static class DataBean {

        private String standsName;
        /**
         * Plain text; nothing here checks that it forms a valid address.
         */
        private String standsUrl;

        public String getStandsName() {
            return standsName;
        }

        public void setStandsName(String standsName) {
            this.standsName = standsName;
        }

        public String getStandsUrl() {
            return standsUrl;
        }

        public void setStandsUrl(String standsUrl) {
            this.standsUrl = standsUrl;
        }
    }
}
