/*
 * Lets the user pick a unit project (a child row) under a project (a group row) from projects
 * stored in the local database. GetProjectTask reads the projects and their unit projects off the
 * main thread. It then builds a fresh ProjectAdapter seeded with Constants.PROJECT_ID and
 * MONOMER_ID and expands the group holding that selection. Pull-to-refresh asks GetProjectUtil to
 * fetch projects, and its success callback reruns GetProjectTask. A long press edits or deletes a
 * project, while tapping a child stores the choice in Constants and the sp_Mobile_XMXT
 * preferences, fires event 9992 and closes the screen.
 */
package com.ixvivel.mobiletzgl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class SwapProjectActivityNew extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private ExpandableListView elv_project;
	private ProjectAdapter pAdapter;
	private ImageView ibtn_add;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private GetProjectUtil getProjectUtil;
	/**
	 * Preferences key under which the chosen unit project id is kept: the user id, or
	 * "default_user" when no user id is set.
	 */
	private String key;

	private UserDBOperationXMXTCommom udb_commom;
	/**
	 * Shared by the load task, the add dialog and the long-press handlers; long-press positions
	 * index into it, so it must hold the same items the adapter shows.
	 */
	private List<Project> projectlist;
	private ObserverListener mProjectObserver;



	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project_new_tzgl);
		findView();
		// Listens for event 17, the same code this screen fires when the selected project is
		// deleted. The listener only reassigns projectlist from getSimpleProjects; it neither
		// loads unit projects nor touches the adapter.
		AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener() {

			@Override
			public void notifyChange(Bundle extras, Object obj) {
				projectlist = udb_commom.getSimpleProjects();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregisters with the same code and listener instance that onCreate registered.
		AppObserverUtils.unregisterObserver(17, mProjectObserver);
		super.onDestroy();
	}

	private void findView() {
		// Set before the adapter, the dialogs and GetProjectUtil below read context.
		context = this;
		udb_commom = UserDBOperationXMXTCommom.getInstance();
		// The list view is taken out of the pull-to-refresh wrapper; refreshing is driven by the
		// SwipeRefreshLayout instead.
		elv_project = ((PullToRefreshExpandableListView) findViewById(R.id.elv_project)).getRefreshableView();

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorScheme(R.color.color1, R.color.color2,
				R.color.color3, R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		setTitle("选择工程");

		ibtn_add = (ImageView) findViewById(R.id.iv_img_add);

		// The add button's container is shown only in personal mode; onClick checks the same flag
		// before opening the add dialog.
		if (Constants.IS_PERSONAL) {
			((View) ibtn_add.getParent()).setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(Constants.USER_ID)) {
			key = "default_user";
		} else {
			key = Constants.USER_ID;
		}

		// pAdapter is first created in this task's onPostExecute, and groups can only be expanded
		// once an adapter is set, so the expand listener below always finds pAdapter assigned.
		new GetProjectTask().execute();
		
		// keep only one group expanded at a time
		elv_project.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// For example, with group 0 open, expanding group 2 collapses group 0 and leaves
				// only group 2 open.
				for (int i = 0; i < pAdapter.getGroupCount(); i++) {
					if (i != groupPosition && elv_project.isGroupExpanded(i)) {
						elv_project.collapseGroup(i);
					}
				}
			}
		});
		
		elv_project.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int flatPos, long id) {
				// flatPos counts group and child rows together, so it is converted to a packed
				// position and reduced to its group. With group 0 expanded and showing 2 children,
				// flat position 3 is group 1, so long-pressing any child acts on its parent
				// project.
				final int position = ExpandableListView.getPackedPositionGroup(
						elv_project.getExpandableListPosition(flatPos));

				MyPopBottom myPop = new MyPopBottom(context, "取消", new String[] {
						"修改", "删除" }, true);
				myPop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

					@Override
					public void myListItemClick(int which, String msg) {
						// which follows the option array order: 0 is "修改" (edit) and 1 is "删除"
						// (delete).
						if (which == 0) {
							NewProjectUtils npUtils = new NewProjectUtils(
									SwapProjectActivityNew.this);
							// Opens the dialog for this project's id; the list is reloaded when
							// the dialog is dismissed.
							npUtils.showAddProdialog(
									projectlist.get(position).getId(), null);
							npUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {

								@Override
								public void onDismiss() {
									new GetProjectTask().execute();
								}
							});
						} else if (which == 1) {
							NewProjectUtils npUtils = new NewProjectUtils(
									SwapProjectActivityNew.this);
							npUtils.showDeleteDialog(context);
							npUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {

								@Override
								public void onDismiss() {
									// Deleting the currently selected project first clears the
									// selection in Constants and in both preference stores under
									// key, then fires event 17. The position is read from
									// projectlist before the reload below replaces it.
									if (Constants.PROJECT_ID
											.equals(projectlist.get(position).getId())) {
										Constants.PROJECT_ID = "";
										Constants.MONOMER_ID = "";
										context.getSharedPreferences(
												"sp_Mobile_XMXT",
												Context.MODE_PRIVATE).edit()
												.putString(key, "").commit();

										PreferenceUtil.putString(key, "");
										AppObserverUtils.notifyDataChange(17,
												null, null);
									}
									
									// Removes the project together with its unit projects, then
									// reloads the list from the database.
									udb_commom.deleteProjectAndUnit(projectlist.get(position).getId());
									
									new GetProjectTask().execute();
								}
							});
						}
					}

					@Override
					public void myCancleClick(String msg) {
					}
				});
				return true;
			}

		});

		// Both callbacks stop the spinner started in onRefresh; only success reloads the list from
		// the database.
		getProjectUtil = new GetProjectUtil(context);
		getProjectUtil
				.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {

					@Override
					public void OnGetProjectSuccess() {
						mSwipeRefreshLayout.setRefreshing(false);

						showShortToast("工程获取成功！");
						new GetProjectTask().execute();
					}
				});
		getProjectUtil.setOnFailedListener(new GetProjectUtil.OnGetprojectFailedListener() {

			@Override
			public void OnGetProjectFailed() {
				mSwipeRefreshLayout.setRefreshing(false);

				showShortToast("工程获取失败！");
			}
		});

	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.iv_img_add:
			if (Constants.IS_PERSONAL) {
				NewProjectUtils npUtils = new NewProjectUtils(this);
				npUtils.showAddProdialog(null, null);
				npUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {

					@Override
					public void onDismiss() {
						// Rebuilds the list the same way GetProjectTask does, but synchronously on
						// the main thread, and swaps it into the existing adapter instead of
						// creating a new one.
						projectlist = udb_commom.getSimpleProjects();
						for (Project pro : projectlist) {
							pro.setUnitProject(udb_commom.getProjectsByPid2(pro.getId()));
						}
						
						pAdapter.setDataChanged(projectlist);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Groups are projects and children are their unit projects; selectPid and selectuid mark the
	 * single highlighted child.
	 */
	private class ProjectAdapter extends BaseExpandableListAdapter {
		private List<Project> projectlist;
		private String selectuid;
		private String selectPid;

		public ProjectAdapter(List<Project> projectlist, String pid, String uid) {
			this.projectlist = projectlist;
			this.selectPid = pid;
			this.selectuid = uid;
		}
		
		public void setSelectedId(String pid, String uid) {
			this.selectPid = pid;
			this.selectuid = uid;
			notifyDataSetChanged();
		}
		
		public void setDataChanged(List<Project> projectlist){
			this.projectlist=projectlist;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return projectlist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<Project> childs = projectlist.get(groupPosition)
					.getUnitProject();
			// A null or empty unit project list gives zero children.
			return childs != null && childs.size() > 0 ? childs.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return projectlist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<Project> cProject = projectlist.get(groupPosition)
					.getUnitProject();
			if (cProject != null && cProject.size() > 0)
				return cProject.get(childPosition);
			else
				return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds reports false to match.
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
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_group_item, parent,
						false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition).getProjectName());
			convertView.setBackgroundResource(R.drawable.item_group_bg_pressed);

			if (isExpanded) {// arrow icon follows the expanded state
				Drawable rightImgDrawable = context.getResources().getDrawable(
						R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(
						rightImgDrawable, null, null, null);
			} else {
				Drawable rightImgDrawable = context.getResources().getDrawable(
						R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(
						rightImgDrawable, null, null, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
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

			// A child is highlighted only when both its project id and its own id match the
			// selection; TextUtils.equals also counts two nulls as equal.
			if (TextUtils.equals(projectlist.get(groupPosition).getId(), selectPid)
					&& TextUtils.equals(projectlist.get(groupPosition).getUnitProject()
							.get(childPosition).getId(), selectuid)) {
				convertView.setBackgroundResource(R.color.common_blue);
			} else
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);

			// Selection is handled by this row listener; the adapter reports children as not
			// selectable.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPid = projectlist.get(groupPosition).getId();
					selectuid = projectlist.get(groupPosition)
							.getUnitProject().get(childPosition).getId();
					
					
					Constants.PROJECT_NAME = projectlist
							.get(groupPosition).getProjectName();
					Constants.MONOMER_NAME = projectlist.get(groupPosition)
							.getUnitProject().get(childPosition)
							.getProjectName();

					Constants.PROJECT_ID = selectPid;

					Constants.MONOMER_ID = selectuid;

					Log.i("project_debug", "selectPid: " + selectPid
							+ "    selectuid: " + selectuid);
					// Redraws the highlight before the choice is persisted and the screen closes.
					setSelectedId(selectPid, selectuid);
					// The unit project id is saved under the user id, or "default_user" when none
					// is set, the same rule that sets key.
					if (!TextUtils.isEmpty(Constants.USER_ID)) {
						context.getSharedPreferences(
								"sp_Mobile_XMXT",
								Context.MODE_PRIVATE).edit()
								.putString(Constants.USER_ID, selectuid)
								.commit();
					} else {
						context.getSharedPreferences(
								"sp_Mobile_XMXT",
								Context.MODE_PRIVATE).edit()
								.putString("default_user", selectuid)
								.commit();
					}

					// The project id, project name and unit name are also saved under fixed keys,
					// each with its own commit.
					context.getSharedPreferences("sp_Mobile_XMXT",
							Context.MODE_PRIVATE).edit()
							.putString("project_id", Constants.PROJECT_ID)
							.commit();
					context.getSharedPreferences("sp_Mobile_XMXT",
							Context.MODE_PRIVATE).edit()
							.putString("project_name", Constants.PROJECT_NAME)
							.commit();
					context.getSharedPreferences("sp_Mobile_XMXT",
							Context.MODE_PRIVATE).edit()
							.putString("monmer_name", Constants.MONOMER_NAME)
							.commit();
					 
					// Notifies listeners of event 9992 that the selection changed, then closes the
					// screen.
					AppObserverUtils.notifyDataChange(9992, null,
							null);

					finish();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class ViewHolder {
			TextView text;
		}
	}

	/**
	 * Loads into its own field in the background and publishes in onPostExecute on the UI thread,
	 * so projectlist and the adapter are replaced together.
	 */
	private class GetProjectTask extends AsyncTask<Void, Void, Void> {
		private List<Project> loaded;

		@Override
		protected Void doInBackground(Void... arg0) {
			loaded = udb_commom.getSimpleProjects();
			for (Project pro : loaded) {
				pro.setUnitProject(udb_commom.getProjectsByPid2(pro.getId()));
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			projectlist = loaded;
			// A new adapter is created for each load, seeded with the current selection from
			// Constants.
			pAdapter = new ProjectAdapter(projectlist, Constants.PROJECT_ID,
					Constants.MONOMER_ID);
			elv_project.setAdapter(pAdapter);
			// expand the group holding the currently selected unit project
			for (int i = 0; i < pAdapter.getGroupCount(); i++) {
				// Groups with a null unit list are skipped. The break leaves only the inner loop
				// once the selected child is found, and the outer loop goes on through the
				// remaining groups.
				if (projectlist.get(i).getUnitProject() != null) {
					for (int j = 0; j < projectlist.get(i).getUnitProject().size(); j++) {
						if (TextUtils.equals(projectlist.get(i).getId(),
								Constants.PROJECT_ID)
								&& TextUtils.equals(projectlist.get(i)
										.getUnitProject().get(j).getId(),
										Constants.MONOMER_ID)) {
							
							elv_project.expandGroup(i);
							break;
							
						}
					}

				}

			}
		}
	}

	@Override
	public void onRefresh() {
		// With no user id the spinner is stopped at once and a toast shown; otherwise it keeps
		// spinning until GetProjectUtil calls back.
		mSwipeRefreshLayout.setRefreshing(true);

		if (TextUtils.isEmpty(Constants.USER_ID)) {
			showShortToast("未登录！");
			mSwipeRefreshLayout.setRefreshing(false);
			
		} else {
			getProjectUtil.getProject();
		}
	}
}
