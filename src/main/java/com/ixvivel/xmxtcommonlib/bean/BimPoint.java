package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * A point picked in the BIM model: its id and the message about it.
 */
public class BimPoint implements Serializable {
    private String Id;
    private String Msg;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

}
