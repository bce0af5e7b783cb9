/*
 * Shows the locally stored projects in a pull-to-refresh list and lets the user pick the current
 * one, edit or delete one project from a long-press menu, or mark several for deletion in a delete
 * mode. The chosen id is stored in shared preferences under a per-user key and in
 * Constants.PROJECT_ID, and observers are notified. Every change ends in initData, which rereads
 * the projects from the database on a background task and refreshes the adapter. Network results
 * come back through mHandler as message codes. mode_delete and selProjects are shared by the click
 * listeners and the adapter, which draws its checkboxes from them.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.MyPopBottom.MyPopClickListener;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.SimpleDialog.OnMySimpleDialogListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * onClick from OnClickListener only defers to the base class; the listeners set up in onCreate
 * handle every button here.
 */
public class SwapProjectActivity extends BaseActivity implements OnClickListener {
    private ListView lvProjectList;
    private ImageButton ibtn_delete;
    private ImageView iv_img_add;
    private LinearLayout ll_bottom;
    private Button btn_ok, btn_cancle;
    // 当前的项目
    private String projectId;
    /**
     * Preference key under which the current project id is stored: the user id, or "default_user"
     * when no user id is set.
     */
    private String key;
    private ProjectAdapter mAdapter;
    private PullToRefreshListView lv_project_list;
    /**
     * When true, a row tap toggles that row in selProjects instead of switching project, and the
     * adapter shows checkboxes. The delete button sets it; cancel or a confirmed delete clears it.
     */
    private boolean mode_delete;
    private AqjcUserDBOperation mDB;
    /**
     * Replaced as a whole on each load in initData; getCount treats a null list as empty.
     */
    private List<Project> mProjects;
    private View mNoDataView;
    private TextView mTvNoData;
    /**
     * Each entry is "id,name" for a marked row, so a second tap on the same row finds the entry
     * and unmarks it.
     */
    private Set<String> selProjects;
    /**
     * Kept so onDestroy can unregister the same instance that is registered for code 17.
     */
    private ObserverListener mObserverListener;


    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_project_aqjc);
        setTitle("选择工程");

        // Any notification on code 17 reloads the list; the listener is removed again in
        // onDestroy.
        AppObserverUtils.registerObserver(17, mObserverListener = new ObserverListener() {

            @Override
            public void notifyChange(Bundle data, Object ex) {
                initData();
            }
        });

        lv_project_list = (PullToRefreshListView) findViewById(R.id.lv_project_list);
        lv_project_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        lvProjectList = lv_project_list.getRefreshableView();
        ibtn_delete = (ImageButton) findViewById(R.id.ibtn_delete);
        iv_img_add = (ImageView) findViewById(R.id.iv_img_add);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);

        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_gclb));

        // For example, with USER_ID empty the current project is read and written under
        // "default_user"; otherwise each user id has its own entry in the same preference file.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            key = "default_user";
        } else {
            key = Constants.USER_ID;
        }

        projectId = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(key, "");
        // Personal accounts see the add button's parent and the delete button. Other accounts lose
        // both and get a footer row, added below, that opens SelectProjectActivity.
        if (Constants.IS_PERSONAL) {
            ((View) iv_img_add.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) iv_img_add.getParent()).setVisibility(View.GONE);
            ibtn_delete.setVisibility(View.GONE);
        }
        mDB = AqjcUserDBOperation.getInstance();
        // initData runs asynchronously, so mProjects and mAdapter may still be unset when onCreate
        // returns; the listeners below read them only after a tap.
        initData();
        selProjects = new HashSet<String>();
        

        lvProjectList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mProjects indexes here, so row 1 maps to
                // mProjects.get(0). The long-press handler applies the same shift.
                position = position - 1;
                if (!mode_delete) {//如果不是删除模式，切换到该工程并返回
                    projectId = mProjects.get(position).getId();
                    // commit writes synchronously, so the chosen id is persisted before observers
                    // are notified and the screen closes. Both the preference and
                    // Constants.PROJECT_ID are updated, so readers of either see the new project.
                    getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(key, projectId).commit();
                    Constants.PROJECT_ID = projectId;
                    mAdapter.notifyDataSetChanged();
                    // Observers on 9992 and 20006 are notified with no payload, then this screen
                    // finishes.
                    AppObserverUtils.notifyDataChange(9992, null, null);
                    AppObserverUtils.notifyDataChange(20006, null, null);
                    finish();
                } else {//多选删除
                    // This key format must match the one built in ProjectAdapter.getView, or the
                    // checkbox will not reflect the selection.
                    String str = mProjects.get(position).getId() + "," + mProjects.get(position).getProjectName();
                    if (selProjects.contains(str)) {
                        selProjects.remove(str);
                    } else {
                        selProjects.add(str);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        lvProjectList.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {
                final int finalPosition = position - 1;
                // Menu index 0 is edit and index 1 is delete. finalPosition is captured because
                // the popup's own position parameter shadows the row position.
                new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true).setOnMyPopClickListener(new MyPopClickListener() {

                    @Override
                    public void myListItemClick(int position, String item) {
                        if (position == 0) {//修改
                            final NewProjectUtils utils = new NewProjectUtils(SwapProjectActivity.this);
                            // Opens the project dialog with this project's id and reloads the list
                            // when the dialog is dismissed.
                            utils.showAddProdialog(mProjects.get(finalPosition).getId(), null);
                            utils.setOndimissListener(new NewProjectUtils.OnDismiss() {

                                @Override
                                public void onDismiss() {
                                    initData();
                                }
                            });
                        } else if (position == 1) {//删除
                            final NewProjectUtils utils = new NewProjectUtils(SwapProjectActivity.this);
                            utils.showDeleteDialog(SwapProjectActivity.this);
                            utils.setOndimissListener(new NewProjectUtils.OnDismiss() {

                                @Override
                                public void onDismiss() {
                                    // Progress is shown, the current project is cleared if it is
                                    // the one being removed, and the project is deleted locally
                                    // with its data. The server is then asked to delete it under
                                    // the tag "DelProject", and mHandler closes the progress on
                                    // code 275 or 276.
                                    showConnectionProgress();
                                    if (!TextUtils.isEmpty(Constants.PROJECT_ID) && Constants.PROJECT_ID.equals(mProjects.get(finalPosition).getId())) {
                                        clearCurrentProject();
                                    }
                                    mDB.deleteProjectAndInfo(mProjects.get(finalPosition).getId());
                                    MobileEduServiceCommon.getInstance(context).uploadDelProject(mProjects.get(finalPosition).getId(), listener, "DelProject");
                                }
                            });
                        }

                    }

                    @Override
                    public void myCancleClick(String cancle) {
                    }
                });
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        if (!Constants.IS_PERSONAL) {
            addFooterView();
        }

        iv_img_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Personal users create a project through the dialog; other users pick from the
                // list in SelectProjectActivity.
                if (Constants.IS_PERSONAL) {
                    //新增工程
                    final NewProjectUtils utils = new NewProjectUtils(SwapProjectActivity.this);
                    utils.showAddProdialog(null, null);
                    utils.setOndimissListener(new NewProjectUtils.OnDismiss() {

                        @Override
                        public void onDismiss() {
                            initData();
                        }
                    });
                } else {
                    Intent intent = new Intent(SwapProjectActivity.this, SelectProjectActivity.class);
                    startActivity(intent);
                }
            }
        });
        ibtn_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This only enters delete mode; btn_cancle or a confirmed delete leaves it.
                if (!mode_delete) {
                    mode_delete = true;
                    ll_bottom.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing marked, a toast is shown instead of the confirmation dialog.
                if (selProjects.size() > 0) {
                    confirmDeleteDialog();
                } else {
                    showShortToast("至少选择一个工程!");
                }
            }
        });
        btn_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel leaves selProjects unchanged, so the marks reappear if delete mode is
                // entered again.
                mode_delete = false;
                ll_bottom.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });

        lv_project_list.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a user id the refresh ends at once. Otherwise projects are synced from
                // the server and the result reaches mHandler as 273 for success or 274 for
                // failure, and the handler ends the refresh.
                lv_project_list.setRefreshing(true);
                if (!TextUtils.isEmpty(Constants.USER_ID)) {
                    GetProjectUtilAQJC utilsa = new GetProjectUtilAQJC(Constants.USER_ID, SwapProjectActivity.this);
                    utilsa.synProjects(new RequestListener() {

                        @Override
                        public void onFailed(VolleyError arg0) {
                            mHandler.sendEmptyMessage(274);
                        }

                        @Override
                        public void onSuccess(String arg0, String arg1) {
                            mHandler.sendEmptyMessage(273);
                        }
                    });
                } else {
                    showShortToast("您还未登录");
                    lv_project_list.onRefreshComplete();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Removes the code-17 observer registered in onCreate.
        AppObserverUtils.unregisterObserver(17, mObserverListener);
        super.onDestroy();
    }

    private void initData() {
        // The database is read off the main thread; the list the adapter shows is replaced on the
        // UI thread, in onPostExecute. The adapter is created on the first load and only notified
        // after that.
        new AsyncTask<Void, Void, List<Project>>() {

            @Override
            protected List<Project> doInBackground(Void... params) {
                return mDB.getSimpleProjects();
            }

            protected void onPostExecute(List<Project> result) {
                mProjects = result;
                if (mAdapter == null) {
                    mAdapter = new ProjectAdapter();
                    lvProjectList.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // A null or empty result shows the no-data view instead of the list.
                if (mProjects == null || mProjects.size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                }
            };

        }.execute();
    }

    /**
     * 确认删除
     */
    private void confirmDeleteDialog() {
        // The message lists the names of the marked projects. For example, marks "1,Alpha" and
        // "2,Beta" build "…Alpha,Beta,", and the trailing comma is cut to give "…Alpha,Beta". The
        // order follows the HashSet, not the list.
        String message = "确定删除工程：";
        Iterator<String> it = selProjects.iterator();
        while (it.hasNext()) {
            message += it.next().split(",")[1] + ",";
        }
        if (selProjects.size() > 0) {
            message = message.substring(0, (message.length() - 1));
        }

        // Cancel does nothing; confirm runs the deletes below.
        new SimpleDialog(context, "温馨提示", message, "取消", "确定", false).SetOnMySimpleDialogListener(new OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                Iterator<String> it = selProjects.iterator();
                while (it.hasNext()) {
                    String projectId = it.next().split(",")[0];

                    // Personal users have the project row deleted locally, and the current project
                    // is cleared if it was among them. For other users, updateProjectChecked only
                    // sets the project's checked flag to 0. Nothing is sent to the server in
                    // either case.
                    if (Constants.IS_PERSONAL) {
                        //个人用户
                        mDB.deleteProject(projectId);
                        if (projectId.equals(Constants.PROJECT_ID)) {
                            clearCurrentProject();
                        }
                    } else {
                        mDB.updateProjectChecked(projectId, 0);
                    }
                }
                // The selection and delete mode are then reset and the list reloaded, so the rows
                // are drawn without checkboxes.
                selProjects.clear();
                mode_delete = false;
                initData();
                ll_bottom.setVisibility(View.GONE);
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    /**
     * Empties the current project in both Constants.PROJECT_ID and the preference under key, then
     * notifies 9992 observers. The projectId field used to highlight rows is left unchanged.
     */
    private void clearCurrentProject() {
        Constants.PROJECT_ID = "";
        context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(key, "").commit();
        AppObserverUtils.notifyDataChange(9992, null, null);
    }


    @Override
    public void onClick(View v) {

        super.onClick(v);
    }


    /**
     * Handles the server delete. code is read after super.onSuccess; 0 becomes message 275, and
     * any other value or a network failure becomes 276. Responses with other tags are ignored.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            if ("DelProject".equals(tag)) {
                Message message = new Message();
                if (code == 0) {
                    message.what = 275;
                    mHandler.sendMessage(message);
                } else {
                    message.what = 276;
                    mHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            Message message = new Message();
            message.what = 276;
            mHandler.sendMessage(message);
        }
    };
    /**
     * The field initializer runs when the activity is constructed, so messages are handled on the
     * main thread, where views may be touched. Codes 273 and 274 end a pull refresh, and 275 and
     * 276 end a delete. Both delete outcomes reload the list because the local delete has already
     * happened.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 273) {
                initData();
                lv_project_list.onRefreshComplete();
                showShortToast("刷新成功");
            } else if (msg.what == 274) {
                lv_project_list.onRefreshComplete();
                showShortToast("刷新失败");
            } else if (msg.what == 275) {
                initData();
                closeConnectionProgress();
                showShortToast("删除成功");
            } else if (msg.what == 276) {
                initData();
                closeConnectionProgress();
                showShortToast("删除失败");
            }
        };
    };

    /**
     * The footer shown to non-personal accounts opens SelectProjectActivity, the same screen the
     * add button opens for them.
     */
    private void addFooterView() {
        View view = LayoutInflater.from(this).inflate(R.layout.list_footerview_aqjc, null, false);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SwapProjectActivity.this, SelectProjectActivity.class);
                startActivity(intent);
            }
        });
        lvProjectList.addFooterView(view);
    }

    /**
     * Rows are drawn from mProjects and from the activity's mode_delete, selProjects and projectId
     * fields, so any change to these needs notifyDataSetChanged to show.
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
            // The item id is the position itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // findViewById runs only when no recycled view is available; otherwise the holder is
            // read back from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SwapProjectActivity.this).inflate(R.layout.item_select_project_aqjc, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(mProjects.get(position).getProjectName());

            // Both branches set the checkbox and the background, because a recycled convertView
            // would otherwise keep the previous row's state. Outside delete mode the checkbox is
            // hidden but keeps its space (INVISIBLE).
            if (mode_delete) {//删除模式
                holder.checkbox.setVisibility(View.VISIBLE);
                String str = mProjects.get(position).getId() + "," + mProjects.get(position).getProjectName();
                if (selProjects.contains(str)) {
                    holder.checkbox.setChecked(true);
                } else {
                    holder.checkbox.setChecked(false);
                }
                convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
            } else {
                holder.checkbox.setVisibility(View.INVISIBLE);
                // TextUtils.equals counts two nulls as equal and a null against a value as
                // unequal, so the row matching projectId is painted common_blue.
                if (TextUtils.equals(projectId, mProjects.get(position).getId())) {//当前选中工程
                    convertView.setBackgroundColor(getResources().getColor(R.color.common_blue));
                } else {
                    convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            CheckBox checkbox;
        }
    }
}
