/*
 * Reply envelope with a code, a message and a list of work types, each work type carrying only its
 * name.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * The reply of getWorkType: the work types of a project.
 */
public class GzBean {

    /**
     * The field names start with a capital while the accessors use the usual getCode, getMsg and
     * getData form. Data stays null until set, so check it before iterating.
     */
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
     * A work type.
     */
    public static class DataBean {

        private String workTypeName;

        public String getWorkTypeName() {
            return workTypeName;
        }

        public void setWorkTypeName(String workTypeName) {
            this.workTypeName = workTypeName;
        }
    }
}
