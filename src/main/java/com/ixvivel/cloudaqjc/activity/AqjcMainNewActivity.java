/*
 * Hosts the project list fragment for the safety-check module and starts two background refreshes
 * on creation. It stores the project id from the launching intent in the shared
 * Constants.PROJECT_ID and puts XmxtMyProjectFragment into fl_main. For a logged-in user it then
 * syncs projects and reports the start and the result on observer channel 10001. It also requests
 * push recipients for every project already stored locally and replaces the stored department and
 * person tables with the answer.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.fragment.XmxtMyProjectFragment;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.List;

public class AqjcMainNewActivity extends BaseFragmentActivity {

    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqjc_main_new_xmxt);
        fragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView() {
        setTitle("安全检查");
        // Written to a shared static field that other code can read; when the intent has no
        // "project_id" extra, getStringExtra yields null and that null is stored.
        Constants.PROJECT_ID = getIntent().getStringExtra("project_id");
        XmxtMyProjectFragment xmxtMyProjectFragment = new XmxtMyProjectFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_main, xmxtMyProjectFragment);
        fragmentTransaction.commit();
        //刷新我的项目信息
        freshRecord();
        //获取推送人数据
        getPushMan();
    }

    private void getPushMan() {
        // Uses the projects stored locally at the moment this runs; with none stored, no request
        // is sent.
        List<Project> localList = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
        if (localList != null && localList.size() > 0) {

            String pids = "";
            // Joins the ids with commas and no trailing separator, so ids a, b, c give "a,b,c".
            for (int i = 0; i < localList.size(); i++) {
                if (i == 0) {
                    pids = localList.get(i).getId();
                } else {
                    pids += "," + localList.get(i).getId();
                }
            }
            MobileEduServiceCommon.getInstance(context).getPushMan(pids, getPushListener, "getPushMan");
        }
    }


    private RequestCallBackBase<GsonObjModel<PushMan>> getPushListener = new RequestCallBackBase<GsonObjModel<PushMan>>() {

        @Override
        public void onSuccess(String responseString, String tag) {
            super.onSuccess(responseString, tag);
            // Both tables are deleted before inserting, so each successful response replaces the
            // old dictionary instead of adding to it.
            if (code == 0) {
                //删除字典
                UserDBOperationXMXTCommom.getInstance().deletePushMan_Department();
                UserDBOperationXMXTCommom.getInstance().deletePushMan_man();
                //保存
                UserDBOperationXMXTCommom.getInstance().insertPushMan_Department(jsonResult.Data.DepList);
                UserDBOperationXMXTCommom.getInstance().insertPushMan_Man(jsonResult.Data.UserList);
            }
        }
    };

    private void freshRecord() {
        // Observer codes on channel 10001: 1100 when the sync starts, then 111 with a success
        // message or 112 with a failure message.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            //通知我的项目显示进度
            Bundle bundle = new Bundle();
            bundle.putInt("code", 1100);
            AppObserverUtils.notifyDataChange(10001, bundle, null);
            //去同步获取我的项目
            GetProjectUtilAQJC synProjectUtil = new GetProjectUtilAQJC(Constants.USER_ID, this);
            synProjectUtil.synProjects(new RequestListener() {
                @Override
                public void onSuccess(String responseString, String tag) {
                    // Both outcomes call closeConnectionProgress before notifying the observers.
                    closeConnectionProgress();
                    //通知我的项目显示结果
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "刷新成功！");
                    bundle.putInt("code", 111);
                    AppObserverUtils.notifyDataChange(10001, bundle, null);
                }

                @Override
                public void onFailed(VolleyError error) {
                    closeConnectionProgress();
                    //通知我的项目显示结果
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "刷新失败！");
                    bundle.putInt("code", 112);
                    AppObserverUtils.notifyDataChange(10001, bundle, null);
                }
            });
        } else {
            showShortToast("您还未登录");
        }
    }

}
