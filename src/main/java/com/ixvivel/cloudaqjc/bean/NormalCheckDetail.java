/*
 * Holds one checked item of a daily check as six strings, through plain getters and setters with
 * no checks, each null until set.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * A checked item of a daily check (row of aqjc_normal_check_detail).
 */
public class NormalCheckDetail {

    private String checkPart;
    private String fbfxName;
    private String id;
    private String itemContentId;
    /**
     * normalCheckId links this item to its daily check by id. Nothing here stops several items
     * from sharing one id, and nothing checks that the id exists.
     */
    private String normalCheckId;
    private String userId;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemContentId() {
        return itemContentId;
    }

    public void setItemContentId(String itemContentId) {
        this.itemContentId = itemContentId;
    }

    public String getNormalCheckId() {
        return normalCheckId;
    }

    public void setNormalCheckId(String normalCheckId) {
        this.normalCheckId = normalCheckId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
