/*
 * Downloads the current user's project list and stores it locally. getProject posts the request,
 * and on a zero result code passes the ProjectInfo list and then the UnitProjectList to
 * praseProject. praseProject tags each project, saves it to the database and may make the first
 * one the current project. Callers set their listeners before calling getProject.
 */
package com.ixvivel.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvivel.activity.bean.ProjectsNet;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class GetProjectUtil {
   
	Context context;

	private OnGetprojectSuccessListener  successListener;
	private OnGetprojectFailedListener failedListener;

	public GetProjectUtil(Context context) {
		this.context = context;

	}

	@SuppressWarnings("unchecked")
	public void getProject(){
		MobileEduService.getInstance(context).getProjectsMethod(Constants.USER_ID, new RequestCallBackBase<GsonObjModel<ProjectsNet>>(){
			@Override
			public void onSuccess(String url, String msg) {
				super.onSuccess(url, msg);
				// code and jsonResult are read after super.onSuccess runs; any code other than 0
				// goes to the failed listener instead.
				if(code==0){
				List<Project> projectInfo = jsonResult.Data.ProjectInfo;
				// The success listener is detached while ProjectInfo is parsed, so praseProject
				// calls it only once, after UnitProjectList, and it is restored before that second
				// call.
				OnGetprojectSuccessListener listener = successListener;
				successListener = null;
				praseProject(projectInfo);
				successListener = listener;

				List<Project> projectSub = jsonResult.Data.UnitProjectList;
				praseProject(projectSub);

				}else{
					if(failedListener!=null){
						failedListener.OnGetProjectFailed();
					}
				}
			};

		}, "getProjectsMethod");


	}

	protected void praseProject(List<Project> projectInfo) {

		// A null or empty list still reports success, so the listener fires even when the server
		// returns no projects.
		if (projectInfo != null && projectInfo.size()!= 0) {

			for (int i = 0; i < projectInfo.size(); i++) {

				Project project = projectInfo.get(i);
				project.setUserId(Constants.USER_ID);
				project.setProjectType(1);//新项目标记
				project.setFromNet(1);
				project.setUploaded(1);//已上传标记
				// Only a project without a parent becomes the current one, so the units of
				// UnitProjectList leave the project chosen from ProjectInfo.
				if(i==0 && TextUtils.isEmpty(project.getParentId())){
					String id = projectInfo.get(0).getId();
					//缓存 项目id
					SharedPreferences sp = context.getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE);
					sp.edit().putString(Constants.SP_PROJECT_ID, id).commit();
					Constants.PROJECT_ID = id;
					AppObserverUtils.notifyDataChange(17,null,null);

				}
				if (TextUtils.isEmpty(project.getParentId())) {
					UserDBOperationXMXTCommom.getInstance().insertProject_net(project);
				}else {
					UserDBOperationXMXTCommom.getInstance().insertProject_net(project);
				}
			}
			if(successListener!=null){
				successListener.OnGetProjectSuccess();
			}
		}else{
			if(successListener!=null){
				successListener.OnGetProjectSuccess();
			}
		}

	}

	
	public void setOnSuccessListener(OnGetprojectSuccessListener successListener) {
		this.successListener = successListener;
	}
	
	public void setOnFailedListener(OnGetprojectFailedListener failedListener) {
		this.failedListener = failedListener;
	}
	

	public interface OnGetprojectSuccessListener{
		void OnGetProjectSuccess();
	}
	
	public interface OnGetprojectFailedListener{
		void OnGetProjectFailed();
	}
}
