/*
 * Request body for the project list: the inherited user and device fields plus a search keyword
 * (null if unset) and a list type (0 if unset).
 */
package com.ixvivel.mobile_xmxt.bean.requestParamBean;

import android.content.Context;

public class ProjectListParam extends BaseRequestData {

    /** 搜索字(搜索关键字) */
    private String searchKey;
    /** 列表类型（登录设备所操作的工程列表（1角色授权，2行政级别授权（暂无）），类型有关系网络加载速度） */
    private int type;

    public ProjectListParam(Context context) {
        super(context);
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
