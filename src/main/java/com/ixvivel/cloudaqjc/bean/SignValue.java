package com.ixvivel.cloudaqjc.bean;

/**
 * A signing role of aqys_sign.ini: its key and the caption shown.
 */
public class SignValue {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
