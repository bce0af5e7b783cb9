package com.ixvivel.mobile_xmxt.bean;

/**
 * A tile of the knowledge tab.
 */
public class KnowledgeBean {
    private String name;

    public KnowledgeBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
