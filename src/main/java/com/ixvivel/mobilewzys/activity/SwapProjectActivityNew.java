/*
 * Lists the stored projects and lets the user pick one as the current project, or, in delete mode,
 * tick several for removal. GetProjectTask loads the list from udb_commom off the main thread and
 * installs a fresh ProjectAdapter. On each redraw, ProjectAdapter reads the shared fields
 * mProjects, projectId, mode_delete and selProjects. Choosing a row saves its id under key, sets
 * Constants.PROJECT_ID, broadcasts CHANGE_PROJECT and closes the screen. Long-press edit or
 * delete, the add button and pull-to-refresh each end by reloading the list.
 */
package com.ixvivel.mobilewzys.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SwapProjectActivityNew extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ListView lv_project_list;
    /**
     * Rows on screen. Each load replaces the whole list; it is never edited in place. It stays
     * null until the first load finishes, which getCount treats as an empty list.
     */
    private List<Project> mProjects;
    /**
     * Id of the current project. It is read from preferences in onCreate and compared with each
     * row to paint the highlight.
     */
    private String projectId;
    private ProjectAdapter mAdapter;
    private UserDBOperationXMXTCommom udb_commom;
    /**
     * True while the bottom delete bar is shown. It switches row taps from choosing a project to
     * toggling a selection, and changes how rows are drawn.
     */
    private boolean mode_delete;
    private LinearLayout ll_bottom;
    private Button btn_ok;
    private Button btn_cancle;
    /**
     * Rows ticked in delete mode, each stored as id and name joined by a comma. For example, id
     * "p1" named "Bridge" is stored as "p1,Bridge", so the confirm dialog can split out both
     * parts.
     */
    private Set<String> selProjects;
    private ImageView ibtn_delete;
    private ImageView ibtn_add;

    /**
     * Preference key for the current project id: the user id, or "default_user" when no user is
     * set.
     */
    private String key;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GetProjectUtil getProjectUtil;
    /**
     * Kept so onDestroy can unregister the same listener instance that was registered.
     */
    private ObserverListener mProjectObserver;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_project_new_wzys);

        // Event 17 replaces mProjects and tells the adapter.
        AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object e) {
                mProjects = udb_commom.getSimpleProjects();
                // The event can arrive before GetProjectTask has created the adapter, so the null
                // check avoids a crash.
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

        // Outside personal mode, both the add button's container and the delete icon are hidden.
        if (Constants.IS_PERSONAL) {
            ((View) ibtn_add.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) ibtn_add.getParent()).setVisibility(View.GONE);
            ibtn_delete.setVisibility(View.GONE);
        }

        setTitle("选择工程");
        if (TextUtils.isEmpty(Constants.USER_ID))
            key = "default_user";
        else
            key = Constants.USER_ID;
        SharedPreferences preferences = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
        // Returns an empty string when nothing is saved yet, so no row is highlighted.
        projectId = preferences.getString(key, "");
        udb_commom = UserDBOperationXMXTCommom.getInstance();
        // selProjects is created after this call, but onPostExecute runs on the main thread only
        // after onCreate returns, so the set exists before any row is drawn.
        new GetProjectTask().execute();
        selProjects = new HashSet<String>();
        lv_project_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Positions line up with mProjects because the adapter reads that same list.
                String selId = mProjects.get(pos).getId();
                if (!mode_delete) {
                    projectId = selId;
                    SharedPreferences preferences = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
                    // commit() writes synchronously before finish(). Event CHANGE_PROJECT tells other
                    // screens that the current project changed.
                    preferences.edit().putString(key, projectId).commit();
                    Constants.PROJECT_ID = projectId;
                    mAdapter.notifyDataSetChanged();
                    AppObserverUtils.notifyDataChange(WZYSApplication.CHANGE_PROJECT, null, null);
                    finish();
                } else {
                    // Tapping toggles membership, so a second tap on the same row unticks it.
                    String checkValue = selId + "," + mProjects.get(pos).getProjectName();
                    if (selProjects.contains(checkValue))
                        selProjects.remove(checkValue);
                    else
                        selProjects.add(checkValue);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

        lv_project_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Tag 0 of the menu is the first entry (edit) and tag 1 is the second (delete).
                // Returning true consumes the long press, so onItemClick does not also fire.
                MyPopBottom myPopBottom = new MyPopBottom(context, "取消", new String[]{"修改","删除"}, true);
                myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int tag, String s) {
                        if(tag == 0){
                            NewProjectUtils newProjectUtils = new NewProjectUtils(SwapProjectActivityNew.this);
                            newProjectUtils.showAddProdialog(mProjects.get(position).getId(), null);
                            newProjectUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {
                                @Override
                                public void onDismiss() {
                                    new GetProjectTask().execute();
                                }
                            });
                        }else if(tag == 1){
                            NewProjectUtils newProjectUtils = new NewProjectUtils(SwapProjectActivityNew.this);
                            newProjectUtils.showDeleteDialog(context);
                            newProjectUtils.setOndimissListener(new NewProjectUtils.OnDismiss() {
                                @Override
                                public void onDismiss() {
                                    // The current project is cleared before any rows are removed.
                                    clearIfCurrentProject(mProjects.get(position).getId());
                                    // Goods for the project are removed first, then the project
                                    // with its units, then the list reloads from the database.
                                    UserDBOperation.getInstance().deleteGoodsByProId(mProjects.get(position).getId());
                                    udb_commom.deleteProjectAndUnit(mProjects.get(position).getId());
                                    new GetProjectTask().execute();
                                }
                            });
                        }
                    }

                    @Override
                    public void myCancleClick(String s) {

                    }
                });
                return true;
            }
        });
        ibtn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add dialog opens only in personal mode. On dismiss, the list is re-read on
                // the main thread rather than through GetProjectTask.
                if (Constants.IS_PERSONAL) {
                    NewProjectUtils np = new NewProjectUtils(SwapProjectActivityNew.this);
                    np.showAddProdialog2(null);
                    np.setOndimissListener(new NewProjectUtils.OnDismiss() {

                        @Override
                        public void onDismiss() {
                            mProjects = udb_commom.getSimpleProjects();
                            mAdapter.notifyDataSetChanged();
                            AppObserverUtils.notifyDataChange(WZYSApplication.CHANGE_PROJECT, null, null);
                        }
                    });
                }
            }
        });
        ibtn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This only enters delete mode; cancel or a confirmed delete leaves it.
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
                // Deletion needs at least one ticked row, otherwise a toast is shown.
                if(selProjects.size()>0)
                    confirmDeleteDialog();
                else
                    showShortToast("至少选择一个工程!");
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selProjects is not cleared here, so earlier ticks show again the next time
                // delete mode is entered.
                mode_delete = false;
                ll_bottom.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Both callbacks stop the refresh spinner. Only success reloads the list from udb_commom.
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
        // Stops event 17 from reaching this activity after it is destroyed.
        AppObserverUtils.unregisterObserver(17, mProjectObserver);
        super.onDestroy();
    }

    /**
     * If id is the current project, clears its id, the monomer id and both preference stores,
     * and broadcasts CHANGE_PROJECT.
     */
    private void clearIfCurrentProject(String id) {
        if (Constants.PROJECT_ID.equals(id)) {
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            SharedPreferences sp = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the cleared value is stored before the broadcast
            // below.
            sp.edit().putString(key, "").commit();
            PreferenceUtil.putString(key, "");
            AppObserverUtils.notifyDataChange(WZYSApplication.CHANGE_PROJECT, null, null);
        }
    }

    /**
     * Builds the prompt from the name part of each entry and drops the trailing comma. For
     * example, "p1,Bridge" and "p2,Road" give the prefix plus "Bridge,Road", in HashSet order
     * rather than list order.
     */
    private void confirmDeleteDialog() {
        String message = "确定删除工程：";
        Iterator<String> iterator = selProjects.iterator();
        while(iterator.hasNext()){
            String s = iterator.next();
            message+=s.split(",")[1]+",";
        }
        if(selProjects.size()>0)
            message = message.substring(0,message.length()-1);

        new SimpleDialog(context, "温馨提示",message, "取消", "确定", false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                    @Override
                    public void onMySure() {
                        // In personal mode each project is unset if current, then its goods and
                        // the project are deleted. Otherwise the project's checked value is only
                        // set to 0. Afterwards the selection and delete mode are reset and the
                        // list is re-read synchronously.
                        Iterator<String> iterator = selProjects.iterator();
                        while(iterator.hasNext()) {
                            String s = iterator.next();
                            String id = s.split(",")[0];
                            if (Constants.IS_PERSONAL) {
                                clearIfCurrentProject(id);
                                UserDBOperation.getInstance().deleteGoodsByProId(id);
                                udb_commom.deleteProject(id);
                            } else
                                udb_commom.updateProjectChecked(id,0);
                        }
                        selProjects.clear();
                        mode_delete = false;
                        mProjects = udb_commom.getSimpleProjects();
                        mAdapter.notifyDataSetChanged();
                        ll_bottom.setVisibility(View.GONE);
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });

    }
    

    /**
     * Reads the projects on a worker thread. onPostExecute then swaps mProjects and attaches a new
     * adapter instead of notifying the old one.
     */
    private class GetProjectTask extends AsyncTask<Void, Void, Void> {
        /**
         * Carries the query result from doInBackground to onPostExecute.
         */
        private List<Project> loaded;

        @Override
        protected Void doInBackground(Void... params) {
            loaded = udb_commom.getSimpleProjects();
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
     * Reads the activity's fields directly, so any change to them appears after
     * notifyDataSetChanged.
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
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            TextView view = null;
            // The row's TextView is kept in the view tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(SwapProjectActivityNew.this).inflate(R.layout.item, parent,false);
                view = (TextView) convertView.findViewById(R.id.tv_check_name);
                convertView.setTag(view);
            } else {
                view = (TextView) convertView.getTag();
            }
            // Stays null outside delete mode, which removes any check icon left on a recycled row.
            Drawable drawable = null;
            view.setText(mProjects.get(pos).getProjectName());
            if (mode_delete) {
                // Uses the same "id,name" key as onItemClick, so the tick matches the selection.
                String checkValue = mProjects.get(pos).getId() + "," + mProjects.get(pos).getProjectName();
                if (selProjects.contains(checkValue))
                    drawable = getResources().getDrawable(R.drawable.checked);
                else
                    drawable = getResources().getDrawable(R.drawable.no_check);
            } else {
                // TextUtils.equals accepts null, so a row with a null id is simply not
                // highlighted.
                if (TextUtils.equals(projectId, mProjects.get(pos).getId()))
                    convertView.setBackgroundResource(R.color.common_blue);
                else
                    convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
            }
            view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            return convertView;
        }

    }

    @Override
    public void onRefresh() {
        // Without a user id no fetch is made and the spinner stops at once; otherwise the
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
