package com.ixvivel.cloudaqjc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.bean.ProjectsNet;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class GetProjectUtil {
	Context context;
	private OnGetprojectSuccessListener successListener;
	private OnGetprojectFailedListener failedListener;

	public GetProjectUtil(Context context) {
		this.context = context;
	}

	/**
	 * Requests the project list for Constants.USER_ID. Only a response with code 0 is stored. The
	 * success listener runs once if either list is non-empty; any other code calls the failed
	 * listener.
	 */
	public void getProject() {
		MobileEduService service = MobileEduService.getInstance(context);
		RequestCallBackBase<GsonObjModel<ProjectsNet>> callBack = new RequestCallBackBase<GsonObjModel<ProjectsNet>>() {

			@Override
			public void onSuccess(String tag, String result) {
				super.onSuccess(tag, result);
				if (code == 0) {
					// The default project comes from ProjectInfo; units of UnitProjectList (they have
					// a parent id) never become it.
					OnGetprojectSuccessListener listener = successListener;
					List<Project> unitProjects = jsonResult.Data.UnitProjectList;
					if (unitProjects != null && unitProjects.size() != 0) {
						successListener = null;
					}
					praseProject(jsonResult.Data.ProjectInfo);
					successListener = listener;
					praseProject(unitProjects);
				} else if (failedListener != null) {
					failedListener.OnGetProjectFailed();
				}
			}
		};
		service.getProjectsMethod(Constants.USER_ID, callBack,
				"getProjectsMethod");
	}

	/**
	 * A null or empty list changes nothing and does not call the success listener.
	 */
	protected void praseProject(List<Project> mList) {
		// 获取到返回的工程列表
		if (mList == null || mList.size() == 0) {
			return;
		}

		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setUserId(Constants.USER_ID);
			mList.get(i).setProjectType(1);
			mList.get(i).setFromNet(1);
			mList.get(i).setUploaded(1);
			// The default project (a project without a parent) is written to the "sp_Mobile_XMXT"
			// preferences and to Constants.PROJECT_ID, then observers are notified.
			if (i == 0 && TextUtils.isEmpty(mList.get(i).getParentId())) {
				String id = mList.get(i).getId();
				SharedPreferences xmxtSp = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		        xmxtSp.edit().putString(Constants.SP_PROJECT_ID, id).commit();
				Constants.PROJECT_ID = id;
				AppObserverUtils.notifyDataChange(17, null, null);//通知变更默认工程
			}
			
			
			// An empty or null parentId inserts with flag 0, anything else with flag 1.
			if (TextUtils.isEmpty(mList.get(i).getParentId())) {
				UserDBOperationXMXTCommom.getInstance().insertProject(
						mList.get(i), 0);
			} else {
				UserDBOperationXMXTCommom.getInstance().insertProject(
						mList.get(i), 1);
			}
		}
		
		if (successListener != null) {
			successListener.OnGetProjectSuccess();
		}
		
	}

	public void setOnSuccessListener(OnGetprojectSuccessListener l) {
		this.successListener = l;
	}
	
	public void setOnFailedListener(OnGetprojectFailedListener l) {
		this.failedListener = l;
	}

	public interface OnGetprojectSuccessListener {
		public void OnGetProjectSuccess();
	}
	
	public interface OnGetprojectFailedListener {
		public void OnGetProjectFailed();
	}
}
