/*
 * Extends GsonObjModel<String> with a public, uninitialised list of UpdataInfo entries that
 * callers read and assign directly.
 */
package com.ixvivel.mobile_xmxt.bean;

import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.update.UpdataInfo;

import java.util.List;

/**
 * 记录下载后的标准和文件名称的对象
 */
public class DownLoadDbInfo extends GsonObjModel<String> {

    public List<UpdataInfo> infoList;


}
