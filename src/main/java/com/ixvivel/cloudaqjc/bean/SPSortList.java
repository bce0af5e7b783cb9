package com.ixvivel.cloudaqjc.bean;

/****
 * 每个项和分类大项的实体类
 * ****/
public class SPSortList
{
    /**
     * 这里的id表示表的唯一主键
     */
    private String id;
    /**
     * 用来在予以显示的内容
     */
    private String dataStr;
    /**
     * 分类项属性
     */
    private int layer;

    /**
     * 该分类项所属的父分类ID
     */
    private String pid;
    /**
     * 判断该项是否有子项
     */
    private boolean hasSubDatas;
    /**
     * 判断分类项是否是展开状态
     */
    private boolean isExpand;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getDataStr()
    {
        return dataStr;
    }

    public void setDataStr(String dataStr)
    {
        this.dataStr = dataStr;
    }

    public int getLayer()
    {
        return layer;
    }

    public void setLayer(int layer)
    {
        this.layer = layer;
    }

    public String getPid()
    {
        return pid;
    }

    public void setPid(String pid)
    {
        this.pid = pid;
    }

    /**
     * Both booleans default to false, so a new item reads as collapsed and without sub-items until
     * the setters run; layer likewise starts at 0.
     */
    public boolean isHasSubDatas()
    {
        return hasSubDatas;
    }

    public void setHasSubDatas(boolean hasSubDatas)
    {
        this.hasSubDatas = hasSubDatas;
    }

    public boolean isExpand()
    {
        return isExpand;
    }

    /**
     * The setter drops the "is" of the field name, so bean tools pair it with isExpand() as one
     * property named expand.
     */
    public void setExpand(boolean isExpand)
    {
        this.isExpand = isExpand;
    }

    @Override
    public String toString()
    {
        return "SPSortList [id=" + id + ", dataStr=" + dataStr + ", layer=" + layer + ", pid=" + pid + ", hasSubDatas=" + hasSubDatas
                + ", isExpand=" + isExpand + "]";
    }


}
