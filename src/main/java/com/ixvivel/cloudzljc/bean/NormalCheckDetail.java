/*
 * A mutable holder for one checked part of a daily check, with plain getters and setters;
 * normalCheckId ties it to its NormalCheck, and itemContentId links it to a check content.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 日常检查部位 (a zljc_normalcheckdetail row), the legacy form of entity.Bean_NormalCheckDetail.
 */
public class NormalCheckDetail {
    private String id;
    /**
     * Holds the id of the NormalCheck this part belongs to.
     */
    private String normalCheckId;
    private String checkPart;
    private String fbfxName;
    private String itemContentId;
    private String userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNormalCheckId() {
        return normalCheckId;
    }

    public void setNormalCheckId(String normalCheckId) {
        this.normalCheckId = normalCheckId;
    }

    public String getCheckPart() {
        return checkPart;
    }

    public void setCheckPart(String checkPart) {
        this.checkPart = checkPart;
    }

    public String getFbfxName() {
        return fbfxName;
    }

    public void setFbfxName(String fbfxName) {
        this.fbfxName = fbfxName;
    }

    public String getItemContentId() {
        return itemContentId;
    }

    public void setItemContentId(String itemContentId) {
        this.itemContentId = itemContentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
