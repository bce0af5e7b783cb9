/*
 * Shows a paged list of daily check results for one unit project, loaded from the local database,
 * and lets the user add a check (through item selection or a photo), edit, delete, open or upload
 * each row. init reads the intent extras, loads the first page and attaches the adapter.
 * setListener wires the buttons and the pull-up paging, which appends further pages to the shared
 * results list that CheckItemAdapter renders. A registered observer reloads page one whenever the
 * normal-check refresh URI is notified, and onDestroy removes that observer. Uploading collects
 * the not-yet-uploaded detail, result, recheck and picture rows into four fields and posts them,
 * and the Handler later marks those same rows uploaded on a success message.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NormalCheckListActivity extends Activity {

    private ListView lv_check_condition;
    AnimationLoadingDialog animationLoadingDialog;

    private String projectName = "";
    private String checkDate = "";
    /**
     * Comes from the launching intent, but a long press on a row may overwrite it with the id
     * looked up for that row's day; alterCheckItem passes it on to the edit screen.
     */
    private String normalCheckId = "";
    /**
     * Set inside the upload background task from the tapped result, then read again by mHnadler on
     * success to mark that normal check uploaded.
     */
    private String uploadNormalCheckId = "";
    private String unit_proId = "";
    private String project_Id = "";
    /**
     * Page number passed with pagerCount to udb.getNormalChecks and starting at 1. Pull-up
     * increments it and steps it back when a page comes back empty; the refresh task resets it to
     * 1.
     */
    private int pager = 1;
    /**
     * Page size. A page that returns fewer rows than this is treated as the last one, and pull-up
     * is switched off.
     */
    private int pagerCount = 5;
    private ImageView iv_item_check;
    private ImageView iv_random_check;
    private TextView tv_check_date;
    private CheckItemAdapter checkItemAdapter;
    private PullToRefreshListView plv_check_condition;
    private ImageView title_back;
    /**
     * Rows shown by CheckItemAdapter. It is replaced on refresh, appended to on paging and shrunk
     * on delete; row listeners capture positions into this list.
     */
    private List<Bean_CheckResult> results = new ArrayList<Bean_CheckResult>();
    /**
     * These four lists are filled by getNeedUploadList for an upload, and the success handler
     * reads whatever they hold when the reply arrives to mark each row uploaded.
     */
    private List<Bean_NormalCheckDetail> normalCheckDetailList;
    private List<Bean_CheckResult> checkResultList;
    private List<Bean_CheckAgain> checkAgainList;
    private List<Bean_CheckPicture> checkPictureList;

    private UserDBHelperZLJC udb;
    private CreateBmpFactory mCreateBmpFactory;
    private Context context;
    /**
     * Last normal check looked up by a row tap or long press for that row's day.
     */
    private Bean_NormalCheck normalCheck;
    private View mNoDataView;
    private TextView mTvNoData;
    /**
     * Kept so onDestroy can unregister the same listener instance that init registered.
     */
    private ObserverListener mObserverListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal_check_list);
        // init must run before setListener, because setListener attaches listeners to the views
        // that init looks up.
        init();
        setListener();
        // 透明状态栏，低版本全屏
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void init() {
        // Stored for the dialogs, popups and toasts created later inside listeners and callbacks.
        context = this;
        udb = UserDBHelperZLJC.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);

        // Each notification reloads page one through onChangeobserverREFRESHNORMAL_URI. This
        // screen sends the same notification itself after a delete and after a successful upload.
        AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHNORMAL_URI, mObserverListener = new ObserverListener() {

            @Override
            public void notifyChange(Bundle uri, Object arg) {
                onChangeobserverREFRESHNORMAL_URI();
            }
        });

        // unitProId drives every database query on this screen; checkDate falls back to TimeUtil's
        // short date string for today when absent.
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        normalCheckId = getIntent().getStringExtra("normalCheckId");
        unit_proId = getIntent().getStringExtra("unitProId");
        // Published globally; the row tap and long press look up the normal check with
        // Constants.MONOMER_ID instead of unit_proId.
        Constants.MONOMER_ID = unit_proId;
        if (TextUtils.isEmpty(checkDate)) {
            checkDate = TimeUtil.getStringDateShort();
        }

        title_back = (ImageView) findViewById(R.id.title_back);
        iv_random_check = (ImageView) findViewById(R.id.iv_random_check);
        iv_item_check = (ImageView) findViewById(R.id.iv_item_check);
        tv_check_date = (TextView) findViewById(R.id.tv_check_date);
        plv_check_condition = (PullToRefreshListView) findViewById(R.id.plv_check_condition);
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_rcjc));

        // Only pull-up is enabled, so a refresh gesture always means loading the next page, never
        // reloading the first.
        plv_check_condition.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        lv_check_condition = plv_check_condition.getRefreshableView();
        tv_check_date.setText(projectName);
        // The parent project id is resolved from the unit project record. It is copied into
        // Constants.PROJECT_ID before new-check screens open, and uploadNormalCheck reads that
        // constant.
        project_Id = udb.getUnitProjectInfoByProId(unit_proId).getProjectID();

        //同步完用户数据时更新用户id
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            // Runs before the first getNormalChecks call below, which also receives
            // Constants.USER_ID.
            udb.updateUserId(Constants.USER_ID);
        }
        // The first page is read synchronously while the screen is created.
        results = udb.getNormalChecks(unit_proId, pager, pagerCount, Constants.USER_ID);
        // For example, 3 rows with a page size of 5 means there is no second page, so pull-up
        // starts disabled.
        if (results.size() < pagerCount) {
            plv_check_condition.setPullToRefreshEnabled(false);
        }
        checkItemAdapter = new CheckItemAdapter();
        lv_check_condition.setAdapter(checkItemAdapter);
        // The no-data view replaces the list whenever results is empty.
        if (results != null && results.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数据更新刷新列表
     */
    public void onChangeobserverREFRESHNORMAL_URI() {
        // Without a unit project id there is nothing to query, so the notification is ignored.
        if (TextUtils.isEmpty(unit_proId)) {
            return;
        }

        // The query fills a local list in the background, and results is swapped only in
        // onPostExecute. The adapter therefore never sees a partly loaded list.
        new AsyncTask<String, String, String>() {
            List<Bean_CheckResult> loaded;

            @Override
            protected String doInBackground(String... params) {

                // Resetting to page one drops any pages loaded by pull-up, so after a refresh only
                // the first five rows show again.
                pager = 1;
                pagerCount = 5;
                loaded = udb.getNormalChecks(unit_proId, pager, pagerCount, Constants.USER_ID);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                results = loaded;
                // Unlike init, this branch can also re-enable pull-up, because a previous refresh
                // or paging may have turned it off.
                if (results.size() < pagerCount) {// 如果小于5，不需要上拉刷新，反之开启
                    plv_check_condition.setPullToRefreshEnabled(false);
                } else {
                    plv_check_condition.setPullToRefreshEnabled(true);
                }
                // The adapter normally exists already from init; the null branch only creates one
                // if it does not.
                if (checkItemAdapter == null) {
                    checkItemAdapter = new CheckItemAdapter();
                    lv_check_condition.setAdapter(checkItemAdapter);
                } else {
                    checkItemAdapter.notifyDataSetChanged();
                }
                if (results != null && results.size() > 0) {
                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }

        }.execute(new String[0]);
    }

    private void setListener() {

        View.OnClickListener onClickEvents = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Stores the project and unit ids globally before opening ItemSelectActivity.
                    case R.id.iv_item_check:

                        Intent intent = new Intent(NormalCheckListActivity.this, ItemSelectActivity.class);
                        Constants.PROJECT_ID = project_Id;
                        Constants.MONOMER_ID = unit_proId;
                        intent.putExtra("projectName", projectName);
                        intent.putExtra("checkDate", checkDate);
                        // flag is 3 here; the photo flow below uses 1 for a new check and
                        // alterCheckItem uses 2 for an edit.
                        intent.putExtra("flag", 3);
                        startActivity(intent);
                        break;
                    case R.id.title_back:
                        finish();
                        break;
                    case R.id.iv_random_check:
                        // Index 0 opens the camera and any other index opens the gallery. Either
                        // result returns through onActivityResult, which hands it back to
                        // mCreateBmpFactory.
                        new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                            @Override
                            public void myListItemClick(int index, final String stringResult) {
                                if (index == 0) {
                                    mCreateBmpFactory.OpenCamera();

                                } else {
                                    mCreateBmpFactory.OpenGallery();
                                }
                            }

                            @Override
                            public void myCancleClick(String stringResult) {
                            }
                        });
                        break;

                }
            }
        };

        // Example with page size 5: pages 1 and 2 are full (10 rows) and page 3 returns 2 rows,
        // giving 12 rows and disabling pull-up. If page 3 returned nothing, pager falls back to 2
        // and pull-up is disabled.
        plv_check_condition.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pager++;
                List<Bean_CheckResult> bean_month = udb.getNormalChecks(unit_proId, pager, pagerCount, Constants.USER_ID);
                if (bean_month != null && bean_month.size() > 0) {
                    results.addAll(bean_month);
                    checkItemAdapter.notifyDataSetChanged();
                    if (results != null && results.size() > 0) {
                        mNoDataView.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                    if (bean_month.size() < pagerCount) {//如果小于5，不需要上拉刷新
                        plv_check_condition.setPullToRefreshEnabled(false);
                    }
                } else {
                    pager--;
                    plv_check_condition.setPullToRefreshEnabled(false);
                }
                // Called on both branches so the pull indicator is released whether or not rows
                // arrived.
                plv_check_condition.onRefreshComplete();
            }
        });

        iv_item_check.setOnClickListener(onClickEvents);
        title_back.setOnClickListener(onClickEvents);
        iv_random_check.setOnClickListener(onClickEvents);


    }

    /**
     * Offers edit for menu index 0 and delete for any other index, acting on the row at position
     * in results.
     */
    private void longClickItem(final int position) {
        new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
            @Override
            public void myListItemClick(int index, final String stringResult) {
                if (index == 0) {
                    alterCheckItem(position);
                } else {
                    deleteCheckItem(position);
                }
            }

            @Override
            public void myCancleClick(String menuId) {

            }
        });

    }

    /**
     * Opens the edit screen only when canAlterNormalCheck allows it. The toast says that uploaded
     * results, and results with recheck records, cannot be changed.
     */
    private void alterCheckItem(int position) {

        Intent intent = null;
        String checkResultID = results.get(position).getCheckResultID();

        if (!udb.canAlterNormalCheck(checkResultID)) {
            showShortToast("已经上传或存在复查纪录,不可修改！");
            return;
        }

        // The edit screen class depends on the app variant held in MobileZljcApplication.mVerEnum.
        if (VerEnum.MobileZLJC == MobileZljcApplication.getInstance().mVerEnum) {
            intent = new Intent(NormalCheckListActivity.this, NewCheckActivity_DanJiBan.class);
        } else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum) {
            intent = new Intent(NormalCheckListActivity.this, NewCheckActivity_XMXT.class);
        }

        // The extras carry the row's result, detail, item and standard ids so the edit screen can
        // load the record; flag 2 marks an edit.
        intent.putExtra("projectName", projectName);
        intent.putExtra("checkResultId", checkResultID);
        intent.putExtra("normalCheckId", normalCheckId);
        intent.putExtra("checkDetailId", results.get(position).getCheck_detail_id());
        intent.putExtra("checkDate", checkDate);
        intent.putExtra("itemId", results.get(position).getFbfxID());
        intent.putExtra("stadId", results.get(position).getStandID());
        intent.putExtra("cname", results.get(position).getCheckAccordingDescription());
        intent.putExtra("flag", 2);//修改


        startActivity(intent);

    }

    /**
     * Asks for confirmation first, then deletes in the background and updates the list on the UI
     * thread.
     */
    private void deleteCheckItem(final int position) {

        SimpleDialog sd = new SimpleDialog(context, "提示", "确定删除这条检查记录及其相关数据吗？", "取消", "确定", true);
        sd.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {

                new AsyncTask<String, String, String>() {

                    @Override
                    protected String doInBackground(String... params) {
                        // The row is read from results on the background thread; position was
                        // captured when the long press happened.
                        String check_detail_id = results.get(position).getCheck_detail_id();

                        // When results holds a single row, the whole normal check owning this
                        // detail is deleted rather than just the detail. results.size() counts
                        // only the rows loaded so far.
                        if (results.size() == 1) {
                            Bean_NormalCheckDetail ndl = udb.getNormalCheckDetail(check_detail_id);
                            udb.deleteNormalCheckByID(ndl.getNormalCheckID());
                        } else {
                            udb.deleteNormalCheckDetailByID(check_detail_id);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {

                        // The row is removed locally first; the refresh notice sent below then
                        // makes the observer reload page one.
                        results.remove(position);
                        checkItemAdapter.notifyDataSetChanged();
                        if (results != null && results.size() > 0) {
                            mNoDataView.setVisibility(View.GONE);
                        } else {
                            mNoDataView.setVisibility(View.VISIBLE);
                        }

                        showShortToast("删除成功");
                        // Three refresh URIs are notified; the last one is the URI this screen
                        // observes itself.
                        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHRECHECKNUM, null, null);
                        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN, null, null);
                        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI, null, null);
                    }

                }.execute(new String[0]);
            }

            @Override
            public void onMyCancle() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CreateBmpFactory turns the camera or gallery result into a file path. A non-empty path
        // opens the new-check screen with flag 1 and that photo.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

            @Override
            public void onFilish(String photopath) {
                if (!TextUtils.isEmpty(photopath) && !TextUtils.isEmpty(photopath)) {
                    Intent intent = null;
                    if (VerEnum.MobileZLJC == MobileZljcApplication.getInstance().mVerEnum) {
                        intent = new Intent(NormalCheckListActivity.this, NewCheckActivity_DanJiBan.class);
                    } else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum) {
                        intent = new Intent(NormalCheckListActivity.this, NewCheckActivity_XMXT.class);
                    }

                    // The global ids are set here again because this path can be reached without
                    // the item-check tap.
                    Constants.PROJECT_ID = project_Id;
                    Constants.MONOMER_ID = unit_proId;
                    intent.putExtra("flag", 1);//新建
                    intent.putExtra("photopath", photopath);
                    intent.putExtra("projectName", projectName);
                    intent.putExtra("checkDate", checkDate);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Requires a network connection and a non-empty Constants.USER_ID. Otherwise it shows a toast,
     * and in the login case also opens LoginActivity.
     */
    private void uploadNormalCheck(final String checkResultId) {
        if (!NetWorkStatus()) {
            showShortToast("网络异常，请检查!");
            return;
        }

        //判断是否登录
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            showShortToast("您还没有登录，请先登录！");
            startActivity(new Intent(NormalCheckListActivity.this, LoginActivity.class));
            return;
        }


        new AsyncTask<String, String, String>() {
            int projectnetstate = 0;
            boolean tryNeedUploadList = true;
            String resultStr1 = "";
            String returnStrTemp = "";

            @Override
            protected void onPreExecute() {
                // This loading dialog is closed by mHnadler when a 273 or 274 message arrives.
                AnimationLoadingDialog.ShowProgressDialog(context, context.getResources().getString(R.string.upload_text_messages));
            }

            @Override
            protected String doInBackground(String... params) {

                // The project and its unit projects both come from Constants.PROJECT_ID, which is
                // set by the item-check tap or the photo flow.
                Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
                List<Project> unitProject = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
                project.setUnitProject(unitProject);

                // 工程或任一单位工程未上传时需先上传工程
                boolean isUnitProuploaded = true;
                // isUnitProuploaded ends false when the project or any one unit project has an
                // uploaded flag of 0. For example, with unit flags 1, 0, 1 the loop stops at the
                // second entry.
                if (project != null && project.getUploaded() == 0) {
                    isUnitProuploaded = false;
                }
                if (unitProject != null && unitProject.size() > 0) {
                    for (int k = 0; k < unitProject.size(); k++) {
                        if (unitProject.get(k).getUploaded() == 0) {
                            isUnitProuploaded = false;
                            break;
                        }
                    }
                }
                // 查找本地检查项对应的normalCheck
                uploadNormalCheckId = udb.getNormalCheckId(checkResultId);

                // The project upload is requested first, but the check upload below is sent
                // whatever its outcome; its callback only reports failures through message 274.
                if (!isUnitProuploaded) {  //上传该工程
                    String uploadProjectJson_XMXT = CreateJsonUtil.getUploadProjectJson_XMXT(project);
                    MobileEduServiceNew.getInstance(context).uploadProject_new(uploadProjectJson_XMXT, "uploadProjectNew",
                            uploadProjectCallBack);
                }
                // Fills the four upload lists; if any step there throws, the task ends without
                // sending.
                tryNeedUploadList = getNeedUploadList(uploadNormalCheckId);//加载默认需要同步的数据

                if (!tryNeedUploadList) {//取得需要上传数据失败
                    return null;
                }

                if (normalCheckDetailList.size() > 0 && normalCheckDetailList != null) {

                    for (int i = 0; i < normalCheckDetailList.size(); i++) {
                        // Each detail is stamped with the current user id before it is serialized.
                        normalCheckDetailList.get(i).setUserID(Constants.USER_ID);
                    }
                }

                Bean_NormalCheck normalCheck = udb.getBean_NormalCheckById(uploadNormalCheckId);

                Map<String, String> paramsMap = new HashMap<String, String>();
                // CreateJsonUtil turns the normal check and the four lists into JSON strings keyed
                // by list name, and each string is sent as its own argument.
                Map<String, String> resultMap = CreateJsonUtil.createNormalCheckJson(normalCheck, normalCheckDetailList, checkAgainList, checkResultList, checkPictureList);
                String normalCheckList = resultMap.get("normalCheckList");//json数组的形式
                String normalDetailList = resultMap.get("normalDetailList");
                String checkResultList = resultMap.get("checkResultList");
                String checkAgainList = resultMap.get("checkAgainList");
                String checkPictureList = resultMap.get("checkPictureList");


                // The tag must match the one checked in uploadAQNormalCheckCallBack, or the reply
                // is ignored.
                MobileEduServiceNew.getInstance(context).uploadAQNormalCheck_new(normalCheckList, normalDetailList, checkResultList, checkAgainList, checkPictureList, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
            }
        }.execute(new String[0]);
    }

    /**
     * code is a RequestCallBackModel field read after super.onSuccess. A value of 0 marks the
     * project uploaded locally; anything else posts message 274 with a retry text.
     */
    private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (tag.equals("uploadProjectNew")) {
                if (code == 0) {
                    udb.updateProjectState(Constants.PROJECT_ID);
                    udb.updateProjectuploaded(Constants.PROJECT_ID);
                } else {
                    Message msg = new Message();
                    msg.what = 274;
                    msg.obj = "工程上传失败，请重试！";
                    mHnadler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Only replies tagged upAQNormalCheckNew are handled. Code 0 posts message 273; any other code
     * posts 274 carrying the raw reply text.
     */
    private RequestListener uploadAQNormalCheckCallBack = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if ("upAQNormalCheckNew".equals(tag)) {
                Message msg = new Message();
                if (code == 0) {
                    Message msg1 = new Message();
                    msg1.what = 273;
                    mHnadler.sendMessage(msg1);
                } else {
                    msg.what = 274;
                    msg.obj = result.toString();
                    mHnadler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // Network errors are logged and reported through the same 274 path, which also closes
            // the loading dialog.
            super.onFailed(volleyError);
            Log.e("upAQNormalCheckNew", volleyError.toString());
            Message msg = new Message();
            msg.what = 274;
            msg.obj = "上传失败，请重试！";
            mHnadler.sendMessage(msg);
        }
    };

    /**
     * Message 273 means success and 274 means failure, with the text in obj. Posting through this
     * Handler moves callback results onto the thread that created it, where the toasts and
     * database updates run.
     */
    private Handler mHnadler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 273) {
                Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();

                // Marks exactly the rows collected by getNeedUploadList for this upload, then the
                // owning normal check. It then notifies the refresh URI so this screen reloads and
                // redraws the upload icon from isNcUploaded.
                for (int i = 0; i < checkResultList.size(); i++) {
                    udb.setCheckResultUploaded(checkResultList.get(i).getCheckResultID(), 1);
                }// 更新检查结果CheckResult表中的Uploaded为已上传（1）
                for (int i = 0; i < checkAgainList.size(); i++) {
                    udb.setCheckAgainUploaded(checkAgainList.get(i).getCheckAgainID(), 1);
                }// 更新复查记录CheckAgain表中的Uploaded为已上传（1）
                for (int i = 0; i < normalCheckDetailList.size(); i++) {
                    udb.setnormalCheckDetailUserid(normalCheckDetailList.get(i).getNormalCheckDetailID(), Constants.USER_ID);
                }

                for (int i = 0; i < checkPictureList.size(); i++) {

                    // The picture upload flags are set using the ids gathered from both check
                    // results and rechecks.
                    udb.updatePicUploaded(checkPictureList.get(i).getPictureID(), 1, 1);
                }
                udb.setNormalCheckUploaded(uploadNormalCheckId, 1);// 更新NormalCheck的Uploaded为已上传（1）
                AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI, null, null);
                AnimationLoadingDialog.CloseProgressDialog();
            } else if (msg.what == 274) {
                String result = (String) msg.obj;
                Toast.makeText(context, "上传失败:" + result, Toast.LENGTH_SHORT).show();
                AnimationLoadingDialog.CloseProgressDialog();
            }
        }

    };

    @SuppressLint("MissingPermission")
    private boolean NetWorkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        info = cm.getActiveNetworkInfo();
        if (info != null) {
            return cm.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * Builds the upload set for one normal check and returns false if any step throws. Details
     * come from the database and each detail's check result is added in the same order. Rechecks
     * and pictures needing upload are then gathered, and finally rows already flagged as uploaded
     * are filtered out.
     */
    private boolean getNeedUploadList(String normalCheckId) {
        try {
            if (normalCheckDetailList == null) {
                normalCheckDetailList = new ArrayList<Bean_NormalCheckDetail>();
            } else {
                normalCheckDetailList.clear();
            }
            if (checkResultList == null) {
                checkResultList = new ArrayList<Bean_CheckResult>();
            } else {
                checkResultList.clear();
            }
            if (checkAgainList == null) {
                checkAgainList = new ArrayList<Bean_CheckAgain>();
            } else {
                checkAgainList.clear();
            }
            if (checkPictureList == null) {
                checkPictureList = new ArrayList<Bean_CheckPicture>();
            } else {
                checkPictureList.clear();
            }
            // This assignment replaces the field with the list returned by the database.
            normalCheckDetailList = udb.getAllNormalCheckDetailByNormalCheckID(normalCheckId);
            // One result is added per detail, in the same order, so index i refers to the same
            // record in both lists; the filter below relies on that.
            for (int i = 0; i < normalCheckDetailList.size(); i++) {
                checkResultList.add(udb.getCheckResultByNormalCheckDetailID(normalCheckDetailList.get(i).getNormalCheckDetailID()));
            }
            for (int i = 0; i < checkResultList.size(); i++) {
                List<Bean_CheckAgain> checkAgainNeedUp = udb.getCheckAgainNeedUpByCheckResultID(checkResultList.get(i).getCheckResultID());
                if (checkAgainNeedUp.size() > 0) {
                    checkAgainList.addAll(checkAgainNeedUp);
                }
            }// 取出检查结果对应的未上传的复查结果
            // Pictures are looked up by check result id here, and by recheck id in the next loop.
            for (int i = 0; i < checkResultList.size(); i++) {
                String checkid = checkResultList.get(i).getCheckResultID();
                List<Bean_CheckPicture> checkPictureNeedUp1 = udb.getCheckPictureNeedupByCheckID(checkid);
                if (checkPictureNeedUp1.size() == 0) {
                } else {
                    checkPictureList.addAll(checkPictureNeedUp1);
                }

            }// 取出检查结果对应的未上传的图片
            for (int i = 0; i < checkAgainList.size(); i++) {
                String checkid = checkAgainList.get(i).getCheckAgainID();

                List<Bean_CheckPicture> checkPictureNeedUp2 = udb.getCheckPictureNeedupByCheckID(checkid);
                if (checkPictureNeedUp2.size() == 0) {
                } else {
                    checkPictureList.addAll(checkPictureNeedUp2);
                }
            }// 取出复查结果对应的未上传的图片

            // Example with flags 1, 0, 1: index 0 is removed from both lists and i steps back to
            // recheck the shifted entry, which is kept; the old third entry is then removed,
            // leaving one entry. Rechecks and pictures gathered above for a removed result stay in
            // their lists.
            for (int i = 0; i < checkResultList.size(); i++) {
                if (checkResultList.get(i).isUploaded() == 1) {
                    checkResultList.remove(i);
                    normalCheckDetailList.remove(i);
                    i--;
                }
            }// 删掉已上传的检查结果
            for (int i = 0; i < checkAgainList.size(); i++) {
                if (checkAgainList.get(i).isUploaded() == 1) {
                    checkAgainList.remove(i);
                    i--;
                }
            }// 删掉已上传的复查记录
            for (int i = 0; i < checkPictureList.size(); i++) {
                if (checkPictureList.get(i).getUploaded() == 1) {

                    checkPictureList.remove(i);
                    i--;
                }
            }// 删掉已上传的图片
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
        return true;
    }

    private void showShortToast(String str) {
        Toast.makeText(NormalCheckListActivity.this, str, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same listener instance registered in init, so notifications stop
        // reaching this finished activity.
        AppObserverUtils.unregisterObserver(MobileZljcApplication.observerREFRESHNORMAL_URI, mObserverListener);
        super.onDestroy();
    }

    /**
     * Renders results directly, so any change to that list needs notifyDataSetChanged to show.
     */
    class CheckItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            View view;
            // A recycled row reuses the holder stored in its tag instead of looking up the
            // subviews again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(NormalCheckListActivity.this).inflate(R.layout.layout_normal_check_list_item, parent, false);
                holder.iv_state = (ImageView) view.findViewById(R.id.iv_state);
                holder.tv_check_time = (TextView) view.findViewById(R.id.tv_check_time);
                holder.tv_check_des = (TextView) view.findViewById(R.id.tv_check_des);
                holder.title = view.findViewById(R.id.title);
                holder.ll_check_list = (LinearLayout) view.findViewById(R.id.ll_check_list);
                holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                holder.ibtn_upload = (ImageButton) view.findViewById(R.id.ibtn_upload);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();

            }
            final Bean_CheckResult checkResult = results.get(position);
            // The first ten characters of checkTime form the day key, so a checkTime shorter than
            // ten characters makes substring throw.
            final String time = checkResult.getCheckTime().substring(0, 10);//精确到日
            // A day header shows on the first row and wherever the day differs from the previous
            // row. Rows of one day share a single header only when results is ordered by day.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.equals(time, results.get(position - 1).getCheckTime().substring(0, 10))) {
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setVisibility(View.GONE);
                }
            }
            // The upload button state is refreshed only for rows whose header is visible, checked
            // through isNcUploaded with the row's detail id.
            if (holder.title.getVisibility() == View.VISIBLE) {
                holder.tv_date.setText(time);
                if (udb.isNcUploaded(checkResult.getCheck_detail_id())) {
                    holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
                    holder.ibtn_upload.setEnabled(false);
                } else {
                    holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
                    holder.ibtn_upload.setEnabled(true);
                }
            }
            // A result of 0 shows no icon and 1 shows warning1. A result of 2 defers to the latest
            // recheck result through recheckResultOk; other values leave the icon as it was.
            int state = checkResult.getCheckResult();
            if (0 == state) {
                holder.iv_state.setVisibility(View.INVISIBLE);
            } else if (1 == state) {
                holder.iv_state.setVisibility(View.VISIBLE);
                holder.iv_state.setImageResource(R.drawable.c_warning1);
            } else if (2 == state) {

                List<Integer> list = udb.getCheckAgainResultByCheckResultID(checkResult.getCheckResultID());

                if (recheckResultOk(list) == 0) {
                    holder.iv_state.setVisibility(View.INVISIBLE);
                } else if (recheckResultOk(list) == 1) {
                    holder.iv_state.setVisibility(View.VISIBLE);
                    holder.iv_state.setImageResource(R.drawable.c_warning1);
                } else if (recheckResultOk(list) == 2) {
                    holder.iv_state.setVisibility(View.VISIBLE);
                    holder.iv_state.setImageResource(R.drawable.c_warning2);
                }
            }
            String time1 = TimeUtil.formatTime(checkResult.getCheckTime());
            holder.tv_check_time.setText(time1);// 设置时间
            holder.tv_check_des.setText(checkResult.getResultDescription());
            // Listeners are rebound on every getView so a recycled row acts on its current
            // position and result.
            holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uploads the normal check that owns this result, together with all of that
                    // check's rows still needing upload.
                    uploadNormalCheck(checkResult.getCheckResultID());
                }
            });
            holder.ll_check_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A screen opened without normalCheckId looks it up from the row's day and the
                    // unit project on every tap.
                    String clickNormalCheckId = getIntent().getStringExtra("normalCheckId");
                    if (TextUtils.isEmpty(clickNormalCheckId)) {

                        // The lookup uses Constants.MONOMER_ID, which init and the new-check paths
                        // set from unit_proId.
                        normalCheck = udb.getNormalCheck(time, Constants.MONOMER_ID);
                        clickNormalCheckId = normalCheck.getNormalCheckID();
                    }
                    Intent intent = new Intent(context, CheckDetailAndAgainActivity_N.class);
                    intent.putExtra("checkResultId", checkResult.getCheckResultID());
                    intent.putExtra("normalCheckId", clickNormalCheckId);

                    startActivity(intent);
                }
            });
            holder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The looked-up id is stored in normalCheckId so that alterCheckItem, reached
                    // from the popup menu, passes it to the edit screen.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("normalCheckId"))) {

                        normalCheck = udb.getNormalCheck(time, Constants.MONOMER_ID);
                        normalCheckId = normalCheck.getNormalCheckID();
                    }
                    longClickItem(position);
                    // Consumed, so lifting the finger opens no detail screen over the menu.
                    return true;
                }
            });
            return view;
        }

        /**
         * Maps only the last entry of the recheck result list to an icon state: empty or a last
         * value of 0 gives 0, 1 gives 1, anything else gives 2. For example, 1, 2, 0 gives 0.
         */
        private int recheckResultOk(List<Integer> list) {
            int state = 0;

            if (list.size() == 0) {
                state = 0;
            } else if (list.get(list.size() - 1) == 0) {

                state = 0;
            } else if (list.get(list.size() - 1) == 1) {
                state = 1;
            } else {
                state = 2;
            }

            return state;

        }

        /**
         * Caches a row's subviews on its tag; title is the day header that getView shows or hides.
         */
        class ViewHolder {
            ImageView iv_state;
            TextView tv_check_time;
            TextView tv_check_des;
            View title;
            LinearLayout ll_check_list;
            TextView tv_date;
            ImageButton ibtn_upload;
        }
    }


}
