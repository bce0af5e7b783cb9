/*
 * Plain holder of a word's text, its index letter and two integer codes. Letter is whatever the
 * caller set; IndexCursor upper-cases it when reading, and Stat and Type read 0 until set.
 */
package com.ixvivel.xmxtcommonlib.view.checkpart.bean;

import java.io.Serializable;

/**
 * A word of the dictionary picker with its first letter.
 */
public class Word implements Serializable {
    private String Desc;
    private String Letter;
    private int Stat;
    private int Type;

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getLetter() {
        return Letter;
    }

    public void setLetter(String Letter) {
        this.Letter = Letter;
    }

    public int getStat() {
        return Stat;
    }

    public void setStat(int Stat) {
        this.Stat = Stat;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

}
