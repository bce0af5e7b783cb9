/*
 * Loads the current user's projects from the server and mirrors them into the local database.
 * getProject sends the request, and its callback handles a code 0 response in order: it clears the
 * stored projects, inserts the department projects and then the two project lists, and reads back
 * the projects stored under a null parent id. It joins their ids and requests push recipients,
 * whose callback replaces the stored departments and people. Set the listeners before calling
 * getProject. The failure listener runs on a non-zero code or a network error, while a failed push
 * request is only logged.
 */
package com.ixvivel.mobile_xmxt.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.net.bean.ProjectsNet;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DepProjectNet;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.List;

public class GetProjectUtil {
    /**
     * Passed to both service singletons, so it must be valid when the asynchronous callbacks fire.
     */
    Context context;

    /**
     * Each listener is a single field, so setting it again replaces the previous one, and null
     * means no callback.
     */
    private OnGetprojectSuccessListener successListener;
    private OnGetprojectFailedListener failedListener;
    public GetProjectUtil(Context context) {
        super();
        this.context = context;
    }

    //获取外层项目
    public void getProject(){
        MobileEduService.getInstance(context).getProjectsMethod(Constants.USER_ID, new RequestCallBackBase<GsonObjModel<ProjectsNet>>() {
            @Override
            public void onSuccess(String url, String result) {
                // code and jsonResult are inherited from RequestCallBackBase and are read only
                // after this super call.
                super.onSuccess(url, result);
                //解析接口
                if(code==0){
                    // Rows are cleared before any insert, so the lists below replace what was
                    // stored rather than adding to it.
                    UserDBOperationXMXTCommom.getInstance().deleteProByUserID();
                    prasedDepProject(jsonResult.Data.DepProject);
                    // Each praseProject call fires the success listener, even for an empty list,
                    // so it is held back for the first one and runs once per successful load.
                    OnGetprojectSuccessListener listener = successListener;
                    successListener = null;
                    praseProject(jsonResult.Data.ProjectInfo);
                    successListener = listener;
                    praseProject(jsonResult.Data.UnitProjectList);

                    // Read back after the inserts, so the ids include projects stored from this
                    // response.
                    List<Project> listPublicProject = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);

                    // When nothing matches, no push-recipient request is sent.
                    if (listPublicProject!=null&&listPublicProject.size()>0) {
                        String projectIds = "";
                        // Joins the ids with commas and no trailing separator, for example ids 3,
                        // 7 and 9 give "3,7,9".
                        for(int i = 0;i<listPublicProject.size();i++){
                            if(i==0){
                                projectIds = listPublicProject.get(i).getId();
                            }else{
                                projectIds +=","+listPublicProject.get(i).getId();
                            }
                        }
                        // 获取推送人
                        MobileEduServiceCommon.getInstance(context).getPushMan(projectIds, getPushListener ,"getPushMan");
                    }
                }else{
                    // A non-zero code is reported like a network error, and the success listener
                    // is not called.
                    if(failedListener!=null){
                        failedListener.OnGetProjectFailed();
                    }
                }
            }//end of onSuccess

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
                if(failedListener!=null){
                    failedListener.OnGetProjectFailed();
                }
            }

        }, "getProjectsMethod");
    }


    //获取推送人回调
    private RequestCallBackBase<GsonObjModel<PushMan>> getPushListener = new RequestCallBackBase<GsonObjModel<PushMan>>() {

        @Override
        public void onSuccess(String url, String result) {
            super.onSuccess(url, result);
            Log.e("lisi", "获取推送人成功");
            // Old department and person rows are deleted only on code 0, so a failed response
            // leaves the previous data in place.
            if (code ==0) {
                UserDBOperationXMXTCommom.getInstance().deletePushMan_Department();
                UserDBOperationXMXTCommom.getInstance().deletePushMan_man();
                UserDBOperationXMXTCommom.getInstance().insertPushMan_Department(jsonResult.Data.DepList);
                UserDBOperationXMXTCommom.getInstance().insertPushMan_Man(jsonResult.Data.UserList);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // Push failures reach neither listener.
            Log.e("lisi", "获取推送人失败");
        }

    };

    /***
     * 插入DB方法，外层部门项目
     * @param listProject
     */
    protected void prasedDepProject(List<DepProjectNet> listProject) {
        // A null or empty list inserts nothing.
        if(listProject!=null&&listProject.size()!=0){
            for(int i=0;i<listProject.size();i++){
                UserDBOperationXMXTCommom.getInstance().insertDepProject(listProject.get(i));
            }
        }
    }

    /***
     * 插入DB方法，项目列表，项目详情
     * @param listProject
     */
    protected void praseProject(List<Project> listProject) {
        if(listProject!=null&&listProject.size()!=0){
            for(int i=0;i<listProject.size();i++){
                Project project = listProject.get(i);
                // Stamps each project in the response list with the current user id and fixed
                // flags before it is stored, so the caller's objects are changed.
                project.setUserId(Constants.USER_ID);
                project.setProjectType(1);
                project.setFromNet(1);
                project.setUploaded(1);
                if(TextUtils.isEmpty(project.getParentId())){
                    UserDBOperationXMXTCommom.getInstance().insertProject_netxmxt(project);
                }else{
                    UserDBOperationXMXTCommom.getInstance().insertProject_netxmxt(project);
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



    public interface OnGetprojectSuccessListener{
        void OnGetProjectSuccess();
    }
    public void setOnSuccessListener(OnGetprojectSuccessListener listener){
        this.successListener = listener;
    }

    public interface OnGetprojectFailedListener{
        void OnGetProjectFailed();
    }
    public void setOnFailedListener(OnGetprojectFailedListener listener){
        this.failedListener = listener;
    }

}
