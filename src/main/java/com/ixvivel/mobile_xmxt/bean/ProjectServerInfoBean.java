/*
 * Read-only reply with a status code, a message and a DataBean holding two API address strings.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * Reply of the project-info lookup: the API addresses of a project server.
 */
public class ProjectServerInfoBean {
    private int Code;
    private String Msg;
    /**
     * No initial value, so this stays null unless it is set; check it before reading the
     * addresses.
     */
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {
        private String XMXTApiUrl;
        private String ZHGDApiUrl;

        public String getXMXTApiUrl() {
            return XMXTApiUrl;
        }

        public String getZHGDApiUrl() {
            return ZHGDApiUrl;
        }
    }
}
