/*
 * Holds one feedback entry linked to a check. It carries ids for the record, the check, the
 * message, the user and the pushing user, plus a description, a take time, ModuleType and Type as
 * strings, and an int upload flag. It has only getters, setters and toString.
 */
package com.ixvivel.xmxtcommonlib.bean;

public class FeedBackRecord {

    private String ID;
    private String CheckID;
    private String message_id;
    private String Descriptions;
    private String UserID;
    private String PushUserID;
    private String take_time;
    /**
     * ModuleType and Type are stored as strings, unlike the int ModuleType of CheckInfoDetail, so
     * moving a value between the two needs a conversion.
     */
    private String ModuleType;
    private String Type;
    /**
     * Starts at 0 when the object is built and changes only through setUploaded.
     */
    private int uploaded;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCheckID() {
        return CheckID;
    }

    public void setCheckID(String CheckID) {
        this.CheckID = CheckID;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getDescriptions() {
        return Descriptions;
    }

    public void setDescriptions(String Descriptions) {
        this.Descriptions = Descriptions;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getPushUserID() {
        return PushUserID;
    }

    public void setPushUserID(String PushUserID) {
        this.PushUserID = PushUserID;
    }

    public String getTake_time() {
        return take_time;
    }

    public void setTake_time(String take_time) {
        this.take_time = take_time;
    }

    public String getModuleType() {
        return ModuleType;
    }

    public void setModuleType(String ModuleType) {
        this.ModuleType = ModuleType;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }


    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * Prints all ten fields in declaration order inside square brackets, with null for any never
     * set.
     */
    @Override
    public String toString() {
        return "FeedBackRecord [" +
                "ID=" + ID +
                ", CheckID=" + CheckID +
                ", message_id=" + message_id +
                ", Descriptions=" + Descriptions +
                ", UserID=" + UserID +
                ", PushUserID=" + PushUserID +
                ", take_time=" + take_time +
                ", ModuleType=" + ModuleType +
                ", Type=" + Type +
                ", uploaded=" + uploaded +
                "]";
    }
}
