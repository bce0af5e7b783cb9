/*
 * Wraps a reply of Code and Msg followed by a list of DataBean briefings, each an id and a name;
 * it has only getters and setters.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * The reply of getSafeLibs: the briefings of a category.
 */
public class XzjdBean {

    private int Code;
    private String Msg;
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
     * A briefing of the library.
     */
    public static class DataBean {

        /**
         * id is the briefing's key as text, and libName is its shown name; both are null until
         * set.
         */
        private String id;
        private String libName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLibName() {
            return libName;
        }

        public void setLibName(String libName) {
            this.libName = libName;
        }
    }
}
