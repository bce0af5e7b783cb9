/*
 * Holds a response of a Code string, a Msg string and a list of DataBean records whose fields are
 * all strings. objectFromData on either class builds a fresh Gson each time. Gson maps JSON keys
 * to fields by exact name, so the envelope keys must be spelled Code, Msg and Data while the
 * record keys stay in lower camel case. Keys with no matching field are ignored, and absent keys
 * leave their field null.
 */
package com.ixvivel.cloudaqjc.bean;

import com.google.gson.Gson;

import java.util.List;

public class AqjdBean {

    private String Code;
    private String Msg;
    private List<DataBean> Data;

    public static AqjdBean objectFromData(String str) {

        // Null input gives null, and malformed JSON makes Gson throw JsonSyntaxException instead
        // of returning a partial object.
        return new Gson().fromJson(str, AqjdBean.class);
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

        private String id;
        private String safeName;
        private String teams;
        private String libId;
        private String safeTime;
        private String userId;
        /**
         * isSign is kept as text here, while GlryBean holds IsSign as an int, so comparing it
         * needs a String value rather than a number.
         */
        private String isSign;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSafeName() {
            return safeName;
        }

        public void setSafeName(String safeName) {
            this.safeName = safeName;
        }

        public String getTeams() {
            return teams;
        }

        public void setTeams(String teams) {
            this.teams = teams;
        }

        public String getLibId() {
            return libId;
        }

        public void setLibId(String libId) {
            this.libId = libId;
        }

        public String getSafeTime() {
            return safeTime;
        }

        public void setSafeTime(String safeTime) {
            this.safeTime = safeTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIsSign() {
            return isSign;
        }

        public void setIsSign(String isSign) {
            this.isSign = isSign;
        }
    }
}
