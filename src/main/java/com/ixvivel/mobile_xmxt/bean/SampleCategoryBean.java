/*
 * Two-level reply: a list of groups, each with a title and a list of records that pair a display
 * name with a page url.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of sampleRecordList: groups (recordTitle) of records, each with a name and a page url.
 */
public class SampleCategoryBean {
    /**
     * Data and each subArray start as empty lists, and their getters return those same lists, not
     * copies.
     */
    private List<DataBean> Data = new ArrayList<>();

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String recordTitle;
        private List<SubArrayBean> subArray = new ArrayList<>();

        public String getRecordTitle() {
            return recordTitle;
        }

        public List<SubArrayBean> getSubArray() {
            return subArray;
        }

        /**
         * A record's url is a plain String and is not checked here.
         */
        public static class SubArrayBean {
            private String recordName;
            private String recordUrl;

            public String getRecordName() {
                return recordName;
            }

            public String getRecordUrl() {
                return recordUrl;
            }
        }
    }
}
