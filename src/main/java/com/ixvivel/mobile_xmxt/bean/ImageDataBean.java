/*
 * Response envelope parsed by objectFromData through a fresh Gson. Code, Msg and Data must appear
 * under exactly these capitalised keys, and Data stays a plain string.
 */
package com.ixvivel.mobile_xmxt.bean;

import com.google.gson.Gson;

public class ImageDataBean {
    private int Code;
    private String Msg;
    private String Data;

    public static ImageDataBean objectFromData(String str) {

        return new Gson().fromJson(str, ImageDataBean.class);
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }
}
