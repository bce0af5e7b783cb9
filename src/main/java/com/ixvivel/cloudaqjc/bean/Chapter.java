/*
 * Holds one chapter, with its text parts as raw byte arrays beside descriptive strings, a boolean
 * flag and an int state. All of them go through plain accessors, and nothing here converts or
 * decodes them.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A chapter of a standard (row of T_Chapter); content and caption are the stored bytes.
 */
public class Chapter {

    private String brief;
    /**
     * The caption and content arrays pass by reference both ways. The setter stores the caller's
     * array and the getter returns that same array, so writing into it changes this object.
     */
    private byte[] caption;
    private byte[] content;
    /**
     * encryptState is a bare int that reads 0 until set; this class neither reads nor acts on it.
     */
    private int encryptState;
    private String id;
    private boolean isforced;
    private String name;
    private String serialnumber;
    private String standardID;

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public byte[] getCaption() {
        return caption;
    }

    public void setCaption(byte[] caption) {
        this.caption = caption;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public int getEncryptState() {
        return encryptState;
    }

    public void setEncryptState(int encryptState) {
        this.encryptState = encryptState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The boolean getter adds the is- prefix to a field already named isforced, which gives
     * isIsforced.
     */
    public boolean isIsforced() {
        return isforced;
    }

    public void setIsforced(boolean isforced) {
        this.isforced = isforced;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public String getStandardID() {
        return standardID;
    }

    public void setStandardID(String standardID) {
        this.standardID = standardID;
    }
}
