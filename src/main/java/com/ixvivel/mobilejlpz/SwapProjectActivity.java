/*
 * Lets the user choose the current project and unit from the local database, shown as an
 * expandable list of projects with their unit projects. GetProjectTask loads the projects and each
 * project's unit list in the background, then onPostExecute replaces mProjects and the adapter and
 * reopens the group that holds the current selection. Tapping a unit writes Constants.PROJECT_ID
 * and MONOMER_ID to the "sp_Mobile_XMXT" preferences, notifies observer channel 1002 and closes
 * the screen. Long-pressing a project opens edit or delete, and deleting the current project
 * clears the stored selection and notifies channel 17. Pull-to-refresh fetches projects from the
 * server through GetProjectUtil and then reloads the list from the database.
 */
package com.ixvivel.mobilejlpz;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilejlpz.adapter.ProjectAdapter;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class SwapProjectActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
	private ImageView ibtn_add;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ExpandableListView elv_projects;
	private List<Project> mProjects;
	private UserDBOperationXMXTCommom udb_commom;
	private ProjectAdapter mAdapter;
	/**
	 * Set in initView to the user ID, or to "default_user" when no user is logged in; it is
	 * cleared when the current project is deleted.
	 */
	private String key;//sp的键
	private GetProjectUtil getProjectUtil;
	/**
	 * Kept in a field so that onDestroy can unregister the same instance that addObserver
	 * registered.
	 */
	private ObserverListener mProjectObserver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project_jlpz);
		initView();
		addObserver();
	}

	@Override
	protected void onDestroy() {
		// Removes the channel 17 observer registered in addObserver before the activity is torn
		// down.
		AppObserverUtils.unregisterObserver(17, mProjectObserver);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		findViewById(R.id.title_back).setOnClickListener(this);
		udb_commom = UserDBOperationXMXTCommom.getInstance();
		ibtn_add = (ImageView) findViewById(R.id.ibtn_add);
		elv_projects = (ExpandableListView) findViewById(R.id.elv_projects);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		// 下拉刷新
		mSwipeRefreshLayout.setColorScheme(R.color.color1,R.color.color2,R.color.color3,R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		if (Constants.IS_PERSONAL) {
			((View) ibtn_add.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) ibtn_add.getParent()).setVisibility(View.GONE);
		}//判断是否是个体版；是则显示+按钮，否则隐藏

		if (TextUtils.isEmpty(Constants.USER_ID)) {
			key = "default_user";
		} else {
			key = Constants.USER_ID;
		}

		ibtn_add.setOnClickListener(this);
		// The list loads off the main thread, so mProjects stays null until onPostExecute assigns
		// it.
		new GetProjectTask().execute();

		//group点击实现互斥
		elv_projects.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every group except the one just opened, so at most one stays expanded;
				// expanding group 2 of 4 collapses groups 0, 1 and 3.
				for(int i=0;i<mProjects.size();i++) {
					if(i!=groupPosition) {
						elv_projects.collapseGroup(i);
					}
				}
			}
		});

		//项目编辑修改和删除
		elv_projects.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int flatPos, long id) {
				// Converts the flat row index to a packed position; long-presses on child rows
				// return false, so they are not consumed and get no menu.
				long packed = elv_projects.getExpandableListPosition(flatPos);
				if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					return false;
				}
				// Group index into mProjects, captured as final so the popup and dialog callbacks
				// below can read it later.
				final int position = ExpandableListView.getPackedPositionGroup(packed);
				MyPopBottom popBottom = new MyPopBottom(context, "取消",
						new String[] { "修改", "删除" },Boolean.valueOf(true));
				popBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
							@Override
							public void myListItemClick(int index, String msg) {
								// Index 0 and 1 follow the order of the menu labels passed to
								// MyPopBottom, edit then delete.
								if (index == 0) {
									// 修改
									NewProjectUtils npu = new NewProjectUtils(
											SwapProjectActivity.this);
									// Passing the project's id opens the dialog on an existing
									// project; when it closes, the list is reloaded.
									npu.showAddProdialog(mProjects.get(position).getId(),null);
									npu.setOndimissListener(new NewProjectUtils.OnDismiss() {
										@Override
										public void onDismiss() {
											new GetProjectTask().execute();
										}
									});
								} else if (index == 1) {
									// 删除
									NewProjectUtils npu = new NewProjectUtils(
											SwapProjectActivity.this);
									npu.showDeleteDialog(context);
									npu.setOndimissListener(new NewProjectUtils.OnDismiss() {
										@Override
										public void onDismiss() {
											// If the deleted project is the current one, the
											// global IDs, the stored preferences and the
											// PreferenceUtil entry under key are cleared, and
											// channel 17 is notified, which also reaches this
											// activity's own observer.
											if (Constants.PROJECT_ID.equals(mProjects.get(position).getId())) {
												// 当前工程被删除，就把全局id清空，通知主界面修改
												Constants.PROJECT_ID = "";
												Constants.MONOMER_ID = "";
												context.getSharedPreferences("sp_Mobile_XMXT",
														MODE_PRIVATE).edit().putString(key,"").putString("project_id","").putString("monmer_id","").commit();
												//全局id清空
												PreferenceUtil.putString(key, "");
												AppObserverUtils.notifyDataChange(17,null, null);
											}
											// Reads the id through position before the reload
											// below replaces mProjects, then deletes the project
											// and its units locally.
											udb_commom.deleteProjectAndUnit(mProjects.get(position).getId());
											// 回调了局部刷新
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

		// 选择级联项目
		elv_projects.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				// A child row is a unit Project: its parentId becomes the current project ID and
				// its own id the current unit ID.
				Project project = (Project) mAdapter.getChild(groupPosition,childPosition);
				//更新选择的子项目信息
				Constants.PROJECT_ID = project.getParentId();
				Constants.MONOMER_ID = project.getId();
				SharedPreferences.Editor editor = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit();
				// 单体id存入sp
				editor.putString("monmer_id", Constants.MONOMER_ID);
				editor.putString("project_id", Constants.PROJECT_ID);
				// commit writes synchronously, so the preferences are saved before observers on
				// 1002 are told and the activity finishes.
				editor.commit();
				//通知主界面同步数据
				AppObserverUtils.notifyDataChange(1002, null, null);
				finish();
				return true;
			}
		});

		// On success the spinner stops and the list is reloaded from the database; on failure the
		// spinner only stops and a toast is shown.
		getProjectUtil = new GetProjectUtil(context);
		getProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {
			@Override
			public void OnGetProjectSuccess() {
				mSwipeRefreshLayout.setRefreshing(false);
				showShortToast("工程获取成功！");
				new GetProjectTask().execute();//局部刷新工程列表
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

	/**
	 * The observer only reassigns mProjects, with no unit lists, and does not touch the adapter.
	 */
	private void addObserver() {
		//实时同步
		AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object data) {
				// 刷新
				mProjects = udb_commom.getSimpleProjects();
			}
		});
	}

	/**
	 * An AsyncTask instance runs only once, so each reload creates a new GetProjectTask; loaded
	 * holds the result between the two threads.
	 */
	private class GetProjectTask extends AsyncTask<Void, Void, Void> {
		private List<Project> loaded;

		@Override
		protected Void doInBackground(Void... params) {
			// One query for the projects, then one getProjectsByPid2 query per project to attach
			// its units.
			loaded = udb_commom.getSimpleProjects();
			for (Project proj : loaded) {
				List<Project> unitProject = udb_commom.getProjectsByPid2(proj.getId());
				proj.setUnitProject(unitProject);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProjects = loaded;
			// A new adapter resets which groups are expanded, so the loop below reopens the
			// selected one.
			mAdapter = new ProjectAdapter(context, mProjects);
			elv_projects.setAdapter(mAdapter);
			// 展开包含当前选中单体的项目
			for(int i=0;i<mAdapter.getGroupCount();i++){
				if(mProjects.get(i).getUnitProject()!=null){
					for(int j=0;j<mProjects.get(i).getUnitProject().size();j++){
						if(TextUtils.equals(mProjects.get(i).getId(),Constants.PROJECT_ID)&&
								TextUtils.equals(mProjects.get(i).getUnitProject().get(j).getId(),Constants.MONOMER_ID)){
							elv_projects.expandGroup(i);
							break;
						}
					}
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_add:
			// 新建项目
			addProject();
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 添加项目
	private void addProject() {
		// A null id makes the dialog create a new project; on dismiss the list is rebuilt on the
		// main thread and handed to the existing adapter, which GetProjectTask must already have
		// created.
		NewProjectUtils nu = new NewProjectUtils(SwapProjectActivity.this);
		nu.showAddProdialog(null,null);
		nu.setOndimissListener(new NewProjectUtils.OnDismiss() {
			@Override
			public void onDismiss() {
				mProjects = udb_commom.getSimpleProjects();
				for (Project proj : mProjects) {
					proj.setUnitProject(udb_commom.getProjectsByPid2(proj.getId()));
				}
				mAdapter.setDatas(mProjects);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Without a user ID no request is made and the spinner stops at once; otherwise the
		// GetProjectUtil listeners stop it.
		mSwipeRefreshLayout.setRefreshing(true);
		if(TextUtils.isEmpty(Constants.USER_ID)){
			showShortToast("未登录！");
			mSwipeRefreshLayout.setRefreshing(false);
		}else{
			getProjectUtil.getProject();
		}
	}
}
