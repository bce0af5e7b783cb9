package com.ixvivel.commonlib.http.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's reply: {Code, Msg, Data} (the lower-case keys are read as well). Code 0 means
 * success.
 *
 * @param <T> what Data holds
 */
public class GsonObjModel<T> {

    @Expose
    @SerializedName(value = "Code", alternate = {"code"})
    public int Code = -1;

    @Expose
    @SerializedName(value = "Msg", alternate = {"msg"})
    public String Msg;

    @Expose
    @SerializedName(value = "Data", alternate = {"data"})
    public T Data;
}
