/*
 * Builds a pull-to-refresh tree of enterprises, projects, departments and unit projects from the
 * server's project tree for the current user, and turns a tap on a monomer leaf into a project
 * switch. Each refresh runs getData. Its success callback clears mDatas and flattens the response
 * into it through the recursive setTreeData and setProjectTreeData. It then has setTipView toggle
 * the empty view and build a fresh adapter over mDatas. The click listener copies the node's
 * project, monomer, rule, group, detection unit and hk values into Constants and preferences,
 * notifies CHANGE_PROJECT observers and finishes the screen.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.MyTreeListViewAdapter;
import com.ixvivel.mobile_xmxt.bean.ProjectTree;
import com.ixvivel.mobile_xmxt.bean.TreeBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.net.bean.ProjectsNet;
import com.ixvivel.mobile_xmxt.util.GetProjectUtil;
import com.ixvivel.mobile_xmxt.view.tree.Node;
import com.ixvivel.mobile_xmxt.view.tree.TreeListViewAdapter;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DepProjectNet;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * 工程列表
 *
 */
public class ProjectListActivity extends BaseActivity {

    private PullToRefreshListView mListViewPlv;
    private ListView mListView;
    private View mNoDataView;

    /**
     * Flat list of tree nodes, each carrying its own id and its parent's id; the adapter builds
     * the hierarchy from these links. It is refilled in place on every successful response, and
     * each new adapter is built over it.
     */
    private List<TreeBean> mDatas = new ArrayList<>();
    private MyTreeListViewAdapter<TreeBean> adapter;
    private List<ProjectTree> mProjectTreeList = new ArrayList<>();
    private GetProjectUtil getProjectUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        initView();
    }

    private void initView() {
        setTitle("切换工程");
        getProjectUtil = new GetProjectUtil(context);
        mListViewPlv = (PullToRefreshListView) findViewById(R.id.listViewPlv);
        // Only pull-down refresh is enabled; the tree is loaded whole, with no paging.
        mListViewPlv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mListView = mListViewPlv.getRefreshableView();
        mNoDataView = findViewById(R.id.no_data_view);

        mListViewPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mListViewPlv.setRefreshing(true);
                getData();
            }
        });
        // getData is called only from the refresh listener above, so the first load depends on
        // this refresh reaching that listener.
        mListViewPlv.autoRefresh();
    }

    private void getData() {
        getProjectUtil.getProject();
        MobileEduService.getInstance(context).getProjectTree(Constants.USER_ID, new RequestCallBackModel() {

            @Override
            public void onSuccess(String response, String requestTag) {
                super.onSuccess(response, requestTag);
                // The refresh indicator is stopped in both callbacks, before the response code is
                // checked.
                mListViewPlv.onRefreshComplete();
                // code, data and msg are inherited from RequestCallBackModel and are read only
                // after super.onSuccess has run.
                if (code == 0) {
                    // Cleared first so a repeated refresh does not append a second copy of every
                    // node.
                    mDatas.clear();
                    mProjectTreeList = JsonTools.jsonToArrayList(data, ProjectTree.class);
                    // "First" marks the top level. Top-level enterprises are not added themselves,
                    // so their children point at a parent id that has no node in mDatas.
                    setTreeData(mProjectTreeList, "First");
                    setTipView();
                } else {
                    // On a non-zero code mDatas and the current adapter are left untouched and
                    // only the server message is shown.
                    ToastUtil.showToast(context, msg);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
                // A network failure only stops the indicator; the list keeps its previous contents
                // and no message is shown.
                mListViewPlv.onRefreshComplete();
            }
        }, "");
    }

    private void setTipView() {
        // The empty view follows mDatas. The adapter is rebuilt after it in both branches,
        // including when the list is empty.
        if (mDatas != null && mDatas.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
        setAdapterData();
    }

    private void setAdapterData() {
        try {
            // A new adapter is created on every refresh. If the constructor throws one of the two
            // exceptions caught below, the field keeps the previous adapter, or null on the first
            // load, and that value is still set on the list.
            adapter = new MyTreeListViewAdapter<>(mListView, this, mDatas, 0, true);

            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Only leaves flagged as monomer switch the project; taps on enterprises,
                    // projects and departments do nothing here. In this class only the
                    // UnitProjectList beans are built with the last constructor argument true and
                    // carry rule, group, unit and hk values.
                    if (node.isLeaf() && node.isMonomer()) {
                        String selectPid = node.getDataPid();
                        String selectuid = node.getDataId();
                        String ruleID = node.getRuleID();
                        Log.i("devlog", "selectPid: " + selectPid + "    selectuid: " + selectuid);
                        // The monomer id is stored under a key equal to the current USER_ID value,
                        // so each user keeps a separate last selection. Mode 0 is
                        // Context.MODE_PRIVATE, and commit writes synchronously before the next
                        // step.
                        context.getSharedPreferences("sp_Mobile_XMXT", 0)
                                .edit()
                                .putString(Constants.USER_ID, selectuid)
                                .commit();
                        // Constants hold the selection for the running process, while the
                        // preference writes around it let the values be restored later.
                        Constants.PROJECT_ID = selectPid;
                        Constants.MONOMER_ID = selectuid;

                        Constants.JMESSAGE_GROUP_ID = node.getJmGroupID();
                        Constants.PROJECT_RULEID = ruleID;
                        getSharedPreferences("sp_Mobile_XMXT", 0).edit().putString("project_rule_id", ruleID).commit();

                        Constants.DETEC_UNIT = node.getDetectUnit();
                        getSharedPreferences("sp_Mobile_XMXT", 0).edit().putString("detec_unit", Constants.DETEC_UNIT)
                                .commit();
                        // 放到自己的sp中
                        PreferenceUtil.putString(Constants.USER_ID + "jmessage_group_id", Constants.JMESSAGE_GROUP_ID);

                        String hkIP = node.getHkIP();
                        String hkUserName = node.getHkUserName();
                        String hkPassWord = node.getHkPassWord();
                        String hkPort = node.getHkPort();

                        // The four hk values all come from the first ProjectInfo entry of the
                        // ProjectsNet that held this unit project.
                        Constants.NET_URL = hkIP;
                        Constants.NET_PORT = hkPort;
                        Constants.SDK_USER_NAME = hkUserName;
                        Constants.SDK_USER_PASSWORD = hkPassWord;

                        PreferenceUtil.putString("NET_URL", hkIP);
                        PreferenceUtil.putString("SP_NET_PORT", hkPort);
                        PreferenceUtil.putString("SDK_USER_NAME", hkUserName);
                        PreferenceUtil.putString("SDK_USER_PASSWORD", hkPassWord);

                        // Observers of CHANGE_PROJECT are told only after all constants and preferences are
                        // updated. finish() follows, so the selection ends this screen.
                        AppObserverUtils.notifyDataChange(MyApplication.CHANGE_PROJECT, null, null);
                        finish();
                    }
                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> checkNodes) {

                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mListView.setAdapter(adapter);
    }

    /**
     * Depth-first walk: each enterprise is added, then its sub-enterprises, then its own project
     * data. Example: top A holds sub B, which holds project P. A is skipped, B is added with
     * parent A, and P is added with parent B.
     */
    private void setTreeData(List<ProjectTree> list, String parentCode) {
        // A null or empty list ends the recursion for that branch.
        if (list != null && list.size() > 0) {
            for (ProjectTree projectTree : list) {
                TreeBean unit = new TreeBean(projectTree.getEntId(), parentCode, projectTree.getEntName(), projectTree.getEntId(), "", "", "", "", "", "", "", "", false);
                if (!TextUtils.equals(parentCode, "First")) {
                    mDatas.add(unit);
                }
                setTreeData(projectTree.getSubEnts(), projectTree.getEntId());
                // Every enterprise must have project data, because setProjectTreeData reads its
                // fields without checking the object for null.
                setProjectTreeData(projectTree.getProjectData(), projectTree.getEntId());
            }
        }
    }

    private void setProjectTreeData(ProjectsNet project, String parentUserId) {
        // Empty strings are the defaults, so unit projects under a ProjectsNet without ProjectInfo
        // get blank rule, group, unit and hk values.
        String ruleID = "", jmGroupID = "", detectUnit = "", hkIP = "", hkPort = "", hkUserName = "", hkPassWord = "";
        if (project.ProjectInfo != null && project.ProjectInfo.size() > 0) {
            // Only the first ProjectInfo entry supplies the shared values for every unit project
            // in this ProjectsNet.
            Project projectInfo = project.ProjectInfo.get(0);
            ruleID = projectInfo.getRuleID();
            jmGroupID = projectInfo.getJmGroupID();
            detectUnit = projectInfo.getDetectUnit();
            hkIP = projectInfo.getHkIP();
            hkPort = projectInfo.getHkPort();
            hkUserName = projectInfo.getHkUserName();
            hkPassWord = projectInfo.getHkPassWord();
        }
        if (project.ProjectInfo != null && project.ProjectInfo.size() > 0) {
            for (Project projectInfo : project.ProjectInfo) {
                TreeBean tree = new TreeBean(projectInfo.getID(), parentUserId, projectInfo.getProjectName(), projectInfo.getID(), "", "", "", "", "", "", "", "", false);
                // Entries with ItemType "3" get no tree node. The first entry still supplies the
                // shared values above, even when its type is "3".
                if (!TextUtils.equals("3", projectInfo.ItemType)) {
                    mDatas.add(tree);
                }
            }
        }
        if (project.DepProject != null && project.DepProject.size() > 0) {
            for (DepProjectNet depProjectNet : project.DepProject) {
                // Department nodes hang under the enterprise, and their project id is passed as
                // the fifth argument.
                TreeBean unit = new TreeBean(depProjectNet.getID(), parentUserId, depProjectNet.getDepName(), depProjectNet.getID(), depProjectNet.getProjectID(), "", "", "", "", "", "", "", false);
                mDatas.add(unit);
            }
        }
        if (project.UnitProjectList != null && project.UnitProjectList.size() > 0) {
            for (Project projectInfo : project.UnitProjectList) {
                // A unit project is placed under its department when DepProID is set, otherwise
                // under its parent. Example: with DepProID "" and ParentId "P1" the parent is P1;
                // with DepProID "D7" it is D7.
                TreeBean unitProject = new TreeBean(projectInfo.getID(), TextUtils.isEmpty(projectInfo.getDepProID()) ? projectInfo.getParentId() : projectInfo.getDepProID(), projectInfo.getProjectName(), projectInfo.getID(), projectInfo.getParentId(),
                        ruleID, jmGroupID, detectUnit, hkIP, hkPort, hkUserName, hkPassWord, true);
                mDatas.add(unitProject);
            }
        }
    }
}
