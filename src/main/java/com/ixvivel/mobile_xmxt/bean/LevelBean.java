/*
 * Serializable pair of level name and value, both held as Strings, so it can be passed as a
 * Serializable extra.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.io.Serializable;

/**
 * A level (e.g. a fire level) with its value.
 */
public class LevelBean implements Serializable {
    private String LevelName;
    private String LevelValue;

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String LevelName) {
        this.LevelName = LevelName;
    }

    public String getLevelValue() {
        return LevelValue;
    }

    public void setLevelValue(String LevelValue) {
        this.LevelValue = LevelValue;
    }

}
