/*
 * Wraps a service reply of Code and Msg followed by a list of DataBean videos. The field names
 * start with upper case, which matters to any mapper that reads fields by name.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * The reply of getSafeVidos: the videos of a briefing.
 */
public class SpjdBean {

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
     * A video: its name and address.
     */
    public static class DataBean {

        /**
         * The field names keep the spelling "vido", so anything mapping them must use that exact
         * spelling.
         */
        private String vidoName;
        private String vidoUrl;

        public String getVidoName() {
            return vidoName;
        }

        public void setVidoName(String vidoName) {
            this.vidoName = vidoName;
        }

        public String getVidoUrl() {
            return vidoUrl;
        }

        public void setVidoUrl(String vidoUrl) {
            this.vidoUrl = vidoUrl;
        }
    }
}
