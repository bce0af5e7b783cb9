/*
 * Plain data holder of nine fields, each reached only through its matching getter and setter, with
 * no validation, conversion or derived values.
 */
package com.ixvivel.xmxtcommonlib.net.bean;

public class OwnerInfo {
    private String ID;
    private String CheckID;
    private String UserID;
    private String PushUser;
    /**
     * Held as an int, so an object whose setter never ran reports 0 rather than null, unlike the
     * String fields.
     */
    private int IsSucces;
    /**
     * The timestamp stays raw text; nothing here parses it or checks its format.
     */
    private String DateTime;
    private String ModuleType;
    private String Type;
    /**
     * This field starts with a lower-case letter, unlike the others, and is held as a String
     * rather than a boolean. Its accessors are getIsNeedFeedBack and setIsNeedFeedBack.
     */
    private String isNeedFeedBack;

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getCheckID() {
        return CheckID;
    }

    public void setCheckID(String value) {
        this.CheckID = value;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String value) {
        this.UserID = value;
    }

    public String getPushUser() {
        return PushUser;
    }

    public void setPushUser(String value) {
        this.PushUser = value;
    }

    public int getIsSucces() {
        return IsSucces;
    }

    public void setIsSucces(int value) {
        this.IsSucces = value;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String value) {
        this.DateTime = value;
    }

    public String getModuleType() {
        return ModuleType;
    }

    public void setModuleType(String value) {
        this.ModuleType = value;
    }

    public String getType() {
        return Type;
    }

    public void setType(String value) {
        this.Type = value;
    }

    public String getIsNeedFeedBack() {
        return isNeedFeedBack;
    }

    public void setIsNeedFeedBack(String isNeedFeedBack) {
        this.isNeedFeedBack = isNeedFeedBack;
    }
}
