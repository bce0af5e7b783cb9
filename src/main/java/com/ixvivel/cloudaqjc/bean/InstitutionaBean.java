/*
 * Reply envelope with a code, a message and a list of documents, each document holding its name,
 * address and upload date as strings.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * The reply of getDocuments: the rules documents of safety management.
 */
public class InstitutionaBean {

    private int Code;
    private String Msg;
    /**
     * Data stays null until set, so a missing list differs from an empty one; check for null
     * before iterating.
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
     * A document: its name, address and upload date.
     */
    public static class DataBean {

        private String name;
        private String url;
        /**
         * uploadDate is text with no format enforced here, so sorting or comparing documents by
         * date needs parsing first.
         */
        private String uploadDate;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUploadDate() {
            return uploadDate;
        }

        public void setUploadDate(String uploadDate) {
            this.uploadDate = uploadDate;
        }
    }
}
