/*
 * Holds a chapter's caption and content as raw bytes, plus its serial number, standard id, brief,
 * name, order and _id. It is not Serializable. The byte arrays are passed by reference: the
 * getters return the stored array, and the setters keep the caller's array, not a copy.
 */
package com.ixvivel.zlys.bean;

public class Chapter {
    /**
     * Writing into an array returned by getCaption or getContent changes this chapter's data.
     */
    private byte[] caption;
    private byte[] content;
    private String serialNumber;
    private String standard_id;
    private String brief;
    private String name;
    /**
     * ordered is an int, so an unset chapter reads 0.
     */
    private int ordered;
    private String _id;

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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(String standard_id) {
        this.standard_id = standard_id;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdered(int ordered) {
        this.ordered = ordered;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
