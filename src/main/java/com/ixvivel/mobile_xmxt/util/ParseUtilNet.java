/*
 * Parses a JSON string into a GetProject bean and hands the whole bean to the database only when
 * it has at least one ProjectInfo. A null parse result or an empty list stores nothing.
 */
package com.ixvivel.mobile_xmxt.util;

import android.content.Context;

import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.xmxtcommonlib.bean.GetProject;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class ParseUtilNet {
	
	public void parseProject(Context context, String result){
		GetProject projectBean = JsonTools.fromJson(result, GetProject.class);
		if(projectBean!=null){
			List<GetProject.ProjectInfo> projectInfos = projectBean.ProjectInfo;
			if(projectInfos!=null&&projectInfos.size()>0){
				UserDBOperationXMXTCommom.getInstance().insertProjectNetGet(projectBean);
			}
		}
	}

}
