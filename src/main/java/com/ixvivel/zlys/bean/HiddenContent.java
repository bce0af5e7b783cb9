/*
 * Holds content, id and type strings. Only content can be read back here; id and type are
 * set-only.
 */
package com.ixvivel.zlys.bean;

public class HiddenContent {
    private String content;
    private String id;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
