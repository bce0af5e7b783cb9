/*
 * Shows the locally stored projects as an expandable list, with each top-level project as a group
 * and its units as children, and lets the user pick a unit. On opening, GetProjectTask reads the
 * projects from the local database off the UI thread and builds a new ProjectAdapter. A pull-down
 * refresh checks the network and login, then asks GetProjectUtil to fetch projects; on success the
 * same task re-reads the database, and on failure the refresh spinner is stopped. Tapping a unit
 * writes the chosen project's ids, rule, detection unit and video monitor settings into Constants
 * and preferences, notifies observers of the project change and closes the screen.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.Mode;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.util.GetProjectUtil;
import com.ixvivel.mobile_xmxt.util.GetProjectUtil.OnGetprojectFailedListener;
import com.ixvivel.mobile_xmxt.util.GetProjectUtil.OnGetprojectSuccessListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class SwapProjectActivityNew extends BaseActivity implements OnClickListener {
    private UserDBOperationXMXTCommom udb_commom;
    private GetProjectUtil getProjectUtil;
    private ProjectAdapter pAdapter;
    private List<Project> projectlist;
    /**
     * Inner list taken from the pull-to-refresh wrapper below; expand and collapse calls and the
     * adapter go to this view, not to the wrapper.
     */
    private ExpandableListView elv_project;
    private PullToRefreshExpandableListView elvProject;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_project_new);
        findView();
    }

    private void findView() {
        // Sets the inherited context field, which the adapter later uses to inflate rows and load
        // drawables.
        context = this;
        udb_commom = UserDBOperationXMXTCommom.getInstance();
        elvProject = (PullToRefreshExpandableListView) findViewById(R.id.elv_project);
        // Only pull-down refreshing is enabled; there is no pull-up loading.
        elvProject.setMode(Mode.PULL_DOWN_TO_REFRESH);
        elv_project = elvProject.getRefreshableView();
        setTitle("选择工程");
        // The first load runs before the listeners below are attached, but its onPostExecute runs
        // later on the UI thread, after findView has returned.
        new GetProjectTask().execute();
        // Keeps at most one group open: expanding a group collapses every other expanded one.
        // pAdapter is set by the time this fires, since groups exist only after the task has
        // installed the adapter.
        elv_project.setOnGroupExpandListener(new OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int clickPosition) {
                for (int i = 0; i < pAdapter.getGroupCount(); i++) {
                    if (i != clickPosition) {
                        if (elv_project.isGroupExpanded(i)) {
                            elv_project.collapseGroup(i);
                        }
                    }
                }
            }
        });
        elvProject.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // 检查网络
                if (!PhoneUtil.checkNetInfo(SwapProjectActivityNew.this)) {
                    ToastUtil.showToast(SwapProjectActivityNew.this, "请检查网络连接");
                    // Each early return must end the refresh, or the spinner stays visible.
                    elvProject.onRefreshComplete();
                    return;
                }
                // 正在刷新中
                elvProject.setRefreshing(true);
                String userid = Constants.USER_ID;
                // 检查登录
                if (TextUtils.isEmpty(userid)) {
                    showShortToast("未登录！");
                    elvProject.onRefreshComplete();
                    return;
                }
                // getProjectUtil is assigned later in this method, but a refresh can only start
                // after findView returns, so the field is set by then.
                getProjectUtil.getProject();
            }
        });
        getProjectUtil = new GetProjectUtil(context);
        getProjectUtil.setOnSuccessListener(new OnGetprojectSuccessListener() {

            @Override
            public void OnGetProjectSuccess() {
                // A successful fetch re-reads the database with a new task, which rebuilds the
                // adapter, re-expands the selected project and ends the refresh.
                new GetProjectTask().execute();
            }
        });
        getProjectUtil.setOnFailedListener(new OnGetprojectFailedListener() {

            @Override
            public void OnGetProjectFailed() {
                // Failure only stops the spinner and shows a toast; the list keeps its current
                // data.
                elvProject.onRefreshComplete();
                showShortToast("工程获取失败！");
            }
        });
    }

    /**
     * 获取Project数据
     */
    private class GetProjectTask extends AsyncTask<Void, Void, List<Project>> {
        @Override
        protected List<Project> doInBackground(Void... params) {
            // This runs off the UI thread. Top-level projects have a null pid, and each one then
            // gets its units by its own id. getProjectsByPid must return a list, since the result
            // is iterated directly. The field is set on the UI thread, in onPostExecute.
            List<Project> projectlist = udb_commom.getProjectsByPid(null);
            for (Project project : projectlist) {
                project.setUnitProject(udb_commom.getProjectsByPid(project.getId()));
            }
            return projectlist;
        }

        @Override
        protected void onPostExecute(List<Project> result) {
            // Replaces the activity's list and builds a fresh adapter marked with the currently
            // selected project and unit ids.
            projectlist = result;
            pAdapter = new ProjectAdapter(projectlist, Constants.PROJECT_ID, Constants.MONOMER_ID);
            elv_project.setAdapter(pAdapter);
            // Opens the group holding the current selection. For example, with PROJECT_ID "p1" and
            // MONOMER_ID "u2", the group whose id is "p1" and that has a child "u2" is expanded.
            // The break only leaves the inner loop. If several groups matched, each later
            // expansion would collapse the earlier one through the expand listener.
            for (int i = 0; i < pAdapter.getGroupCount(); i++) {
                if (projectlist.get(i).getUnitProject() != null) {
                    for (int j = 0; j < projectlist.get(i).getUnitProject().size(); j++) {
                        if (TextUtils.equals(projectlist.get(i).getId(), Constants.PROJECT_ID) && TextUtils.equals(projectlist.get(i).getUnitProject().get(j).getId(), Constants.MONOMER_ID)) {
                            // 默认展开当前选中单体所在的工程
                            elv_project.expandGroup(i);
                            break;
                        }
                    }
                }
            }
            // Called after the first load as well as after a refresh, so the same task serves both
            // paths.
            elvProject.onRefreshComplete();

        }
    }

    /**
     * 工程Adapter
     **/
    private class ProjectAdapter extends BaseExpandableListAdapter {

        /**
         * Ids of the selected project and unit. Child rows compare against them to highlight the
         * current choice.
         */
        private String selectPid;
        private String selectuid;
        /**
         * Rule id of the tapped project, kept only so it can be saved to preferences in the click
         * handler.
         */
        private String selectRuleId;
        private List<Project> projectlist;

        public ProjectAdapter(List<Project> projectlist, String selectPid, String selectuid) {
            super();
            this.projectlist = projectlist;
            this.selectPid = selectPid;
            this.selectuid = selectuid;
        }

        /**
         * Changing the selection redraws all rows so the highlight moves to the new unit.
         */
        public void setSelectedId(String selectPid, String selectuid) {
            this.selectPid = selectPid;
            this.selectuid = selectuid;
            this.notifyDataSetChanged();
        }

        // 改变Adapter里面的数据,同时更新Adapter
        public void setDataChanged(List<Project> projectlist) {
            this.projectlist = projectlist;
            this.notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return projectlist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A project with no unit list or an empty one reports zero children. getChildView
            // depends on this, because it is only called when the list is non-null.
            List<Project> unitpojectlist = projectlist.get(groupPosition).getUnitProject();
            if (unitpojectlist != null && unitpojectlist.size() > 0) {
                return unitpojectlist.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return projectlist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the project has no units, matching the zero count above.
            List<Project> unitpojectlist = projectlist.get(groupPosition).getUnitProject();
            if (unitpojectlist != null && unitpojectlist.size() > 0) {
                return unitpojectlist.get(childPosition);
            } else {
                return null;
            }
        }

        /**
         * Ids are plain positions, so hasStableIds reports false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row and its ViewHolder when one is given; otherwise inflates a
            // row without attaching it to the parent and caches its TextView in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_group_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText((projectlist.get(groupPosition)).getProjectName());
            convertView.setBackgroundResource(R.drawable.item_group_bg_pressed);
            // The left arrow icon follows the expansion state, while the background is always the
            // same drawable.
            if (isExpanded) {
                Drawable d = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
                holder.text.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            } else {
                Drawable d = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
                holder.text.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_child_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(projectlist.get(groupPosition).getUnitProject().get(childPosition).getProjectName());
            // A row is shown in blue only when both its project id and its unit id match the
            // selection, so an equal unit id under a different project is not highlighted.
            if (TextUtils.equals(projectlist.get(groupPosition).getId(), selectPid)) {
                if (TextUtils.equals(projectlist.get(groupPosition).getUnitProject().get(childPosition).getId(), selectuid)) {
                    convertView.setBackgroundResource(R.color.common_blue);
                } else {
                    convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
                }
            } else {
                convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
            }
            // The row's own click listener handles taps, which is why isChildSelectable returns
            // false.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    selectPid = projectlist.get(groupPosition).getId();
                    selectuid = projectlist.get(groupPosition).getUnitProject().get(childPosition).getId();
                    selectRuleId = projectlist.get(groupPosition).getRuleID();
                    Log.i("devlog", "selectPid: " + selectPid + "    selectuid: " + selectuid);
                    setSelectedId(selectPid, selectuid);
                    // Mode 0 is Context.MODE_PRIVATE, the same file and mode used by the later
                    // writes below.
                    SharedPreferences sp = context.getSharedPreferences("sp_Mobile_XMXT", 0);
                    sp.edit().putString(Constants.USER_ID, selectuid).commit();
                    // The choice is kept in static Constants fields for the running app and also
                    // written to preferences below.
                    Constants.PROJECT_ID = selectPid;
                    Constants.MONOMER_ID = selectuid;
                    Constants.JMESSAGE_GROUP_ID = projectlist.get(groupPosition).getJmGroupID();
                    Constants.PROJECT_RULEID = projectlist.get(groupPosition).getRuleID().toString().trim();

                    getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("project_rule_id", selectRuleId).commit();

                    Constants.DETEC_UNIT = projectlist.get(groupPosition).getDetectUnit();
                    SharedPreferences mSharedPreferences = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
                    mSharedPreferences.edit().putString("detec_unit", Constants.DETEC_UNIT).commit();

                    // The key joins the current Constants.USER_ID with a fixed suffix, so each
                    // user id gets its own stored group id.
                    PreferenceUtil.putString(Constants.USER_ID + "jmessage_group_id", Constants.JMESSAGE_GROUP_ID);
                    // 网络视频监控初始化
                    String netUrl = projectlist.get(groupPosition).getHkIP();
                    String netUserName = projectlist.get(groupPosition).getHkUserName();
                    String netUserPassw = projectlist.get(groupPosition).getHkPassWord();
                    String netUrlPort = projectlist.get(groupPosition).getHkPort();
                    // The video monitor host, port, user name and password of the chosen project
                    // are copied to Constants and also written through PreferenceUtil under fixed
                    // keys.
                    Constants.NET_URL = netUrl;
                    Constants.NET_PORT = netUrlPort;
                    Constants.SDK_USER_NAME = netUserName;
                    Constants.SDK_USER_PASSWORD = netUserPassw;
                    PreferenceUtil.putString("NET_URL", netUrl);
                    PreferenceUtil.putString("SP_NET_PORT", netUrlPort);
                    PreferenceUtil.putString("SDK_USER_NAME", netUserName);
                    PreferenceUtil.putString("SDK_USER_PASSWORD", netUserPassw);
                    // 通知观察者工程已切换
                    AppObserverUtils.notifyDataChange(MyApplication.CHANGE_PROJECT, null, null);
                    finish();

                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false leaves child taps to the per-row listener set in getChildView.
            return false;
        }

        class ViewHolder {
            TextView text;
        }
    }
}
