/*
 * Carries one quality-assurance indicator result for upload: an id, an actual-or-not flag, a
 * recheck date, photos, the item detail id it scores and a score. Each value is a string that is
 * set and read without conversion.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 质量保证行为整改情况【指标】
 * <p/>
 */
public class UploadZlbzhZb
{

    private String ID;//ID

    /**
     * The text "0" or "1" per the field comment, so compare it as a string.
     */
    private String SFSJ;//是否实际（0为非实际，1为实际）
    /**
     * Date only, as yyyy-MM-dd, unlike the date and time held in UploadZlbzhRecheck's CreateTime.
     */
    private String RecheckTime;//复检时间，格式：yyyy-MM-dd
    private String Photos;//照片
    private String ItemDetailsID;//ZLItemDetails.ID
    private String Score;//扣分得分

    public String getID()
    {
        return ID;
    }

    public void setID(String id)
    {
        ID = id;
    }

    public String getPhotos()
    {
        return Photos;
    }

    public void setPhotos(String photos)
    {
        Photos = photos;
    }

    public String getRecheckTime()
    {
        return RecheckTime;
    }

    public void setRecheckTime(String recheckTime)
    {
        RecheckTime = recheckTime;
    }

    public String getSFSJ()
    {
        return SFSJ;
    }

    public void setSFSJ(String sFSJ)
    {
        SFSJ = sFSJ;
    }

    public String getItemDetailsID()
    {
        return ItemDetailsID;
    }

    public void setItemDetailsID(String itemDetailsID)
    {
        ItemDetailsID = itemDetailsID;
    }

    public String getScore()
    {
        return Score;
    }

    public void setScore(String score)
    {
        Score = score;
    }

    @Override
    public String toString()
    {
        // Prints every field, with Photos listed before RecheckTime rather than in declaration
        // order.
        return "UploadZlbzhZb [ID=" + ID + ", Photos=" + Photos
                + ", RecheckTime=" + RecheckTime + ", SFSJ=" + SFSJ
                + ", ItemDetailsID=" + ItemDetailsID + ", Score=" + Score + "]";
    }

}
