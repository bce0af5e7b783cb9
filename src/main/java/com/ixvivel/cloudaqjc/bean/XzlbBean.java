/*
 * Holds one reply as a status code, a message and a list of categories; each getter gives back
 * exactly what the matching setter last stored, with no checks or copies, so a field never set
 * reads as 0 or null.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * The reply of getSafeyType: the categories of safety briefings.
 */
public class XzlbBean {

    private int Code;
    private String Msg;
    /**
     * Null until setData is called, so callers that loop over it should check for null first.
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
     * A category: its id, name and picture address.
     */
    public static class DataBean {

        private String id;
        private String typeName;
        private String typeUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeUrl() {
            return typeUrl;
        }

        public void setTypeUrl(String typeUrl) {
            this.typeUrl = typeUrl;
        }
    }
}
