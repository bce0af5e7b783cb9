/*
 * Holds one acceptance item as five plain strings: an id, its content, the data filled in for it,
 * a result type and an options string, none of them checked. toString lists every field by name,
 * and ResultType and Options keep their capitalized spelling there and in any mapping that works
 * by field name.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * h5 专项作业
 */
public class BaseSafeAcceptanceItem {
    private String id;
    private String content;
    private String fillData;
    private String ResultType;
    private String Options;

    @Override
    public String toString() {
        return "BaseSafeAcceptanceItem [id=" + id + ", content=" + content
                + ", fillData=" + fillData + ", ResultType=" + ResultType
                + ", Options=" + Options + "]";
    }

    public String getResultType() {
        return ResultType;
    }

    public void setResultType(String resultType) {
        ResultType = resultType;
    }

    public String getOptions() {
        return Options;
    }

    public void setOptions(String options) {
        Options = options;
    }

    public String getFillData() {
        return fillData;
    }

    public void setFillData(String fillData) {
        this.fillData = fillData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
