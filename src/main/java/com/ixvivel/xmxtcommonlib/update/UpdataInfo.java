/*
 * Holds one update record, filled either by Gson from the check reply's Data member or by
 * UpdataInfoParser from XML. The update code reads it for the version, description, size and
 * download path. Gson matches JSON keys to these field names, so capitalised names such as Virsion
 * and Path are the exact keys the server must send.
 */
package com.ixvivel.xmxtcommonlib.update;

import java.io.Serializable;

/**
 * app程序的更新信息
 *
 */
public class UpdataInfo implements Serializable {
    /**
     * Field names double as JSON keys for Gson, so renaming any field changes which key fills it.
     */
    private String ID; // id
    private String Type; // 类型
    private String SSXT; // appName
    private String Virsion; // 版本号
    private String Path; // 下载路径
    private String Descrip; // 版本描述
    private String Createdate; // 创建日期
    private String UpdateDate; // 更新日期
    /**
     * Exposed as getAppSize/setAppSize but keyed "Size" in JSON and "size" in XML; downLoadApk
     * compares it with the free bytes on external storage.
     */
    private long Size; // app包大小
    private String dburl; // 数据库下载路径
    private String url;
    /**
     * UpdataInfoParser never sets progress or isDownload; Gson fills them only when the reply has
     * matching keys.
     */
    public int progress;
    private String VirsionDesc;

    public boolean isDownload;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDburl() {
        return dburl;
    }

    public void setDburl(String dburl) {
        this.dburl = dburl;
    }

    public String getVirsionDesc() {
        return VirsionDesc;
    }

    public void setVirsionDesc(String virsionDesc) {
        VirsionDesc = virsionDesc;
    }

    public long getAppSize() {
        return Size;
    }

    public void setAppSize(long size) {
        this.Size = size;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getSSXT() {
        return SSXT;
    }

    public void setSSXT(String sSXT) {
        this.SSXT = sSXT;
    }

    public String getVirsion() {
        return Virsion;
    }

    public void setVirsion(String virsion) {
        this.Virsion = virsion;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        this.Path = path;
    }

    public String getDescrip() {
        return Descrip;
    }

    public void setDescrip(String descrip) {
        this.Descrip = descrip;
    }

    public String getCreatedate() {
        return Createdate;
    }

    public void setCreatedate(String createdate) {
        this.Createdate = createdate;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.UpdateDate = updateDate;
    }

    @Override
    public String toString() {
        // Lists only the main fields; dburl, url, progress, VirsionDesc and isDownload are left
        // out, and Size is labelled appSize.
        return "UpdataInfo [ID=" + ID + ", Type=" + Type + ", SSXT=" + SSXT
                + ", Virsion=" + Virsion + ", Path=" + Path + ", Descrip="
                + Descrip + ", Createdate=" + Createdate + ", UpdateDate="
                + UpdateDate + ", appSize=" + Size + "]";
    }
}
