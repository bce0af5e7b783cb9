/*
 * Lists the supervision records stored on the device for one project, filtered by an optional side
 * id, pages them in from the local database, and uploads the records of a chosen date together
 * with their photos. The list loads in pages of pagerCount rows: onResume, pull-down and deletion
 * restart at page 1, and pull-up appends the next page. An upload first sends the project if it is
 * not yet marked uploaded. It then builds the record JSON on a background task and sends it, then
 * sends each photo. Two counters track the replies, and when every request has come back with code
 * 0 the sent records are marked uploaded in the database and the list is reloaded.
 */
package com.ixvivel.mobilejlpz;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilejlpz.adapter.CheckSideAdapter;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.bean.UploadCheckSide;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.net.MobileEduService_new;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CreateJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class SideListActivity extends BaseActivity {
    private ListView listview;
    private Button btn_start_side;
    private TextView mNoDataTv;
    private View mNoDataView;
    private Context context;
    private CheckSideAdapter mSideAdapter;
    private List<CheckSide> mCheckSides = new ArrayList<CheckSide>();
    /**
     * Page number starting at 1, passed to the database query with pagerCount rows per page; only
     * pull-up increments it.
     */
    private int pager = 1;
    private int pagerCount = 20;// 每页20条数据
    private String projectId;
    /**
     * Stays empty unless a "side_id" extra is passed; it is handed to every getCheckSides query as
     * a filter.
     */
    private String sideid="";
    private PullToRefreshListView pullToRefreshListView;
    private UserDBOperation udb;
    private String jsonRecords = "";
    /**
     * Requests sent and code-0 replies received in the current upload; the upload counts as
     * finished only when the two are equal.
     */
    private int requestCount = 0;
    private int resultCount = 0;
    private String mDate;
    /**
     * pictures and checkSides are filled by the background task and later read by the upload
     * listener and uploadedSuccess, so they hold the batch of the latest upload.
     */
    private List<Picture> pictures = new ArrayList<Picture>();
    private List<UploadCheckSide> checkSides;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_list);
        initView();
    }

    private void initView() {
        context = this;
        udb = UserDBOperation.getInstance();
        // Defaults to the global monomer id; a "monomer_id" extra overrides it.
        projectId = Constants.MONOMER_ID;
        if (getIntent().hasExtra("monomer_id")) {
            projectId = getIntent().getStringExtra("monomer_id");
        }
        if (getIntent().hasExtra("side_id")) {
            sideid = getIntent().getStringExtra("side_id");
        }
        mEditTitle.setText("监理旁站");
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getText(R.string.no_data_jlpz));
        btn_start_side = (Button) findViewById(R.id.btn_start_side);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        // BOTH enables pull-down (reload page 1) and pull-up (load next page), handled in
        // refreshListener.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listview = pullToRefreshListView.getRefreshableView();
        ibtn_add.setOnClickListener(this);
        btn_start_side.setOnClickListener(this);
        ibtn_add.setVisibility(View.GONE);
        ibtn_add.setImageResource(R.drawable.check);
        mSideAdapter = new CheckSideAdapter(mCheckSides, this);
        listview.setAdapter(mSideAdapter);
        pullToRefreshListView.setOnRefreshListener(refreshListener);
        mSideAdapter.setOnUploadListener(new CheckSideAdapter.OnUploadListener() {

            @Override
            public void onUpload(String date) {
                // 上传到服务器
                String userId = Constants.USER_ID;
                // Without a logged-in user id, nothing is uploaded and the login screen is opened
                // instead.
                if (TextUtils.isEmpty(userId)) {
                    Toast.makeText(context, "您还没有登录，请先登录！", Toast.LENGTH_LONG)
                            .show();
                    Intent loginIntent = new Intent(context,
                            LoginActivity.class);
                    context.startActivity(loginIntent);
                    return;
                }

                // The project upload is started but not awaited, so the record upload below runs
                // whether or not it succeeds.
                upLoadeProject();

                // mDate has to be set before execute, because doInBackground reads it to pick the
                // records.
                mDate = date;
                new UploadedSideRecords().execute();
            }

        });

        mSideAdapter.setOnDeleteRecordListener(new CheckSideAdapter.OnDeleteRecordListener() {

            @Override
            public void onDelete(final String id, final int position) {
                final String[] strings = {"删除"};
                new MyPopBottom(context, "取消", strings, true)
                        .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                            @Override
                            public void myListItemClick(int arg1, String arg0) {
                                // Index 0 is the only entry in the pop-up, the delete option.
                                if (arg1 == 0) {
                                    deleteReocrd(id, position);
                                }
                            }

                            @Override
                            public void myCancleClick(String arg0) {

                            }
                        });
            }
        });

        // Any notification on channel 1004 closes this screen; onDestroy removes the registration.
        AppObserverUtils.registerObserver(1004, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                finish();
            }
        });
    }

    private void getData() {
        // Page 1 replaces the whole list, and later pages are appended to what is already shown.
        if (pager == 1)
            mCheckSides.clear();
        List<CheckSide> r = udb.getCheckSides(sideid, projectId, pager, pagerCount);
        if (r != null && r.size() > 0) {
            mCheckSides.addAll(r);
            Log.e("wtt","yibu"+mCheckSides.toString());
        }
        // The adapter update, the empty-view toggle and onRefreshComplete all run 1000 ms later,
        // so the refresh indicator stays visible at least that long. The empty view shows only
        // when no rows have been loaded at all.
        pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSideAdapter.setDatas(mCheckSides);
                if (mCheckSides.size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);

                } else {
                    mNoDataView.setVisibility(View.GONE);
                }

                pullToRefreshListView.onRefreshComplete();
            }
        }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading page 1 on every resume picks up records added on other screens, but it also
        // drops any extra pages loaded by pulling up.
        pager = 1;
        getData();

    }

    private void upLoadeProject() {
        Project p = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
        // Nothing is sent if the project is missing or its uploaded flag is non-zero;
        // projectListener sets that flag after a successful upload.
        if (p == null || p.getUploaded() != 0) {
            return;
        }
        p.setUnitProject(UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID));
        String json = CreateJsonUtil.getUploadProjectJson_XMXT(p);
        MobileEduService_new.getInstance(context).uploadProject_new(json, "uploadProjectNew", projectListener);
    }

    /**
     * Reads the records and pictures from the database and builds the JSON off the main thread,
     * then sends the record request from onPostExecute.
     */
    class UploadedSideRecords extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showConnectionProgressUpload();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Picks the records of this project for mDate; pictures are only queried when at least
            // one record is found.
            checkSides = udb.getUploadCheckSides(projectId, mDate);
            if (checkSides != null && checkSides.size() > 0) {
                pictures = udb.getSideRecordPictures(checkSides);
            }

            Gson gson = new Gson();
            // 1.上传数据
            jsonRecords = gson.toJson(checkSides);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // requestCount starts at 1 for the record request itself, and each photo adds one.
            // Example: with 3 photos the count ends at 4, and the record reply plus three photo
            // replies bring resultCount to 4.
            requestCount = 1;
            resultCount = 0;
            // 1.上传数据
            MobileEduService_new.getInstance(context).uploadCheckSideRecord(Constants.USER_ID, jsonRecords, listener, "UploadCheckSideRecord");
            super.onPostExecute(result);
        }
    }

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pager = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pager++;
            getData();
        }
    };

    /**
     * One listener serves the record and photo requests, told apart by the tag string. Only
     * their replies with code 0 raise resultCount, and code is read after super.onSuccess.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String object) {
            super.onSuccess(result, object);
            if (code == 0) { // 成功
                if ("UploadCheckSideRecord".equals(object)) {// 旁站记录上传
                    resultCount++;

                    if (pictures != null && pictures.size() > 0) {
                        for (int i = 0; i < pictures.size(); i++) {
                            String bitmap =pictures.get(i).getId();
                            String picture = BitmapUtils.getPhotoString(pictures.get(i).getPath());
                            // The count is raised before each photo request is sent, so the
                            // expected total is known before any reply is counted.
                            requestCount++;
                            MobileEduService_new.getInstance(context).uploadPictures(bitmap, Constants.USER_ID, pictures.get(i).getRecordId(), picture, listener, "UploadPhoto");
                        }
                    } else {
                        closeConnectionProgress();
                        uploadedSuccess();
                    }

                } else if ("UploadPhoto".equals(object)) {// 图片上传
                    resultCount++;
                    // Success is reported only once, on the reply that brings resultCount up to
                    // requestCount; a non-zero code or a failure ends the upload with the retry
                    // toast instead.
                    if (resultCount == requestCount) {
                        closeConnectionProgress();
                        uploadedSuccess();
                    }
                }
            } else {
                closeConnectionProgress();
                showShortToast("部分数据上传失败，请重试！");
            }
        }

        @Override
        public void onFailed(VolleyError arg0) {
            super.onFailed(arg0);
            closeConnectionProgress();
            showShortToast("部分数据上传失败，请重试！");
        }
    };

    private RequestListener projectListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String object) {
            super.onSuccess(result, object);
            if (code == 0) {// 项目上传
                // After this, upLoadeProject returns early for the same project.
                UserDBOperationXMXTCommom.getInstance().updateProjectuploaded(Constants.PROJECT_ID);
            }
        }
    };
    /**
     * 上传成功后，修改记录上传状态，刷新界面
     */
    private void uploadedSuccess() {
        // Marks exactly the records that were sent in this batch, read by the background task.
        for (int i = 0; i < checkSides.size(); i++) {
            udb.changeCheckSideUploaded(checkSides.get(i).getId());
        }

        showShortToast("上传成功");
        pullToRefreshListView.setPullToRefreshEnabled(true);
        // Re-reads, in one query from page 1, as many rows as were loaded before (pager *
        // pagerCount). Example: at pager 2 it asks for 40 rows; if only 35 come back, there is no
        // further page and pulling is disabled in both directions.
        mCheckSides = udb.getCheckSides(sideid, projectId, 1,
                pager * pagerCount);
        if (mCheckSides.size() < pager * pagerCount) {
            pullToRefreshListView.setPullToRefreshEnabled(false);
        }
        mSideAdapter.setDatas(mCheckSides);
    }

    /**
     * Deletes only after confirmation, then reloads from the first page.
     */
    private void deleteReocrd(final String id, final int aPosition) {
        new SimpleDialog(context, "温馨提示", "确定删除这条检查记录？", "取消", "确定",
                false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                udb.deleteCheckSide(id);
                pager = 1;
                getData();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the closed screen no longer receives channel
        // 1004.
        AppObserverUtils.unRegisterObserver(1004);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons open the same selection screen with the current project id; the base class
        // then handles its own views in super.onClick.
        if (id == R.id.ibtn_add_jlpz) {
            Intent intent = new Intent(context, SelectCheckSideActivity.class);
            intent.putExtra("projectId", projectId);
            startActivity(intent);
        } else if (id == R.id.btn_start_side) {
            Intent intent1 = new Intent(context, SelectCheckSideActivity.class);
            intent1.putExtra("projectId", projectId);
            startActivity(intent1);
        }
        super.onClick(v);
    }
}
