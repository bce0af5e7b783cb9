/*
 * Holds a list response with the same Code, Msg and Data envelope as AqjdBean. Each DataBean is
 * one person with an id, a name, a type code, a sign flag, a sign URL and a duty string. Gson
 * matches keys to field names exactly, so the JSON must spell userId and userName in lower camel
 * case but Type, IsSign, SignUrl and UserDuty capitalized. An absent Type or IsSign leaves 0.
 */
package com.ixvivel.cloudaqjc.bean;

import com.google.gson.Gson;

import java.util.List;

public class GlryBean {

    private String Code;
    private String Msg;
    private List<DataBean> Data;

    public static GlryBean objectFromData(String str) {

        // Null input gives null, and malformed JSON makes Gson throw instead of returning a
        // partial object.
        return new Gson().fromJson(str, GlryBean.class);
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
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

    public static class DataBean {

        private String userId;
        private String userName;
        private int Type;
        private int IsSign;
        private String SignUrl;
        private String UserDuty;

        public static DataBean objectFromData(String str) {

            // Gson fails the parse when Type or IsSign holds a value that is not numeric, because
            // both fields are ints.
            return new Gson().fromJson(str, DataBean.class);
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public int getIsSign() {
            return IsSign;
        }

        public void setIsSign(int IsSign) {
            this.IsSign = IsSign;
        }

        public String getSignUrl() {
            return SignUrl;
        }

        public void setSignUrl(String SignUrl) {
            this.SignUrl = SignUrl;
        }

        public String getUserDuty() {
            return UserDuty;
        }

        public void setUserDuty(String UserDuty) {
            this.UserDuty = UserDuty;
        }
    }
}
