package com.ixvivel.mobile_xmxt.bean;

/**
 * Notices: each has a name, a date and the url of its file.
 */
public class NTBean {

    public static class NoticeBean {
        private String name;
        private String date;
        private String url;

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getUrl() {
            return url;
        }
    }
}
