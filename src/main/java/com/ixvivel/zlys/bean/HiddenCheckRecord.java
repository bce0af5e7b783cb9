package com.ixvivel.zlys.bean;

public class HiddenCheckRecord {
    /**
     * The result code is an int, and it reads 0 both when unset and when explicitly set to 0.
     */
    private int checkResult;
    private String conDrawingNumber;
    private String hiddenContent;
    private String id;
    /**
     * jypId and jypRecordId are plain strings; nothing here ties them to existing objects or
     * checks that they agree.
     */
    private String jypId;
    private String jypRecordId;
    private String materialName;
    private String negotiationNumber;
    /**
     * The upload state is an int that defaults to 0, and the class gives its values no fixed
     * meaning.
     */
    private int uploaded;

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public String getConDrawingNumber() {
        return conDrawingNumber;
    }

    public void setConDrawingNumber(String conDrawingNumber) {
        this.conDrawingNumber = conDrawingNumber;
    }

    public String getHiddenContent() {
        return hiddenContent;
    }

    public void setHiddenContent(String hiddenContent) {
        this.hiddenContent = hiddenContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJypId() {
        return jypId;
    }

    public void setJypId(String jypId) {
        this.jypId = jypId;
    }

    public String getJypRecordId() {
        return jypRecordId;
    }

    public void setJypRecordId(String jypRecordId) {
        this.jypRecordId = jypRecordId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getNegotiationNumber() {
        return negotiationNumber;
    }

    public void setNegotiationNumber(String negotiationNumber) {
        this.negotiationNumber = negotiationNumber;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
