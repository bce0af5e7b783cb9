/*
 * Request body for a single project: the inherited user and device fields plus a projectId, which
 * stays null until it is set.
 */
package com.ixvivel.mobile_xmxt.bean.requestParamBean;

import android.content.Context;

public class ProjectDetailParam extends BaseRequestData {

    public ProjectDetailParam(Context context) {
        super(context);
    }

    /** 工程ID */
    private String projectId;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

}
