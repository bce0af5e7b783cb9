/*
 * Shows a searchable, refreshable flat list of projects and turns a tap into a project switch.
 * getData posts the search key and replaces mList, and onAfter then stops the refresh and sets the
 * content or empty state. A tap posts for the project detail, parses it, and reads the project and
 * its monomers back from UserDBOperationXMXTCommom by id. It then starts the push-person fetch and
 * the special-check sync, writes the project, the first monomer, rule, group, detection unit and
 * hk values into Constants and preferences, notifies CHANGE_PROJECT observers and finishes. Once
 * the push persons are stored, getPushListener fetches further staff lists and may start
 * MessageCenterService.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.util.new_verson.GetProjectUtil;
import com.ixvivel.commonlib.activity.BaseSearchActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SearchView;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.mobile_xmxt.bean.BaseNetBean;
import com.ixvivel.mobile_xmxt.bean.requestParamBean.ProjectDetailParam;
import com.ixvivel.mobile_xmxt.bean.requestParamBean.ProjectListParam;
import com.ixvivel.mobile_xmxt.net.BaseNetDataCallback;
import com.ixvivel.mobile_xmxt.util.ParseUtilNet;
import com.ixvivel.mobilewzys.service.MessageCenterService;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.adapter.AbstractCommonAdapter;
import com.ixvivel.xmxtcommonlib.adapter.CommonViewHolder;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.bean.SimpleData;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.kennyc.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 工程列表
 */
public class ProjectListActivity_dah extends BaseSearchActivity {

    /**
     * These three fields are filled by ProjectListActivity_dah_ViewBinding and therefore cannot be
     * private.
     */
    @BindView(R.id.mListView)
    ListView mListView;
    @BindView(R.id.mMultiStateView)
    MultiStateView mMultiStateView;
    @BindView(R.id.mSmartRefresh)
    SmartRefreshLayout mSmartRefresh;

    /**
     * Replaced by each successful list response rather than edited in place; setTipView decides
     * the empty state from this field.
     */
    private List<SimpleData> mList = new ArrayList<>();
    private AbstractCommonAdapter<SimpleData> mAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_project_list_dah;
    }

    @Override
    public void initView() {
        mSearchView.initView(context,false);

        mAdapter = new AbstractCommonAdapter<SimpleData>(context, mList, R.layout.item_project_dah) {
            @Override
            public void convert(CommonViewHolder holder, final int position, final SimpleData item) {
                // Every occurrence of the current search key in the name is colored blue.
                // Pattern.quote makes regex characters in the key match literally. Example: name
                // "A区1号楼" with key "1" gets a single span over the "1".
                SpannableString spannableString = new SpannableString(item.getName());
                Pattern p = Pattern.compile(Pattern.quote(mSearchView.getSearchKey()));
                Matcher m = p.matcher(spannableString);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ((TextView) holder.getView(R.id.tv_name)).setText(spannableString);
                holder.setViewListener(R.id.cl_root, new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The people are fetched once the project detail is stored (see getProjectDetail).
                        getProjectDetail(item);
                    }
                });
            }
        };
        // The adapter starts on the empty mList, and getData supplies rows through setData.
        mListView.setAdapter(mAdapter);
        // The first load uses whatever search key the view holds at this point.
        getData();

        mSearchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onSearch(String key) {
                getData();
            }

            @Override
            public void onKeyChange(String key) {
                // Every key change sends a new list request, the same as an explicit search.
                getData();
            }
        });

        // Only refresh is enabled; the whole matching list arrives in one response.
        mSmartRefresh.setEnableLoadMore(false);
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
    }

    private void getProjectDetail(final SimpleData item) {
        ProjectDetailParam param = new ProjectDetailParam(context);
        param.setProjectId(item.getId());
        // The request body is the serialized ProjectDetailParam, with the tapped project's id set
        // on it.
        String url = ServerConst.getNewFullURL(ServerConst.URL_getProjectDetail);
        String jsonString = JsonTools.toJsonString(param);
        OkHttpUtils.postString().url(url).content(jsonString).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new BaseNetDataCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The progress dialog opens before the request and is closed in onAfter, which
                // follows both success and error.
                showConnectionProgress();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                closeConnectionProgress();
            }

            // Failures show a message. onAfter still closes the progress dialog.
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "数据获取失败请重试");
            }

            @Override
            public void onResponse(BaseNetBean response, int id) {
                // A code of 0 marks success.
                if (response.getCode() == 0) {
                    ParseUtilNet parseUtilNet = new ParseUtilNet();
                    // The checks below read the project and its monomers from
                    // UserDBOperationXMXTCommom by item id right after this call, so they depend
                    // on this parse having stored them.
                    parseUtilNet.parseProject(context,response.getData());
                        Project projectById = UserDBOperationXMXTCommom.getInstance().getProjectById(item.getId());
                        List<Project> monomerList = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(item.getId());
                        // At least one monomer and the project row must exist; otherwise nothing
                        // is stored and the project is not selected.
                        if (projectById == null || monomerList == null || monomerList.isEmpty()) {
                            ToastUtil.showToast(context, "数据获取失败请重试");
                            return;
                        }
                    // getPushMan is asynchronous. Its listener, and the staff fetches and service
                    // start it leads to, can run after finish() below has closed this screen.
                    getPushMan(item);
                    // The quality check module's special checks and evaluations come with the pick, as the
                    // standalone app syncs them with its projects.
                    new GetProjectUtil(Constants.USER_ID, context).synSpecialAndScoreCheck(Constants.USER_ID);
                    // The name and id come from the tapped list item, not from the detail
                    // response.
                    Constants.PROJECT_NAME = item.getName();
                    Constants.PROJECT_ID = item.getId();
                    PreferenceUtil.putString("project_id", Constants.PROJECT_ID);
                    PreferenceUtil.putString("project_name", Constants.PROJECT_NAME);

                        // The first monomer found for the project is chosen automatically.
                        // Example: with monomers M1 and M2 the selection is M1.
                        String selectuid = monomerList.get(0).getId();
                        String ruleID = projectById.getRuleID();
                        Log.i("devlog", "selectPid: " + item.getId() + "    selectuid: " + selectuid);
                        // The monomer id is stored under a key equal to the current USER_ID value.
                        // Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously.
                        context.getSharedPreferences("sp_Mobile_XMXT", 0)
                                .edit()
                                .putString(Constants.USER_ID, selectuid)
                                .commit();
                        Constants.MONOMER_ID = selectuid;

                        Constants.JMESSAGE_GROUP_ID = projectById.getJmGroupID();
                        Constants.PROJECT_RULEID = ruleID;
                        getSharedPreferences("sp_Mobile_XMXT", 0).edit().putString("project_rule_id", ruleID).commit();

                        Constants.DETEC_UNIT = projectById.getDetectUnit();
                        getSharedPreferences("sp_Mobile_XMXT", 0).edit().putString("detec_unit", Constants.DETEC_UNIT)
                                .commit();
                        // 放到自己的sp中
                        PreferenceUtil.putString(Constants.USER_ID + "jmessage_group_id", Constants.JMESSAGE_GROUP_ID);

                        // The hk values are taken from the stored project row and mirrored into
                        // Constants and preferences below.
                        String hkIP = projectById.getHkIP();
                        String hkUserName = projectById.getHkUserName();
                        String hkPassWord = projectById.getHkPassWord();
                        String hkPort = projectById.getHkPort();

                        Constants.NET_URL = hkIP;
                        Constants.NET_PORT = hkPort;
                        Constants.SDK_USER_NAME = hkUserName;
                        Constants.SDK_USER_PASSWORD = hkPassWord;

                        PreferenceUtil.putString("NET_URL", hkIP);
                        PreferenceUtil.putString("SP_NET_PORT", hkPort);
                        PreferenceUtil.putString("SDK_USER_NAME", hkUserName);
                        PreferenceUtil.putString("SDK_USER_PASSWORD", hkPassWord);

                        // Observers of CHANGE_PROJECT run after all constants and preferences hold the new
                        // project. finish() then closes the picker.
                        AppObserverUtils.notifyDataChange(MyApplication.CHANGE_PROJECT, null, null);
                        finish();
                } else {
                    // On a non-zero code nothing is stored and the picker stays open.
                    ToastUtil.showToast(context, response.getMsg());
                }
            }
        });
    }

    private void getPushMan(SimpleData item) {
        // "getPushMan" is passed with the shared getPushListener below.
        MobileEduServiceCommon.getInstance(context).getPushMan(item.getId(), getPushListener, "getPushMan");
    }

    /**
     * One listener instance serves every tap. code and jsonResult are inherited fields, read after
     * super.onSuccess.
     */
    private RequestCallBackBase<GsonObjModel<PushMan>> getPushListener = new RequestCallBackBase<GsonObjModel<PushMan>>() {
        @Override
        public void onSuccess(String response, String msg) {
            super.onSuccess(response, msg);
            Log.e("devlog", "获取推送人成功");
            // On success both push tables are emptied and then refilled, so entries from the
            // previous project do not remain. On a failed code or request nothing is stored and
            // getOtherData is skipped.
            if (code == 0) {
                UserDBOperationXMXTCommom.getInstance().deletePushMan_Department();
                UserDBOperationXMXTCommom.getInstance().deletePushMan_man();
                UserDBOperationXMXTCommom.getInstance().insertPushMan_Department(jsonResult.Data.DepList);
                UserDBOperationXMXTCommom.getInstance().insertPushMan_Man(jsonResult.Data.UserList);

                // The staff lists are fetched only after the push persons are stored.
                getOtherData();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            Log.e("devlog", "获取推送人失败");
        }
    };

    private void getOtherData() {
        // The four fetches are invoked on a fresh LoginActivity_Xmxt instance created with new.
        LoginActivity_Xmxt loginActivity = new LoginActivity_Xmxt();
        loginActivity.getJzMan();
        loginActivity.getQyMan();
        loginActivity.getSendStaff();
        loginActivity.getMeteralUser();

        // The service is started only when a user id is set and a service with this exact class
        // name is not already running. The string must match MessageCenterService's full class
        // name, or the running check never succeeds.
        if (!TextUtils.isEmpty(Constants.USER_ID) && !isServiceWork(context, "com.ixvivel.mobilewzys.service.MessageCenterService")) {
            Intent intent = new Intent(context, MessageCenterService.class);
            startService(intent);
        }
    }

    /**
     * Scans the running services reported by ActivityManager for an exact class-name match. A null
     * context, an empty list or no match all return false.
     */
    public boolean isServiceWork(Context context, String className) {
        boolean isWork = false;
        if (context != null) {
            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
            if (runningService.size() <= 0) {
                return false;
            }
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().toString().equals(className)) {
                    isWork = true;
                    return isWork;
                }
            }
        }
        return isWork;
    }

    private void getData() {
        ProjectListParam param = new ProjectListParam(context);
        // Filtering happens on the server; the same key is used again locally only for
        // highlighting.
        param.setSearchKey(mSearchView.getSearchKey());

        String url = ServerConst.getNewFullURL(ServerConst.URL_getProjectList);
        String jsonString = JsonTools.toJsonString(param);
        OkHttpUtils.postString().url(url).content(jsonString).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new BaseNetDataCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showConnectionProgress();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // onAfter runs after success and error alike, so the refresh header stops, the
                // dialog closes and the state view updates on every outcome.
                mSmartRefresh.finishRefresh();
                closeConnectionProgress();
                setTipView();
                // The inherited flag is cleared when a list request finishes and is not set back
                // to true in this class.
                isEnableShowProgress = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "数据获取失败请重试");
            }

            @Override
            public void onResponse(BaseNetBean response, int id) {
                Log.i("netlog====", "onResponse: response===" + response);
                if (response.getCode() == 0) {
                    // mList may come back null or empty. Then setData is skipped and the adapter
                    // keeps its old rows, but setTipView shows the empty state. Example: a key
                    // with no matches leaves the previous rows behind the empty view.
                    mList = JsonTools.jsonToArrayList(response.getData(), SimpleData.class);
                    if (mList != null && mList.size() > 0) {
                        mAdapter.setData(mList);
                    }
                } else {
                    // On a non-zero code mList is unchanged, so setTipView keeps the previous
                    // state.
                    ToastUtil.showToast(context, response.getMsg());
                }
            }
        });
    }

    private void setTipView() {
        // A null list is treated the same as an empty one.
        if (mList != null && mList.size() > 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }
}
