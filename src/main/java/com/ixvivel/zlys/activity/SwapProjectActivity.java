/*
 * Lists the projects stored in the local database, each with its unit projects, in an expandable
 * pull-to-refresh list, and lets the user choose one unit project as the current one. A choice is
 * written to Constants and to the "sp_Mobile_XMXT" preferences, broadcast with code 9995, and the
 * screen closes. GetProjectTask reloads the list from the database after a server fetch, after the
 * add or edit dialogs close, after a delete reply, and when observer 17 fires. Server callbacks
 * post codes 273 to 276 to mHandler, which runs the reload and the toasts. A long press opens an
 * edit or delete menu; deleting removes local records first and then asks the server to delete.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.db.UserDBOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择默认项目id，同时保存默认的项目id
 */
public class SwapProjectActivity extends BaseActivity {
	/**
	 * Replaced by each finished load; the adapter is handed the new list through setDataChanged.
	 */
	private List<Project> mProjectlist = new ArrayList<Project>();
	private Context mContext;
	private ExpandableListView mExpandLv;
	private ProjectAdapter mAdapter;
	private GetProjectUtil mGetProjectUtil;
	private UserDBOperationXMXTCommom mUdb;
	private PullToRefreshExpandableListView elvProject;
	private View mNoDataView;
	private TextView mNoDataTv;
	/**
	 * Preference key of the saved selection, the same key the child click writes under: the user
	 * id, or "default_user" when there is none.
	 */
	private String mKey;
	private ImageView mAddBtn;
	private ObserverListener mProjectObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_swap_project_zlys);

		findView();
		// Kept in a field so onDestroy can unregister the same instance; deleting the current
		// project notifies 17, which also reloads this list.
		AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener() {

			@Override
			public void notifyChange(Bundle eBundle, Object eData) {
				new GetProjectTask().execute();
			}
		});
	}

	@Override
	protected void onDestroy() {
		AppObserverUtils.unregisterObserver(17, mProjectObserver);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		mContext = this;
		hideHeadBar();
		mUdb = UserDBOperationXMXTCommom.getInstance();
		elvProject = (PullToRefreshExpandableListView) findViewById(R.id.elv_project);
		elvProject.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mExpandLv = elvProject.getRefreshableView();
		mAddBtn = (ImageView) findViewById(R.id.ibtn_add);
		// Starts with the current selection so the chosen unit project is highlighted on the first
		// bind.
		mAdapter = new ProjectAdapter(mProjectlist, Constants.PROJECT_ID,Constants.MONOMER_ID);
		mExpandLv.setAdapter(mAdapter);
		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTv.setText(getResources().getText(R.string.no_data_gclb));
		// The add button's container shows only in personal mode; the click handler checks the
		// same flag again.
		if (Constants.IS_PERSONAL) {
			((View) mAddBtn.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) mAddBtn.getParent()).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(Constants.USER_ID)) {
			mKey = "default_user";
		} else {
			mKey = Constants.USER_ID;
		}
		//第一去获取用户的项目列表
		new GetProjectTask().execute();
		mAddBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constants.IS_PERSONAL) {
					//弹出增加项目的
					NewProjectUtils utils = new NewProjectUtils(SwapProjectActivity.this);
					utils.showAddProdialog(null, null);
					utils.setOndimissListener(new NewProjectUtils.OnDismiss() {
						
						@Override
						public void onDismiss() {
							new GetProjectTask().execute();
							// Besides reloading this list, the data change is broadcast under code
							// 1000 once the add dialog closes.
							AppObserverUtils.notifyDataChange(1000, null, null);
						}
					});
				}
				
			}
		});
		
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SwapProjectActivity.this.finish();
			}
		});
		
		
		
		elvProject.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Without a user id no fetch is made, and the refresh indicator is stopped at once
				// instead of waiting for a callback.
				elvProject.setRefreshing(true);
				if (TextUtils.isEmpty(Constants.USER_ID)) {

					showShortToast("未登录！");
					elvProject.onRefreshComplete();
				} else {
					// mGetProjectUtil is assigned further down this method; a pull can only happen
					// after findView has returned, so it is set by then.
					mGetProjectUtil.getProject();
				}
			}
		});
		
		mGetProjectUtil = new GetProjectUtil(mContext);
		mGetProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {

			@Override
			public void OnGetProjectSuccess() {
				// Success and failure become messages 273 and 274 so the reload and the toasts run
				// in mHandler.
				mHandler.sendEmptyMessage(273);
			}
		});
		mGetProjectUtil.setOnFailedListener(new GetProjectUtil.OnGetprojectFailedListener() {

			@Override
			public void OnGetProjectFailed() {
				mHandler.sendEmptyMessage(274);
			}
		});
	}

	private class GetProjectTask extends AsyncTask<Void, Void, List<Project>> {

		@Override
		protected List<Project> doInBackground(Void... params) {
			// A new list is built on the background thread, every project with its unit projects
			// loaded by one query each; the field takes it on the main thread, so a second load
			// (a pull sends two) doesn't replace it while the first one's list is being read.
			List<Project> projects = mUdb.getSimpleProjects();
			for (Project p : projects) {
				p.setUnitProject(mUdb.getProjectsByPid2(p.getId()));
			}
			return projects;
		}

		@Override
		protected void onPostExecute(List<Project> result) {
			mProjectlist = result;
			// An empty result swaps the list for the no-data view, and the adapter keeps its
			// previous list.
			if (mProjectlist.size() <= 0) {
				mNoDataView.setVisibility(View.VISIBLE);
				mExpandLv.setVisibility(View.GONE);
			} else {
				mNoDataView.setVisibility(View.GONE);
				mExpandLv.setVisibility(View.VISIBLE);
				mAdapter.setDataChanged(mProjectlist);
				// Expands the group whose id equals PROJECT_ID and which holds a unit with
				// MONOMER_ID; for project "p1" with units u1 and u2 and MONOMER_ID u2, group p1
				// opens at j = 1, and break only leaves the inner loop.
				for (int i = 0; i < mProjectlist.size(); i++) {
					if (mProjectlist.get(i).getUnitProject() != null && mProjectlist.get(i).getUnitProject().size() > 0) {
						for (int j = 0; j < mProjectlist.get(i).getUnitProject().size(); j++) {
							
							if (TextUtils.equals(mProjectlist.get(i).getId(), Constants.PROJECT_ID) && TextUtils.equals(mProjectlist.get(i).getUnitProject().get(j).getId(),Constants.MONOMER_ID)) {
								mExpandLv.expandGroup(i);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Groups are projects and children are their unit projects; selectPid and selectuid pick the
	 * one child drawn highlighted.
	 */
	private class ProjectAdapter extends BaseExpandableListAdapter {
		private List<Project> projectlist;
		private String selectPid;
		private String selectuid;

		public void setSelectedId(String selectPid, String selectuid) {
			this.selectPid = selectPid;
			this.selectuid = selectuid;
			notifyDataSetChanged();
		}
		
		public void setDataChanged(List<Project> projlist) {
			this.projectlist = projlist;
			notifyDataSetChanged();
		}

		/**
		 * 
		 * @param projectlist
		 *            项目数据源
		 * @param pid
		 *            选中项目id
		 * @param uid
		 *            选中单位工程id
		 */
		public ProjectAdapter(List<Project> projectlist, String pid, String uid) {
			this.projectlist = projectlist;
			this.selectPid = pid;
			this.selectuid = uid;
		}

		@Override
		public int getGroupCount() {
			return projectlist.size();
		}

		/**
		 * A null or empty unit list counts as no children, so such a project shows no rows beneath
		 * it.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			List<Project> unitProject = projectlist.get(groupPosition).getUnitProject();
			if (unitProject != null && unitProject.size() > 0) {
				return unitProject.size();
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
			List<Project> unitProject = projectlist.get(groupPosition).getUnitProject();
			if (unitProject != null && unitProject.size() > 0) {
				return unitProject.get(childPosition);
			} else {
				return null;
			}
		}

		/**
		 * Ids are plain positions and hasStableIds is false, so rows are matched by position after
		 * each reload.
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_swapproject_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition).getProjectName());
			if (isExpanded) {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			// Listeners are set on every bind because recycled views would otherwise keep another
			// position's; the empty unit id marks the whole project, and returning false leaves
			// the event unconsumed.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					deleteProject(mProjectlist.get(groupPosition).getId(), "");
					return false;
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mExpandLv.isGroupExpanded(groupPosition)) {
						mExpandLv.collapseGroup(groupPosition);
					} else {
						mExpandLv.expandGroup(groupPosition);
					}
					// After toggling the tapped group, every other group is collapsed, so at most
					// one stays open.
					for (int i = 0; i < mAdapter.getGroupCount(); i++) {
						if (i != groupPosition) {
							if (mExpandLv.isGroupExpanded(i)) {
								mExpandLv.collapseGroup(i);
							}
						}
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_dep_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Project data = (Project) projectlist.get(groupPosition).getUnitProject().get(childPosition);
			holder.text.setText(data.getProjectName());

			// A row is highlighted only when both its project id and its unit id match the
			// selection.
			if (TextUtils.equals(projectlist.get(groupPosition).getId(), selectPid) && TextUtils.equals(projectlist.get(groupPosition).getUnitProject().get(childPosition).getId(), selectuid)) {
				convertView.setBackgroundResource(R.color.common_blue);
			} else {
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					deleteProject(mProjectlist.get(groupPosition).getId(), mProjectlist.get(groupPosition).getUnitProject().get(childPosition).getId());
					return false;
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the unit id is saved in the preferences, while both ids go into
					// Constants before 9995 is broadcast and the screen closes.
					selectPid = projectlist.get(groupPosition).getId();
					selectuid = projectlist.get(groupPosition).getUnitProject().get(childPosition).getId();
					Log.i("ProjectSelect","selectPid: "+ selectPid + "    selectuid: "+selectuid);
					setSelectedId(selectPid, selectuid);
					// 保存用户上次选择的项目
					if (TextUtils.isEmpty(Constants.USER_ID)) {
						mContext.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("default_user", selectuid).commit();
					} else {
						mContext.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, selectuid).commit();
					}
					Constants.PROJECT_ID = selectPid;
					Constants.MONOMER_ID = selectuid;
					AppObserverUtils.notifyDataChange(9995, null, null);
					finish();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children aren't selectable in the list's own sense; taps are handled by the row
			// listener set in getChildView.
			return false;
		}
	}

	private RequestListener listener = new RequestCallBackModel() {
		public void onSuccess(String response, String serviceHelperName) {
			super.onSuccess(response, serviceHelperName);
			// Only "DelProject" replies are acted on; code 0 means success (275) and any other
			// code failure (276), while onFailed sends 276 for any request.
			if ("DelProject".equals(serviceHelperName)) {
				Message msg = new Message();
				if (code == 0) {
					msg.what = 275;
					mHandler.sendMessage(msg);
				} else {
					msg.what = 276;
					mHandler.sendMessage(msg);
				}
			}
		}

		public void onFailed(VolleyError error) {
			Message msg = new Message();
			msg.what = 276;
			mHandler.sendMessage(msg);
		};
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 273 and 274 end a pull-refresh, 275 and 276 end a delete; both delete outcomes
			// reload, since the local records are already gone either way.
			if (msg.what == 273) {
				showShortToast("工程获取成功！");
				new GetProjectTask().execute();
				elvProject.onRefreshComplete();
			} else if (msg.what == 274) {
				showShortToast("工程获取失败！");
				elvProject.onRefreshComplete();
			} else if(msg.what == 275){
				new GetProjectTask().execute();
				closeConnectionProgress();
				showShortToast("删除成功");
			}else if(msg.what ==276){
				new GetProjectTask().execute();
				closeConnectionProgress();
				showShortToast("删除失败");
			}
		};
	};

	/**
	 * 删除工程
	 * @param projectId 要删除的工程id
	 * @param unitId 要删除的单位工程id
	 */
	private void deleteProject(final String projectId, final String unitId) {
		// Menu position 0 edits and position 1 deletes.
		String[] arg = new String[] { "修改", "删除" };
		new MyPopBottom(mContext, "取消", arg, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

			public void myListItemClick(int position, String str) {

				if (position == 0) {
					// 弹出修改对话框
					NewProjectUtils utils = new NewProjectUtils(SwapProjectActivity.this);
					// An empty unit id means the long press came from a project row, so the
					// project itself is edited.
					if (TextUtils.isEmpty(unitId)) {
						//如果没有单位工程id表示是更改工程
						utils.showAddProdialog(projectId, null);
					} else {
						utils.showAddProdialog(projectId, unitId);
					}
					utils.setOndimissListener(new NewProjectUtils.OnDismiss() {

						@Override
						public void onDismiss() {
							new GetProjectTask().execute();
						}
					});
				} else if (position == 1) {
					NewProjectUtils utils = new NewProjectUtils(SwapProjectActivity.this);
					utils.showDeleteDialog(mContext);
					utils.setOndimissListener(new NewProjectUtils.OnDismiss() {
						
						@Override
						public void onDismiss() {
							// The delete work runs when the delete dialog is dismissed and is
							// skipped when there is no project id.
							if (TextUtils.isEmpty(projectId)) {
								return ;
							}
							showConnectionProgress();
							// Deleting the current project clears PROJECT_ID and the saved
							// selection under mKey, and notifies 17 so listeners reload.
							if (Constants.PROJECT_ID.equals(projectId)) {
								Constants.PROJECT_ID = "";
								mContext.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(mKey, "").commit();;
								AppObserverUtils.notifyDataChange(17,null,null);
							}
							//删除该工程的本地记录并通知服务器
							String delId;
							// A unit id, when given, is the target, otherwise the project id; its
							// records and database rows are removed before the server request,
							// whose reply triggers the reload.
							if (TextUtils.isEmpty(unitId)) {
								delId = projectId;
								UserDBOperation.getInstance().deleteRecordByproID(projectId);
							} else {
								delId = unitId;
								UserDBOperation.getInstance().deleteJypRecordByProId(unitId);
							}
							mUdb.deleteProjectAndUnit(delId);
							MobileEduServiceCommon.getInstance(context).uploadDelProject(delId, listener, "DelProject");
						}
					});
				}
			}

			public void myCancleClick(String str) {
			}
		});

	}
}
