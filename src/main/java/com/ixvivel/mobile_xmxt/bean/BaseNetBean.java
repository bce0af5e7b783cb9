/*
 * Generic response envelope holding a status code, a message and a data part. The data part is
 * kept as a raw string, so any structured payload inside it has to be parsed in a separate step.
 */
package com.ixvivel.mobile_xmxt.bean;

/**
 * 网络请求基类
 */
public class BaseNetBean {

    private int Code;    //状态码
    private String Msg;    //错误信息
    private String Data;    //数据部分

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

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }

    @Override
    public String toString() {
        return "BaseNetBean{" +
                "code=" + Code +
                ", msg='" + Msg + '\'' +
                ", data='" + Data + '\'' +
                '}';
    }
}
