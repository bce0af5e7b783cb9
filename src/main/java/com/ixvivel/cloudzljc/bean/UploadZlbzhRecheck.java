/*
 * Carries one recheck of a quality-assurance rectification for upload: its id; the behavior
 * record, record detail and original handling ids it refers to; and a result, a description, photo
 * data and a creation time, all as strings. Per the field comments, photos are packed into one
 * string joined by '|', and the time is text in yyyy-MM-dd HH:mm:ss. No method splits, formats or
 * checks either value.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 质量保证行为整改情况【复查】
 * <p/>
 */
public class UploadZlbzhRecheck
{
    private String ID;//ID

    private String RecordID;//ZLBehaviorRecord.ID
    private String RecordDetailID;//ZLBehaviorRecordDetail.ID
    private String OriginalID;//ZLBehaviorHandle.ID

    private String Result;//复查结果
    private String Describe;//复查说明
    /**
     * Each picture's data sits between '|' separators, so splitting on '|' gives one entry per
     * picture only if no picture's data contains '|'.
     */
    private String Photo;//PictureData1|PictureData2|……|PictureDataN
    private String CreateTime;//复查时间，格式：yyyy-MM-dd HH:mm:ss

    public String getID()
    {
        return ID;
    }

    public void setID(String id)
    {
        ID = id;
    }

    public String getRecordID()
    {
        return RecordID;
    }

    public void setRecordID(String recordID)
    {
        RecordID = recordID;
    }

    public String getRecordDetailID()
    {
        return RecordDetailID;
    }

    public void setRecordDetailID(String recordDetailID)
    {
        RecordDetailID = recordDetailID;
    }

    public String getOriginalID()
    {
        return OriginalID;
    }

    public void setOriginalID(String originalID)
    {
        OriginalID = originalID;
    }

    public String getResult()
    {
        return Result;
    }

    public void setResult(String result)
    {
        Result = result;
    }

    public String getDescribe()
    {
        return Describe;
    }

    public void setDescribe(String describe)
    {
        Describe = describe;
    }

    public String getPhoto()
    {
        return Photo;
    }

    public void setPhoto(String photo)
    {
        Photo = photo;
    }

    public String getCreateTime()
    {
        return CreateTime;
    }

    public void setCreateTime(String createTime)
    {
        CreateTime = createTime;
    }

    @Override
    public String toString()
    {
        // Includes Photo in full, so logging an instance that carries several pictures can produce
        // very long output.
        return "UploadZlbzhRecheck [ID=" + ID + ", RecordID=" + RecordID
                + ", RecordDetailID=" + RecordDetailID + ", OriginalID="
                + OriginalID + ", Result=" + Result + ", Describe=" + Describe
                + ", Photo=" + Photo + ", CreateTime=" + CreateTime + "]";
    }

}
