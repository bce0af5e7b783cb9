package com.ixvivel.cloudaqjc.bean;

/**
 * A photo sent with a rectification or recheck: its data in base64 and its file extension.
 */
public class PicFileBean {

    private String extendName;
    private String stream;

    public String getExtendName() {
        return extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
