/*
 * Lists projects stored in the user database and lets the user pick one as the current project.
 * The pick is saved to the "sp_Mobile_XMXT" preferences under a per-user key, copied into
 * Constants, and then the screen closes. The delete icon switches to a multi-select mode in which
 * taps toggle entries in selProjects, and the OK button deletes or unchecks them. Long-press
 * offers edit or delete dialogs, and pull-to-refresh fetches projects remotely through
 * GetProjectUtil. Most paths end by reloading mProjects, either directly or through
 * GetProjectTask, and the adapter reads mProjects, mode_delete, selProjects and projectId on every
 * redraw.
 */
package com.ixvivel.mobilejzqy.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SwapProjectActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ListView lv_project_list;
    private UserDBOperationXMXTCommom udb_commom;
    private List<Project> mProjects;
    private ProjectAdapter mAdapter;
    private ImageView ibtn_delete;
    private ImageView ibtn_add;
    /**
     * True while the list is in multi-select delete mode. It changes both what a row tap does and
     * how rows are drawn, and is cleared by cancel or after a confirmed delete.
     */
    private boolean mode_delete;
    /**
     * Id of the current project, read from preferences in onCreate and updated on selection; the
     * adapter highlights the row whose id matches it.
     */
    private String projectId;
    /**
     * Preference key for the chosen project id: the user id, or "default_user" when none is set,
     * so each user keeps a separate choice.
     */
    private String key;
    private LinearLayout ll_bottom;
    private Button btn_ok;
    private Button btn_cancle;
    /**
     * Each entry is a project id and its name joined by a comma. The click handler and the adapter
     * rebuild the same string to test membership.
     */
    private Set<String> selProjects;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GetProjectUtil getProjectUtil;
    private ObserverListener mProjectObserver;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_project);
        // Event 17 reloads mProjects from the database and tells the adapter.
        AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle extra, Object temp) {
                // The observer can fire before GetProjectTask has created the adapter, hence the
                // null check.
                mProjects = udb_commom.getSimpleProjects3();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        });
        lv_project_list = (ListView) findViewById(R.id.lv_project_list);
        ibtn_delete = (ImageView) findViewById(R.id.iv_refresh_pro);
        ibtn_delete.setImageResource(R.drawable.delete);
        ibtn_delete.setBackgroundResource(R.drawable.selector_back);
        ibtn_add = (ImageView) findViewById(R.id.iv_common_classify);
        ibtn_add.setImageResource(R.drawable.add);
        ((TextView) findViewById(R.id.tv_common_classify)).setText("添加");
        ibtn_add.setBackgroundResource(R.drawable.selector_back);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // In non-personal mode both the add container and the delete icon are hidden, leaving
        // selection, long-press and refresh.
        if(Constants.IS_PERSONAL) {
            ((View) ibtn_add.getParent()).setVisibility(View.VISIBLE);
        }else{

            ((View) ibtn_add.getParent()).setVisibility(View.GONE);
            ibtn_delete.setVisibility(View.GONE);
        }
        setTitle("选择工程");
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            key = "default_user";
        } else {
            key = Constants.USER_ID;
        }
        // Empty when nothing has been saved for this key, so no row is highlighted.
        projectId = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).getString(key, "");
        udb_commom = UserDBOperationXMXTCommom.getInstance();

        // Loading runs off the main thread, and the adapter only exists once onPostExecute has
        // run.
        new GetProjectTask().execute();
        selProjects = new HashSet<String>();
        lv_project_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is set only in normal mode. Delete mode uses the tapped row's id for the
                // selection key below.
                if (!mode_delete) {
                    // Saves the id under the per-user key and the detect unit under "detec_unit",
                    // mirrors both into Constants, broadcasts event 1000, then closes the screen.
                    projectId = mProjects.get(position).getId();
                    getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(key, projectId).commit();
                    Constants.PROJECT_ID = projectId;
                    Constants.DETEC_UNIT = mProjects.get(position).getDetectUnit();
                    getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString("detec_unit", Constants.DETEC_UNIT).commit();
                    mAdapter.notifyDataSetChanged();
                    AppObserverUtils.notifyDataChange(1000, null, null);
                    finish();
                } else {
                    // Toggles the row: a project with id "7" named "A" becomes "7,A", and a second
                    // tap on it removes that entry again.
                    String temp = mProjects.get(position).getId() + "," + mProjects.get(position).getProjectName();
                    if (selProjects.contains(temp)) {
                        selProjects.remove(temp);
                    } else {
                        selProjects.add(temp);
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

        lv_project_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Popup index 0 opens the edit dialog for the pressed project and index 1 the
                // delete dialog; each reloads the list through GetProjectTask once its dialog is
                // dismissed.
                new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int index, String content) {
                        if(index == 0){
                            NewProjectUtils util = new NewProjectUtils(SwapProjectActivity.this);
                            util.showAddProdialog(mProjects.get(position).getId(),null);
                            util.setOndimissListener(new NewProjectUtils.OnDismiss() {
                                @Override
                                public void onDismiss() {
                                    new GetProjectTask().execute();
                                }
                            });
                        }else if(index == 1){
                            NewProjectUtils util = new NewProjectUtils(SwapProjectActivity.this);
                            util.showDeleteDialog(context);
                            util.setOndimissListener(new NewProjectUtils.OnDismiss() {
                                @Override
                                public void onDismiss() {
                                    // When the removed project is the current one, the current id
                                    // and detect unit are cleared in Constants and preferences,
                                    // and event 1000 is broadcast before the row is deleted
                                    // through UserDBOperation_JZQY.
                                    if(Constants.PROJECT_ID.equals(mProjects.get(position).getId())){
                                        Constants.PROJECT_ID = "";
                                        getSharedPreferences("sp_Mobile_XMXT",MODE_PRIVATE).edit().putString(key,"").commit();
                                        Constants.DETEC_UNIT = "";
                                        getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(key, "").commit();
                                        getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString("detec_unit", "").commit();
                                        AppObserverUtils.notifyDataChange(1000, null, null);
                                    }
                                    UserDBOperation_JZQY.getInstance().deleteProject(mProjects.get(position).getId());
                                    new GetProjectTask().execute();
                                }
                            });
                        }
                    }

                    @Override
                    public void myCancleClick(String content) {

                    }
                });
                return true;
            }
        });

        ibtn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After the add dialog closes, the list is reloaded synchronously and event 1000
                // is broadcast.
                if(Constants.IS_PERSONAL) {
                    NewProjectUtils utils = new NewProjectUtils(SwapProjectActivity.this);
                    utils.showAddProdialog(null, null);
                    utils.setOndimissListener(new NewProjectUtils.OnDismiss() {
                        @Override
                        public void onDismiss() {
                            mProjects = udb_commom.getSimpleProjects3();
                            mAdapter.notifyDataSetChanged();
                            AppObserverUtils.notifyDataChange(1000, null, null);
                        }
                    });
                }

            }
        });
        ibtn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering delete mode shows the bottom OK/cancel bar and redraws the rows with
                // check icons.
                if (!mode_delete) {
                    mode_delete = true;
                    ll_bottom.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });


        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selProjects.size() > 0) {
                    confirmDeleteDialog();
                } else {
                    showShortToast("至少选择一个工程!");
                }
            }

        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves delete mode but does not clear selProjects, so re-entering delete
                // mode shows the earlier picks still checked.
                mode_delete = false;
                ll_bottom.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });
        // On success the spinner stops and the list is reloaded from the local database; on
        // failure only the spinner stops and a toast is shown.
        getProjectUtil = new GetProjectUtil(context);
        getProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {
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
    protected void onDestroy() {
        // Matches the registration in onCreate so event 17 no longer reaches this destroyed
        // activity.
        AppObserverUtils.unregisterObserver(17, mProjectObserver);
        super.onDestroy();
    }

    /**
     * Builds the prompt by appending each selected name followed by a comma, then drops the last
     * comma. For "7,A" and "9,B" the prompt ends "A,B" or "B,A", depending on HashSet order.
     */
    private void confirmDeleteDialog() {
        Iterator<String> iter = selProjects.iterator();
        String title = "确定删除工程：";
        while (iter.hasNext()) {
            String temp = iter.next();
            title += temp.split(",")[1] + ",";
        }
        if (selProjects.size() > 0) {
            title = title.substring(0, title.length() - 1);
        }
        SimpleDialog confirmDialog = new SimpleDialog(context, "温馨提示", title, "取消", "确定", true);
        confirmDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                // In personal mode each selected id is deleted, and the current selection is
                // cleared first if it matches; otherwise the project is only marked unchecked with
                // flag 0. Afterwards the selection is emptied, delete mode ends and the list is
                // reloaded synchronously.
                Iterator<String> iter = selProjects.iterator();
                while (iter.hasNext()) {
                    String temp = iter.next();
                    String id = temp.split(",")[0];
                    if(Constants.IS_PERSONAL) {
                        if (id.equals(Constants.PROJECT_ID)) {
                            Constants.PROJECT_ID = "";
                            projectId = "";
                            Constants.DETEC_UNIT = "";
                            getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(key, "").putString("detec_unit", "").commit();
                            AppObserverUtils.notifyDataChange(1000, null, null);
                        }
                        udb_commom.deleteProject(id);
                    }else{
                        udb_commom.updateProjectChecked(id,0);
                    }
                }
                selProjects.clear();
                mode_delete = false;
                mProjects = udb_commom.getSimpleProjects3();
                mAdapter.notifyDataSetChanged();
                ll_bottom.setVisibility(View.GONE);
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * Reads the projects on a background thread. onPostExecute then runs on the UI thread, assigns
     * mProjects and installs a fresh adapter on the list.
     */
    private class GetProjectTask extends AsyncTask<Void, Void, Void> {
        private List<Project> loaded;

        @Override
        protected Void doInBackground(Void... params) {
            loaded = udb_commom.getSimpleProjects3();
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            mProjects = loaded;
            mAdapter = new ProjectAdapter();
            lv_project_list.setAdapter(mAdapter);
        }

    }

    /**
     * Rows are drawn from mProjects, which is replaced wholesale by reloads; a null list counts as
     * zero rows.
     */
    class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProjects == null ? 0 : mProjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mProjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order rather than project ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TextView holder = null;
            // The row's TextView is kept as the view tag so that recycled rows skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(SwapProjectActivity.this).inflate(R.layout.item, parent, false);
                holder = (TextView) view.findViewById(R.id.tv_check_name);
                view.setTag(holder);
            } else {
                holder = (TextView) view.getTag();
            }
            holder.setText(mProjects.get(position).getProjectName());
            Drawable drawable = null;
            // Delete mode shows a checked or unchecked icon. Normal mode highlights the current
            // project and leaves drawable null, which removes any icon left on a recycled row.
            if (mode_delete) {
                String temp = mProjects.get(position).getId() + "," + mProjects.get(position).getProjectName();
                if (selProjects.contains(temp)) {
                    drawable = getResources().getDrawable(R.drawable.checked);
                } else {
                    drawable = getResources().getDrawable(R.drawable.no_check);
                }
            } else {
                if (TextUtils.equals(projectId, mProjects.get(position).getId())) {
                    view.setBackgroundResource(R.color.common_blue);
                } else {
                    view.setBackgroundResource(R.drawable.list_child_bg_selector);
                }

            }
            holder.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            return view;
        }

    }

    /**
     * 刷新时获取工程
     */
    @Override
    public void onRefresh() {
        // Without a user id the spinner is stopped at once; otherwise GetProjectUtil's success or
        // failure listener stops it.
        mSwipeRefreshLayout.setRefreshing(true);
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            showShortToast("未登录！");
            mSwipeRefreshLayout.setRefreshing(false);
        } else {

            getProjectUtil.getProject();
        }
    }


}
