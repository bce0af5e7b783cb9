/*
 * Wraps a reply of Code and Msg plus a single DataBean, not a list like the other reply types.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * The reply of getSafeMessage: the text of a briefing.
 */
public class WzjdBean {

    private int Code;
    private String Msg;
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * The briefing's text, in HTML.
     */
    public static class DataBean {

        /**
         * The text is held as given; rendering any HTML is left to the display side.
         */
        private String noteMessage;

        public String getNoteMessage() {
            return noteMessage;
        }

        public void setNoteMessage(String noteMessage) {
            this.noteMessage = noteMessage;
        }
    }
}
