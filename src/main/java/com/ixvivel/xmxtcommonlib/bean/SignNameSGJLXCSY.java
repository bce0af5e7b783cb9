/*
 * Carries one signature's data between storage and the form screens as eleven string fields, each
 * with a plain getter and setter. The class itself reads no files and checks no values;
 * consistency between the fields is up to the callers.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * A signature of a form record (table sgjl_xcsy_sign_name_photo): the picture file, the form field
 * it signs and who signed.
 */
public class SignNameSGJLXCSY implements Serializable {
    private String Id;
    /**
     * Path is only a string; this class never opens, checks or deletes the file it names.
     */
    private String Path;
    /**
     * CreateDate is stored as text, so no date format or range is enforced here.
     */
    private String CreateDate;
    private String DefaultValue;
    private String Caption;
    /**
     * TableDetailID, TableID and TableName together locate the form field being signed; they are
     * set independently, so nothing keeps them consistent with each other.
     */
    private String TableDetailID;
    private String TableID;
    private String TableName;
    private String RecordId;
    /**
     * UserId and UserName are separate fields, and setting one does not update the other.
     */
    private String UserId;
    private String UserName;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getDefaultValue() {
        return DefaultValue;
    }

    public void setDefaultValue(String DefaultValue) {
        this.DefaultValue = DefaultValue;
    }

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String Caption) {
        this.Caption = Caption;
    }

    public String getTableDetailID() {
        return TableDetailID;
    }

    public void setTableDetailID(String TableDetailID) {
        this.TableDetailID = TableDetailID;
    }

    public String getTableID() {
        return TableID;
    }

    public void setTableID(String TableID) {
        this.TableID = TableID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    public String getRecordId() {
        return RecordId;
    }

    public void setRecordId(String RecordId) {
        this.RecordId = RecordId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

}
