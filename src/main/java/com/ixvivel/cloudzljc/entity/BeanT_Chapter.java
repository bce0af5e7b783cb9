/*
 * Plain holder of one clause row, with no logic: the String fields are ready to show, while
 * content and caption hold raw bytes and turning them into text is left to the caller.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 条文 (a T_Chapter row of bzt.db). brief is text; content and caption are the stored HTML bytes.
 * encryptState 0 is plain, 1 encrypted (see DecodeUtil).
 */
public class BeanT_Chapter {
    private String _id;
    private String standard_id;
    private String serialNumber;
    private String name;
    private String brief;
    /**
     * A boolean; DBbean's reader sets it true for any non-zero integer column, such as 1.
     */
    private boolean forced;
    private int ordered;
    private int position;
    /**
     * Only 0 and 1 have a meaning given in the class comment; with 1, DecodeUtil.decode yields an
     * empty string whatever the bytes.
     */
    private int encryptState;
    /**
     * The getters return this same array, not a copy, so changing its bytes changes the held
     * content; DBbean's reader sets only numeric, boolean and String fields, so it leaves both
     * arrays null.
     */
    private byte[] content;
    private byte[] caption;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(String standard_id) {
        this.standard_id = standard_id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public int getOrdered() {
        return ordered;
    }

    public void setOrdered(int ordered) {
        this.ordered = ordered;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getEncryptState() {
        return encryptState;
    }

    public void setEncryptState(int encryptState) {
        this.encryptState = encryptState;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getCaption() {
        return caption;
    }

    public void setCaption(byte[] caption) {
        this.caption = caption;
    }
}
