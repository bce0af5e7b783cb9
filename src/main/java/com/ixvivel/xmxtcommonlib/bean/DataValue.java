/*
 * Serializable pair of Name and Value strings, with plain getters and setters and no checks;
 * either may be null.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * A name with its value.
 */
public class DataValue implements Serializable {
    private String Name;
    private String Value;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

}
