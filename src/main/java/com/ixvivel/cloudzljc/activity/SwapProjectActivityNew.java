/*
 * Shows the locally stored projects as an expandable list, each group a project and its children
 * the unit projects read for it, and lets the user pick a unit. Picking a unit writes it to
 * Constants and SharedPreferences, notifies CHANGE_PROJECT observers and closes the screen.
 * GetProjectTask reads the database off the UI thread and rebuilds the adapter. Pull-to-refresh
 * starts a server sync whose callbacks post 273 or 274 to mHandler, which reloads from the
 * database. A long press offers edit or delete; delete removes local rows, uploads the deletion,
 * and the reply posts 275 or 276 to the same handler.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.util.new_verson.GetProjectUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.List;

public class SwapProjectActivityNew extends BaseActivity implements View.OnClickListener {
	private PullToRefreshExpandableListView elvProject;
	private ImageView ibtn_add;
	private ExpandableListView elv_project;
	/**
	 * Indexed by group position in the long-press handlers, so it must hold the same order as the
	 * list the adapter shows; it is replaced by GetProjectTask, the add dialog and the observer,
	 * but only the first two also refresh the adapter.
	 */
	private List<Project> projectlist;
	private UserDBOperationXMXTCommom udb_commom;
	private ProjectAdapter pAdapter;
	private GetProjectUtil getProjectUtil;
	/**
	 * SharedPreferences key for the stored unit id: USER_ID, or "default_user" when USER_ID is
	 * empty, the same rule getChildView applies when it saves a selection.
	 */
	private String key;
	private ObserverListener mObserverListener;
    private View mNoDataView;
    private TextView mTvNoData;

	@Override
	@SuppressLint("InlinedApi") 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project_new);
		findView();
		// Observer id 17 is the same id the delete path notifies when it clears the current
		// project; it is unregistered in onDestroy so the registry drops this listener and the
		// activity it references.
		AppObserverUtils.registerObserver(17, mObserverListener = new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object object) {
				projectlist = udb_commom.getSimpleProjects();
			}
		});
	}

	@Override
	protected void onDestroy() {
		AppObserverUtils.unregisterObserver(17, mObserverListener);
		super.onDestroy();
	}

	private void findView() {
		// context must be set first, because the adapter views, MyPopBottom and the delete
		// callback all inflate or show UI through it.
		context = this;
		ibtn_add = (ImageView) findViewById(R.id.iv_img_add);
		udb_commom = UserDBOperationXMXTCommom.getInstance();
		elvProject = (PullToRefreshExpandableListView) findViewById(R.id.elv_project);
		elvProject.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		elv_project = elvProject.getRefreshableView();

        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_gclb));
		setTitle("选择工程");
		ibtn_add = (ImageView) findViewById(R.id.iv_img_add);
		// The add button is shown only in personal mode, and onClick checks IS_PERSONAL again
		// before opening the dialog.
		if (Constants.IS_PERSONAL) {
			((View) ibtn_add.getParent()).setVisibility(View.VISIBLE);
		}
		
		if(TextUtils.isEmpty(Constants.USER_ID)){
			key = "default_user";
		}else{
			key = Constants.USER_ID;
		}
		
		// pAdapter stays null until this task's onPostExecute, which is safe for the expand
		// listener below because no group can expand before an adapter is set.
		new GetProjectTask().execute();
		elv_project.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// 展开一个项目后,关闭上一个项目的展开
				for (int i = 0; i < pAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						if (elv_project.isGroupExpanded(i)) {
							elv_project.collapseGroup(i);
						}
					}
				}
			}
		});
		elv_project.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg2) {
				// The flat list position is converted to a packed position and then to its group,
				// so a long press on a child acts on its parent project; e.g. with group 0
				// expanded and two children, flat positions 1 and 2 map to group 0 and position 3
				// to group 1.
				final int groupPos = ExpandableListView.getPackedPositionGroup(
						elv_project.getExpandableListPosition(position));
				new MyPopBottom(context, "取消", new String[] { "修改", "删除" },
						true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

					@Override
					public void myListItemClick(int position1, String name) {
						// Option indexes follow the array order passed above: 0 is the first
						// option, 1 the second.
						if (position1 == 0) {
							NewProjectUtils newProjectUtils = new NewProjectUtils(SwapProjectActivityNew.this);
							// Passes the chosen project's id, where the add button passes null; on
							// dismiss the list is reloaded in the background.
							newProjectUtils.showAddProdialog(projectlist.get(groupPos).getId(), null);
							newProjectUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {
								@Override
								public void onDismiss() {
									new GetProjectTask().execute();
								}
							});
						} else if (position1 == 1) {	
							NewProjectUtils newProjectUtils = new NewProjectUtils(SwapProjectActivityNew.this);
							newProjectUtils.showDeleteDialog(context);
							newProjectUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {
								@Override
								public void onDismiss() {
									// The progress dialog opened here is closed by mHandler for
									// both 275 and 276, that is after either outcome of the upload
									// below.
									showConnectionProgress();
									// Constants.PROJECT_ID is the receiver of equals, so it must
									// be non-null here; when the deleted project is the current
									// one, the current project and the stored unit id for key are
									// cleared before observers of 17 are told.
									if (Constants.PROJECT_ID.equals(projectlist.get(groupPos).getId())) {
										Constants.PROJECT_ID="";
										context.getSharedPreferences("sp_Mobile_XMXT", 0).edit().putString(key, "").commit();
										AppObserverUtils.notifyDataChange(17, null, null);
									}
									UserDBHelperZLJC.getInstance().deleteProjectByID(
											projectlist.get(groupPos).getId());
									udb_commom.deleteProjectAndUnit(projectlist.get(groupPos).getId());
									// The result comes back to listener with the action
									// "DelProject", which decides between message 275 and 276.
									MobileEduServiceCommon.getInstance(context)
									.uploadDelProject(
											projectlist.get(groupPos).getId(),
											listener, "DelProject");
								}
							});
						}
					}

					@Override
					public void myCancleClick(String name) {

					}
				});
				return true;
			}
		});
		elvProject
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						elvProject.setRefreshing(true);
						// Refresh needs a logged-in user; without USER_ID the spinner is ended at
						// once, because no sync callback would arrive to end it.
						if(TextUtils.isEmpty(Constants.USER_ID)){
							showShortToast("未登录！");
							elvProject.onRefreshComplete();
						}else{
							new getFrushProjectTask().execute();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_img_add:// 添加工程
			if (Constants.IS_PERSONAL) {
				NewProjectUtils newProjectUtils = new NewProjectUtils(SwapProjectActivityNew.this);
				newProjectUtils.showAddProdialog(null, null);
				newProjectUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {
					@Override
					public void onDismiss() {
						// Reloads synchronously on the UI thread and reuses pAdapter; when no
						// projects remain the adapter keeps its previous list and only the no-data
						// view is shown.
						projectlist = udb_commom.getSimpleProjects();
						for (Project project : projectlist) {
							project.setUnitProject(udb_commom.getProjectsByPid2(project.getId()));
						}
						if (projectlist!=null && projectlist.size()>0) {
							pAdapter.setDataChanged(projectlist);	
				            mNoDataView.setVisibility(View.GONE);
						}else{
				            mNoDataView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The task only starts the sync and returns; the refresh spinner is ended when mHandler
	 * receives 273 or 274 from the callbacks, so UI work happens on the handler's thread whatever
	 * thread the callbacks use.
	 */
	class getFrushProjectTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			getProjectUtil = new GetProjectUtil(
					Constants.USER_ID, SwapProjectActivityNew.this);
			getProjectUtil.synProjects(new RequestListener() {
				@Override
				public void onSuccess(String models, String action) {
					mHandler.sendEmptyMessage(273);
				}

				@Override
				public void onFailed(VolleyError error) {
					mHandler.sendEmptyMessage(274);
				}
			});
			return null;
		}

	}

	/**
	 * Created during construction on the main thread, so every case here runs there. 273 and 274
	 * end a refresh; 275 and 276 end a delete, and both reload because the local rows were already
	 * removed before the upload.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 273:
				showShortToast("工程获取成功！");
				new GetProjectTask().execute();
				elvProject.onRefreshComplete();
				break;
			case 274:
				showShortToast("工程获取失败！");
				elvProject.onRefreshComplete();
				break;
			case 275:
				new GetProjectTask().execute();
				closeConnectionProgress();
				showShortToast("删除成功");
				break;
			case 276:
				new GetProjectTask().execute();
				closeConnectionProgress();
				showShortToast("删除失败");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * super.onSuccess must run first because code, read below, is a field of RequestCallBackModel;
	 * successes for any action other than "DelProject" are ignored, while onFailed reports 276
	 * regardless of action.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		public void onSuccess(String result, String action) {
			super.onSuccess(result, action);
			if ("DelProject".equals(action)) {
				Message msg = new Message();
				if (code == 0) {
					msg.what = 275;
					mHandler.sendMessage(msg);
				} else {
					msg.what = 276;
					mHandler.sendMessage(msg);
				}
			}
		};

		public void onFailed(VolleyError error) {
			Message msg = new Message();
			msg.what = 276;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * 获取导入的项目信息进行显示 入口
	 * */
	private class GetProjectTask extends AsyncTask<Void, Void, List<Project>> {
		public GetProjectTask() {
		}

		// 使用异步线程来加载项目信息
		@Override
		protected List<Project> doInBackground(Void... params) {
			// Database reads run off the UI thread. The field and the adapter are set in
			// onPostExecute on the UI thread.
			List<Project> projectlist = udb_commom.getSimpleProjects();
			// One extra query per project fills its unit list, keyed by the project's id.
			for (Project project : projectlist) {
				project.setUnitProject(udb_commom.getProjectsByPid2(project
						.getId()));
			}
			return projectlist;
		}

		// 显示项目信息列表
		@Override
		protected void onPostExecute(List<Project> result) {
			// A new adapter is built on each load, seeded with the current project and unit ids so
			// the selected child is highlighted.
			projectlist = result;
			pAdapter = new ProjectAdapter(projectlist,
					Constants.PROJECT_ID, Constants.MONOMER_ID);
			elv_project.setAdapter(pAdapter);
			// Expands the group whose id equals PROJECT_ID and which contains a child with
			// MONOMER_ID; e.g. for "p2"/"u5" only group "p2" holding "u5" opens. The break leaves
			// only the inner loop.
			for (int i = 0; i < pAdapter.getGroupCount(); i++) {
				if (projectlist.get(i).getUnitProject() != null) {
					for (int n = 0; n < projectlist.get(i).getUnitProject()
							.size(); n++) {
						if (TextUtils.equals(projectlist.get(i).getId(),
								Constants.PROJECT_ID)
								&& TextUtils.equals(projectlist.get(i).getUnitProject()
										.get(n).getId(), Constants.MONOMER_ID)) {
							elv_project.expandGroup(i);
							break;
						}
					}
				}
			}
			if (projectlist!=null && projectlist.size()>0) {
	            mNoDataView.setVisibility(View.GONE);
			}else{
	            mNoDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Holds its own reference to the project list plus the selected project and unit ids, which
	 * getChildView compares to choose each child's background.
	 */
	private class ProjectAdapter extends BaseExpandableListAdapter {
		private List<Project> projectlist;
		private String selectPid;
		private String selectuid;

		public ProjectAdapter(List<Project> glist, String selectPid,
				String selectuid) {
			projectlist = glist;
			this.selectPid = selectPid;
			this.selectuid = selectuid;
		}

		/**
		 * Redraws all rows so the highlight moves to the newly chosen child.
		 */
		public void setSelectedId(String pid, String uid) {
			selectPid = pid;
			selectuid = uid;
			notifyDataSetChanged();
		}

		public void setDataChanged(List<Project> data) {
			this.projectlist = data;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return projectlist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null or empty unit list gives zero children, so such a project shows as a group
			// with nothing under it.
			List<Project> units = projectlist.get(groupPosition)
					.getUnitProject();
			if (units != null && units.size() > 0) {
				return units.size();
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return projectlist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<Project> units = projectlist.get(groupPosition)
					.getUnitProject();
			if (units != null && units.size() > 0) {
				return units.get(childPosition);
			}
			return null;
		}

		/**
		 * Ids are plain positions and hasStableIds is false, so the list cannot match rows across
		 * data changes by id.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_dep_group_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition)
					.getProjectName());
			convertView.setBackgroundResource(R.drawable.item_group_bg_pressed);
			// The arrow drawn left of the text shows whether the group is expanded; the background
			// is the same in both states.
			if (isExpanded) {// ture is Expanded or false is not isExpanded
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			} else {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_dep_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition)
					.getUnitProject().get(childPosition).getProjectName());
			// Highlighted only when both the project id and the unit id match; TextUtils.equals
			// also treats two nulls as equal.
			if (TextUtils.equals(projectlist.get(groupPosition).getId(), selectPid)
					&& TextUtils.equals(projectlist.get(groupPosition).getUnitProject()
							.get(childPosition).getId(), selectuid)) {// 判断选中的子项 样式变化
				convertView.setBackgroundResource(R.color.common_blue);
			} else {
				convertView
						.setBackgroundResource(R.drawable.list_group_bg_selector);
			}
			// A new listener is attached on every bind so it captures this row's current positions
			// even when the view is recycled.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPid = projectlist.get(groupPosition).getId();
					selectuid = projectlist.get(groupPosition).getUnitProject()
							.get(childPosition).getId();
					Log.i("swap_project", "selectPid: " + selectPid
							+ "    selectuid: " + selectuid);
					setSelectedId(selectPid, selectuid);
					// Publishes the choice through static Constants fields read elsewhere in the
					// app.
					Constants.PROJECT_ID = selectPid;
					Constants.MONOMER_ID = selectuid;
					Constants.PROJECT_NAME = projectlist.get(groupPosition)
							.getProjectName();
					Constants.MONOMER_NAME = projectlist.get(groupPosition)
							.getUnitProject().get(childPosition)
							.getProjectName();

					// The unit id is stored under the user id, or "default_user" when no user is
					// logged in, matching the key field's rule.
					if (!TextUtils.isEmpty(Constants.USER_ID)) {
						context.getSharedPreferences("sp_Mobile_XMXT", 0).edit()
								.putString(Constants.USER_ID, selectuid)
								.commit();
					} else {
						context.getSharedPreferences("sp_Mobile_XMXT", 0).edit()
						.putString("default_user", selectuid).commit();
					}
					// Each value is written by its own editor and commit; the key names are used
					// exactly as spelled here.
					context.getSharedPreferences("sp_Mobile_XMXT", 0).edit()
							.putString("project_id", Constants.PROJECT_ID)
							.commit();
					context.getSharedPreferences("sp_Mobile_XMXT", 0).edit()
							.putString("project_name", Constants.PROJECT_NAME)
							.commit();
					context.getSharedPreferences("sp_Mobile_XMXT", 0).edit()
							.putString("monmer_name", Constants.MONOMER_NAME)
							.commit();
					// Observers are notified before finish, so they see the Constants values set
					// above.
					AppObserverUtils.notifyDataChange(
							MobileZljcApplication.CHANGE_PROJECT, null, null);
					SwapProjectActivityNew.this.finish();
				}

			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning false keeps the list's own child selection out of play; child clicks are
			// handled by the listener set on each child view.
			return false;
		}

		/**
		 * Caches the row's TextView; both group and child layouts provide it under R.id.text.
		 */
		class ViewHolder {
			TextView text;
		}
	}
}
