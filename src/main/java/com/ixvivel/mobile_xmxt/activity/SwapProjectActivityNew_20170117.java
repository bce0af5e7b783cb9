/*
 * Lists department projects as groups of a pull-to-refresh expandable list, with their unit
 * projects as children, and lets the user pick one unit as the current project. GetProjectTask
 * reads the local database off the UI thread. Each department project inherits rule, message
 * group, detect unit and Hk* values from its first-level parent, then a fresh ProjectAdapter is
 * installed and the group holding the stored selection is expanded. A pull-down asks
 * GetProjectUtil to fetch projects, and its success listener reruns GetProjectTask to reload from
 * the database. Tapping a child writes the choice into the static Constants fields and
 * preferences, notifies observers and closes the screen.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.util.GetProjectUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the inherited context field for inflating rows and reading resources, which findView sets
 * before any adapter exists.
 */
public class SwapProjectActivityNew_20170117 extends BaseActivity implements View.OnClickListener {

	private PullToRefreshExpandableListView elvProject;
	private ExpandableListView elv_project;
	private UserDBOperationXMXTCommom udb_commom;
	private GetProjectUtil getProjectUtil;

	/**
	 * Replaced on the background thread by each GetProjectTask run and read only there, as the
	 * parents whose department projects are collected.
	 */
	private List<Project> projectlist;// 一级项目集合
	/** Set by GetProjectTask on the UI thread; the adapter shows this list. */
	private List<Project> depProjectlist;// 二级项目集合，二级项目内有一级项目信息和同一部门下的其他项目组信息
	/**
	 * Replaced, not updated, on every load, so its selection state restarts from
	 * Constants.PROJECT_ID and Constants.MONOMER_ID each time.
	 */
	private ProjectAdapter pAdapter;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project_new);
		findView();
	}

	/**
	 * getProjectUtil is created after the refresh listener that calls it; that listener only runs
	 * once the user pulls down, after this method has returned.
	 */
	private void findView() {
		context = this;
		udb_commom = UserDBOperationXMXTCommom.getInstance();

		// 设置切换工程
		elvProject = (PullToRefreshExpandableListView) findViewById(R.id.elv_project);
		elvProject.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH); // 设置只下拉刷新
		elv_project = elvProject.getRefreshableView();
		setTitle("选择工程");

		// Shows what is already in the local database at once, without waiting for a network
		// refresh.
		new GetProjectTask().execute();

		elv_project.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Accordion behaviour: expanding a group collapses every other expanded one, so at
				// most one stays open. This also fires for the expandGroup call in onPostExecute.
				for (int i = 0; i < pAdapter.getGroupCount(); i++) {
					if (i != groupPosition && elv_project.isGroupExpanded(i)) {
						elv_project.collapseGroup(i);
					}
				}
			}
		});

		elvProject.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

				// With no network the spinner is stopped here, since no later callback would stop
				// it.
				if (!PhoneUtil.checkNetInfo(SwapProjectActivityNew_20170117.this)) {
					ToastUtil.showToast(SwapProjectActivityNew_20170117.this, "请检查网络连接");
					elvProject.onRefreshComplete();
					return;
				}

				elvProject.setRefreshing(true);
				// An empty Constants.USER_ID means no login, so no fetch is made and the refresh
				// ends at once.
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					showShortToast("未登录！");
					elvProject.onRefreshComplete();
				} else {
					getProjectUtil.getProject();
				}
			}
		});
		getProjectUtil = new GetProjectUtil(context);
		getProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {
			/**
			 * 全公司项目，部门相关信息拉取成功
			 */
			@Override
			public void OnGetProjectSuccess() {
				// Reloads from the database; that task's onPostExecute ends the refresh state.
				new GetProjectTask().execute();
			}
		});
		getProjectUtil.setOnFailedListener(new GetProjectUtil.OnGetprojectFailedListener() {
			/**
			 * 获取工程失败
			 */
			@Override
			public void OnGetProjectFailed() {
				elvProject.onRefreshComplete();
				showShortToast("工程获取失败！");
			}
		});
	}

	/**
	 * Builds the group list in two passes: first the department projects of each first-level
	 * project, then the unit projects of each department project.
	 */
	private class GetProjectTask extends AsyncTask<Void, Void, List<Project>> {// 查询数据库获取工程

		@Override
		protected List<Project> doInBackground(Void... params) {
			// A new list each load: the one on screen changes only on the UI thread, in onPostExecute.
			List<Project> depProjectlist = new ArrayList<Project>();
			// The null argument yields the first-level list kept in projectlist.
			projectlist = udb_commom.getProjectsByPid_XMXT(null);
			for (Project p : projectlist) {
				List<Project> dpLists = udb_commom.getAllDepProjectsByPid(p.getId());
				if (dpLists != null && dpLists.size() > 0) {
					for (Project pInfo : dpLists) {
						// 添加默认规则
						pInfo.setRuleID(p.getRuleID());
						// Besides the rule id, each department project inherits its parent's
						// message group id, detect unit and Hk* connection values, which the child
						// click handler later reads from the group.
						pInfo.setJmGroupID(p.getJmGroupID());
						pInfo.setDetectUnit(p.getDetectUnit());
						pInfo.setHkIP(p.getHkIP());
						pInfo.setHkUserName(p.getHkUserName());
						pInfo.setHkPassWord(p.getHkPassWord());
						pInfo.setHkPort(p.getHkPort());
					}
					// A first-level project with no department projects adds no group, so it never
					// appears in the list.
					depProjectlist.addAll(dpLists);
				}

			}
			for (Project dpP : depProjectlist) {
				// Units are looked up by getDepProID, not getId, and the result may be null; the
				// adapter treats null and empty alike as no children.
				List<Project> uProLists = udb_commom.getProjectsByPid_XMXT(dpP.getDepProID());
				dpP.setUnitProject(uProLists);
			}
			return depProjectlist;
		}

		@Override
		protected void onPostExecute(List<Project> result) {
			depProjectlist = result;
			// Starting the adapter with the stored pair keeps the previously chosen unit
			// highlighted.
			pAdapter = new ProjectAdapter(depProjectlist, Constants.PROJECT_ID, Constants.MONOMER_ID);
			elv_project.setAdapter(pAdapter);
			// Expands a group only if its id equals Constants.PROJECT_ID and it contains the unit
			// Constants.MONOMER_ID. For example, if group 2 has that id and holds that unit at
			// child 0, group 2 opens. The break leaves only the inner loop, and the accordion
			// listener would let a later match collapse an earlier one.
			for (int i = 0; i < pAdapter.getGroupCount(); i++) {
				if (depProjectlist.get(i).getUnitProject() != null) {
					for (int j = 0; j < depProjectlist.get(i).getUnitProject().size(); j++) {
						if (TextUtils.equals(depProjectlist.get(i).getId(), Constants.PROJECT_ID)
								&& TextUtils.equals(depProjectlist.get(i).getUnitProject().get(j).getId(), Constants.MONOMER_ID)) {
							elv_project.expandGroup(i);
							break;
						}
					}
				}
			}
			// Ends the pull-down state for both the first load and reloads started by a refresh.
			elvProject.onRefreshComplete();
		}
	}

	/**
	 * Groups are department projects and children are their unit projects. A child is highlighted
	 * only when its group id matches selectPid and its own id matches selectuid.
	 */
	private class ProjectAdapter extends BaseExpandableListAdapter {

		private List<Project> projectlist;
		private String selectPid;
		private String selectuid, selectRuleId;

		public ProjectAdapter(List<Project> projectlist, String selectPid, String selectuid) {
			this.projectlist = new ArrayList<Project>();
			this.projectlist = projectlist;
			this.selectPid = selectPid;
			this.selectuid = selectuid;
		}

		/**
		 * Redraws rows so the highlight moves to the new pair.
		 */
		public void setSelectedId(String selectPid, String selectuid) {
			this.selectPid = selectPid;
			this.selectuid = selectuid;
			this.notifyDataSetChanged();
		}

		public void setDataChanged(List<Project> projectlist) {
			this.projectlist = projectlist;
			this.notifyDataSetChanged();
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getGroupCount() {
			return projectlist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Null and empty unit lists both count as no children, so such a group expands to
			// nothing.
			List<Project> uplist = projectlist.get(groupPosition).getUnitProject();
			if (uplist != null && uplist.size() > 0) {
				return uplist.size();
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
			List<Project> uplist = projectlist.get(groupPosition).getUnitProject();
			if (uplist != null && uplist.size() > 0) {
				return projectlist.get(groupPosition).getUnitProject().get(childPosition);
			} else {
				return null;
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positional ids, in line with hasStableIds returning false, since the whole list is
			// rebuilt on each load.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View v = null;
			if (convertView == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.layout_dep_group_item, parent, false);
				holder.text = (TextView) v.findViewById(R.id.text);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition).getProjectName());
			// Every group row gets the same background; only the left arrow drawable changes with
			// isExpanded.
			v.setBackgroundResource(R.drawable.item_group_bg_pressed);
			if (isExpanded) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			return v;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition).getUnitProject().get(childPosition).getProjectName());
			// Both ids must match, so the same unit id under another department stays
			// unhighlighted.
			if (TextUtils.equals(projectlist.get(groupPosition).getId(), selectPid)
					&& TextUtils.equals(projectlist.get(groupPosition).getUnitProject().get(childPosition).getId(), selectuid)) {
				convertView.setBackgroundResource(R.color.common_blue);
			} else {
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}
			// A new listener is set on every bind, because a recycled row would otherwise keep the
			// positions of the item it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The selection is taken from this row's group and child, then stored in three
					// places: the adapter, the static Constants fields and preferences.
					selectPid = projectlist.get(groupPosition).getId();
					selectuid = projectlist.get(groupPosition).getUnitProject().get(childPosition).getId();
					selectRuleId = projectlist.get(groupPosition).getRuleID();
					Log.i("wangtuantuan", "selectPid: " + selectPid + "    selectuid: " + selectuid);
					setSelectedId(selectPid, selectuid);
					SharedPreferences preferences = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
					Editor editor = preferences.edit();
					// The key is the current value of Constants.USER_ID and the value is the unit
					// id, so each logged-in user keeps a separate stored unit.
					editor.putString(Constants.USER_ID, selectuid).commit();
					Constants.PROJECT_ID = selectPid;
					Constants.MONOMER_ID = selectuid;
					Constants.JMESSAGE_GROUP_ID = projectlist.get(groupPosition).getJmGroupID();
					Constants.PROJECT_RULEID = selectRuleId.toString().trim();

					SharedPreferences preferences1 = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
					Editor editor1 = preferences1.edit();
					editor1.putString("project_rule_id", selectRuleId).commit();

					Constants.DETEC_UNIT = projectlist.get(groupPosition).getDetectUnit();
					SharedPreferences preferences2 = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
					Editor editor2 = preferences2.edit();
					editor2.putString("detec_unit", Constants.DETEC_UNIT).commit();

					// The message group id key is likewise prefixed with the user id.
					PreferenceUtil.putString(Constants.USER_ID + "jmessage_group_id", Constants.JMESSAGE_GROUP_ID);
					// Observers of CHANGE_PROJECT are notified only after the Constants fields
					// have been updated.
					AppObserverUtils.notifyDataChange(MyApplication.CHANGE_PROJECT, null, null);

					/*** 切换工程后更新海康威视连接参数 ****/
					String url = projectlist.get(groupPosition).getHkIP();
					// These values were copied from the first-level parent in GetProjectTask, so
					// they are the same for every department under one first-level project.
					String userName = projectlist.get(groupPosition).getHkUserName();
					String password = projectlist.get(groupPosition).getHkPassWord();
					String port = projectlist.get(groupPosition).getHkPort();
					Constants.NET_URL = url;
					Constants.NET_PORT = port;
					Constants.SDK_USER_NAME = userName;
					Constants.SDK_USER_PASSWORD = password;
					PreferenceUtil.putString("NET_URL", Constants.NET_URL);
					PreferenceUtil.putString("SP_NET_PORT", Constants.NET_PORT);
					PreferenceUtil.putString("SDK_USER_NAME", Constants.SDK_USER_NAME);
					PreferenceUtil.putString("SDK_USER_PASSWORD", Constants.SDK_USER_PASSWORD);
					// Closes the picker; other screens see the new selection through Constants,
					// preferences and the change notice.
					SwapProjectActivityNew_20170117.this.finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}
	}

}
