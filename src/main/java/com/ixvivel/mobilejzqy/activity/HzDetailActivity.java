/*
 * Shows a project's witness-sampling check records from the local database, filtered by material
 * and by a status type, and lets the user open, edit, delete or upload them. getData and the
 * Threads class query UserDBOperation_JZQY off the main thread and pass the result to HzAdapter,
 * which groups rows under date headers and works out each row's status text. An upload starts from
 * a row's button: records, attachments and sampling points go up as one JSON body through
 * listener, then photos go one at a time through uploadPicListener using the shared request
 * counters. After a full upload or a delete, an HZ_DETAIL change event reaches the observer
 * registered in onCreate, which reloads the list through getData.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.Photo;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.mobilejzqy.bean.RecordsInfo;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.mobilejzqy.util.PopMaterialNew;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CreateJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：见证汇总
 */
public class HzDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared database helper, set in onCreate before the first getData; every query, status lookup
     * and upload-mark call in this screen goes through it.
     */
    private UserDBOperation_JZQY udb;
    /**
     * Material list for the material picker, loaded once on first use and then reused while it is
     * non-empty.
     */
    private List<MaterialStandard> materials;
    /**
     * Rows currently shown; getData, the Threads callback and the material picker replace this
     * reference and hand the new list to mAdapter.setData.
     */
    private List<Checkrecords> checkrecords = new ArrayList<>();
    /**
     * Project filter for every record query, taken from the "project_id" extra; it stays empty
     * when the extra is absent.
     */
    private String projectId = "";
    /**
     * Material filter; empty means no material chosen, which getData turns into "0" while Threads
     * passes it on unchanged.
     */
    private String material_id = "";
    /**
     * Sampling points gathered for every record in one upload, filled by uploadJzqyDetail and sent
     * together with the records.
     */
    private List<Simplingpoint> simplingpoint;
    /**
     * Records, attachments and photos of the upload in progress, kept as fields because the
     * response listeners mark exactly these rows as uploaded once the server accepts them.
     */
    private List<Checkrecords> uploadCheckrecords;
    private List<RecordsAttached> uploadRecordsAttacheds;
    private RecordsInfo recordsInfo;
    private List<RecordsInfo.CheckrecordInfo> uploadCheckrecordsInfos;
    private List<Photo> recordPhotos;
    /**
     * Status filter: 0 all, 1 待见证, 2 待试验, 3 二次待见证, 4 二次待试验, 5 合格, 6 不合格, as set by the popup items
     * in onClick.
     */
    private int type = 0;// 查询类型
    private View mNoDataView;
    private TextView mTvNoData;
    /**
     * Created on the main thread, so runnables posted to it from worker threads touch views on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Counters for the one-photo-at-a-time chain: requestCount is the 1-based index of the photo
     * last sent, responseCount the accepted replies, totalRequestCount the photo count;
     * uploadPhotos resets all of them.
     */
    private int requestCount = 0;// 当前已发送的请求数
    private int responseCount = 0;// 请求返回成功的数量
    private int totalRequestCount = 0;// 总共要发送请求的数量
    private boolean uploadPicSuccess = true;// 记录上传图片是否成功
    /**
     * Half the screen size in pixels, recomputed on each showPopView and used as the status
     * popup's size.
     */
    private int width;
    private int height;
    /**
     * Status popup; the dismiss listener sets it back to null so the next showPopView builds a
     * fresh window around the new view.
     */
    private PopupWindow pop;

    private ListView lv_hz_detail;
    private TextView tv_material;
    private TextView tv_material_state;
    private HzAdapter mAdapter;
    private TextView mDjzNumTv;
    private TextView mPopDjzNumTv;
    /**
     * Kept so onDestroy can unregister the same listener instance it registered.
     */
    private ObserverListener mRecordsObserver;

    //上传业务
    private RequestListener listener = new RequestListener() {

        // Handles the reply to the records upload; the flag tells which request answered, and only
        // "uploadRecords" does any work here.
        @Override
        public void onSuccess(String response, String flag) {
            Log.e(flag, response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A non-zero Code or a body that is not JSON closes the progress and shows a
                // failure toast without marking anything uploaded.
                int code = jsonObject.getInt("Code");
                if (code == 0) {
                    if (flag.equals("uploadRecords")) {
                        // With photos the progress stays open and the photo chain finishes the
                        // upload; without photos the records and attachments are marked uploaded
                        // (state 1) at once.
                        if (recordPhotos.size() > 0) {
                            uploadPhotos(recordPhotos);
                        } else {
                            udb.updateJzRecorsdUpload(uploadCheckrecords, 1);
                            udb.updateJzRecordAchedUpload(uploadRecordsAttacheds, 1);
                            showShortToast("上传成功！");
                            // Posting HZ_DETAIL makes the observer from onCreate reload the list,
                            // which refreshes each row's upload button.
                            AppObserverUtils.notifyDataChange(WZYSApplication.HZ_DETAIL, null, null);
                            closeConnectionProgress();
                        }
                    } else if (flag.equals("GetReportFile")) {
                    }

                } else {
                    closeConnectionProgress();

                    Toast.makeText(HzDetailActivity.this, "上传失败 ", Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                closeConnectionProgress();
                showShortToast("上传失败！");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            // Network or server errors from Volley end the upload with only a toast; nothing is
            // marked uploaded.
            closeConnectionProgress();
            showShortToast("响应异常！");
        }
    };
    /**
     * Receives the reply for each photo and either sends the next photo or, after the last one,
     * marks records, attachments and photos uploaded.
     */
    private RequestListener uploadPicListener = new RequestListener() {

        @Override
        public void onSuccess(String response, String flag) {
            Log.e(flag, response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");
                if (code == 0) {
                    // 图片上传成功 开始上传下一张
                    responseCount++;
                    // Trace for 3 photos: uploadPhotos sends photo 1 with requestCount 1; reply 1
                    // gives responseCount 1, not done, so requestCount becomes 2 and index 1 is
                    // sent; reply 2 sends index 2 with requestCount 3; reply 3 gives 3 == 3 == 3
                    // and finishes. With one photo the first reply finishes at once.
                    if (flag.equals("uploadPhoto")) {
                        // 当成功数与请求数相等且请求数与总请求数相等则上传成功
                        if (responseCount == requestCount && requestCount == totalRequestCount && uploadPicSuccess) {
                            closeConnectionProgress();
                            udb.updateJzRecorsdUpload(uploadCheckrecords, 1);
                            udb.updateJzRecordAchedUpload(uploadRecordsAttacheds, 1);
                            udb.updatPhotosUpload(recordPhotos, 1);
                            showShortToast("上传成功！");
                            AppObserverUtils.notifyDataChange(WZYSApplication.HZ_DETAIL, null, null);

                        } else {
                            // 继续上传
                            requestCount++;
                            // requestCount was just raised, so requestCount - 1 is the 0-based
                            // index of the next photo; the image file at photo.getPath() is read
                            // into a string by BitmapUtils and sent with the photo id, record id
                            // and photo type.
                            Photo photo = recordPhotos.get(requestCount - 1);
                            String photoString = BitmapUtils.getPhotoString(photo.getPath());
                            MobileEduService
                                    .getInstance(HzDetailActivity.this)
                                    .UploadPhoto(photo.getId(),
                                            photo.getCheckrecordsID(),
                                            photo.getPhotoType() + "",
                                            photoString,
                                            Constants.USER_ID,
                                            uploadPicListener, "uploadPhoto");
                        }
                    }

                } else {
                    // Any rejected or unreadable reply clears uploadPicSuccess and stops the
                    // chain, since the next photo is only sent from the success branch.
                    uploadPicSuccess = false;
                    closeConnectionProgress();
                    Toast.makeText(HzDetailActivity.this, "上传失败 ",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                uploadPicSuccess = false;
                closeConnectionProgress();
                showShortToast("上传失败！");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            uploadPicSuccess = false;
            closeConnectionProgress();
            showShortToast("响应异常！");
        }
    };

    /**
     * Registers the HZ_DETAIL observer, reads the project and material filters from the intent,
     * then builds the views before the first load, because getData's callback uses mNoDataView and
     * mAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置content
        setContentView(R.layout.activity_hz_detail_jz);
        // Uploads and deletes post event HZ_DETAIL, and this reload keeps the list in step with the
        // database.
        AppObserverUtils.registerObserver(WZYSApplication.HZ_DETAIL,
                mRecordsObserver = new ObserverListener() {

                    @Override
                    public void notifyChange(Bundle bundle, Object o) {
                        getData();
                    }
                });

        // Both extras are optional; a missing one leaves the empty-string default in place.
        Intent intent = getIntent();
        if (intent.hasExtra("project_id")) {
            projectId = intent.getStringExtra("project_id");
        }
        if (intent.hasExtra("material_id")) {
            material_id = intent.getStringExtra("material_id");
        }
        setTitle("见证取样");
        udb = UserDBOperation_JZQY.getInstance();
        findView();
        // First load runs with type 0, showing every status for the chosen project and material.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later HZ_DETAIL events from reloading a
        // finished screen.
        AppObserverUtils.unregisterObserver(WZYSApplication.HZ_DETAIL, mRecordsObserver);
        super.onDestroy();
    }

    /**
     * Wires the list to an adapter that starts with the empty checkrecords list, sets the
     * empty-view text and makes this activity the click handler for the start, material and status
     * controls.
     */
    private void findView() {
        lv_hz_detail = (ListView) findViewById(R.id.lv_hz_detail);
        mAdapter = new HzAdapter(this, checkrecords);
        lv_hz_detail.setAdapter(mAdapter);

        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_jzqy));

        findViewById(R.id.btn_start_jz).setOnClickListener(this);
        findViewById(R.id.rl_select_material).setOnClickListener(this);
        findViewById(R.id.rl_material_state).setOnClickListener(this);
        tv_material = (TextView) findViewById(R.id.tv_material);
        tv_material_state = (TextView) findViewById(R.id.tv_material_state);
        mDjzNumTv = (TextView) findViewById(R.id.tv_djz_num_main);
        // The main badge starts hidden; onResume and the filter choices decide whether it shows.
        mDjzNumTv.setVisibility(View.GONE);
    }

    /**
     * 设置待见证数目
     *
     * @param tv
     */
    private void setDjzNum(TextView tv, int type) {
        // The count is read for Constants.PROJECT_ID, not for projectId from the intent; a count
        // of 0 or less always hides the badge.
        int djzNum = UserDBOperation_JZQY.getInstance().getJzqyDJZNum(Constants.PROJECT_ID);
        if (djzNum > 0) {
            tv.setText(djzNum + "");
            // The badge only shows for callers passing 0 or 1; for example a count of 3 with type
            // 1 shows "3", and any other type hides it.
            if (type == 0 || type == 1) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the main badge each time the screen returns, so counts changed on other
        // screens show up.
        setDjzNum(mDjzNumTv, 0);
        super.onResume();
    }

    /**
     * Reloads the list on a background thread with the current material and status filters, then
     * updates the empty view and adapter in onPostExecute on the main thread.
     */
    private void getData() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // With no material chosen the query is given "0" as the material id.
                if (TextUtils.isEmpty(material_id)) {
                    checkrecords = udb.getAllCheckRecords(projectId, "0", type);
                } else {
                    checkrecords = udb.getAllCheckRecords(projectId, material_id, type);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The empty view shows exactly when the query returned no rows.
                if (checkrecords.size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                }
                mAdapter.setData(checkrecords);
            }
        };
        task.execute();
    }

    /**
     * 上传见证取样信息
     */
    private void uploadJzqyDetail(List<Checkrecords> uploadCheckrecords, List<RecordsAttached> uploadAttacheds) {
        // Builds one JSON body for the server: a CheckrecordInfo per record, plus every sampling
        // point of those records in one list.
        recordsInfo = new RecordsInfo();
        uploadCheckrecordsInfos = new ArrayList<>();
        simplingpoint = new ArrayList<>();
        for (int i = 0; i < uploadCheckrecords.size(); i++) {
            // Sampling points are looked up per record id and appended, so the flat list keeps the
            // order of the records.
            List<Simplingpoint> points = udb.getAllSimplingpointByckrId(uploadCheckrecords.get(i).getId());
            simplingpoint.addAll(points);
            RecordsInfo.CheckrecordInfo checkrecordInfo = new RecordsInfo.CheckrecordInfo();
            checkrecordInfo.set_id(uploadCheckrecords.get(i).getId() + "");
            checkrecordInfo.setPid(uploadCheckrecords.get(i).getPid() + "");
            checkrecordInfo.setProject_id(uploadCheckrecords.get(i).getProjectID() + "");
            checkrecordInfo.setSimpling_name(uploadCheckrecords.get(i).getSampling_name() + "");
            checkrecordInfo.setMaterial_type(uploadCheckrecords.get(i).getMaterial_type() + "");
            checkrecordInfo.setSreportentrytime(uploadCheckrecords.get(i).getSreportentrytime() + "");
            checkrecordInfo.setCheckreportcode(uploadCheckrecords.get(i).getCheckreportcode() + "");
            checkrecordInfo.setReportentrytime(uploadCheckrecords.get(i).getReportentrytime() + "");
            checkrecordInfo.setReportprogress(uploadCheckrecords.get(i).getReportprogress());
            checkrecordInfo.setOnecheckresult(uploadCheckrecords.get(i).getOnecheckresult());
            checkrecordInfo.setPrimarytreatment(uploadCheckrecords.get(i).getPrimarytreatment() + "");
            checkrecordInfo.setT_chapter_id(uploadCheckrecords.get(i).getT_chapterID() + "");
            checkrecordInfo.setJzr_user_name(uploadCheckrecords.get(i).getJzr() + "");
            checkrecordInfo.setQyr_user_name(uploadCheckrecords.get(i).getQyr() + "");
            // Sends the quantity and its unit joined into one string, for example 50 and "t"
            // become "50t".
            checkrecordInfo.setDb_num(uploadCheckrecords.get(i).getDbNum() + uploadCheckrecords.get(i).getDbUnit());
            checkrecordInfo.setQy_num(uploadCheckrecords.get(i).getQyNum() + "");
            checkrecordInfo.setSimplingPlace(uploadCheckrecords.get(i).getSimplingPlace() + "");
            checkrecordInfo.setTest_period(uploadCheckrecords.get(i).getTest_period() + "");
            checkrecordInfo.setSsfx_name(uploadCheckrecords.get(i).getSsfx_name() + "");
            // The ssfx id comes from a separate database lookup by record id rather than from the
            // record object.
            checkrecordInfo.setSsfx_id(udb.getSsfxId(uploadCheckrecords.get(i).getId() + ""));
            // Each attachment whose record_id ends with this record's id copies its factory,
            // approach, sample and standard fields in; with several matches the last one wins, and
            // with none those fields stay unset.
            for (int j = 0; j < uploadAttacheds.size(); j++) {
                if (uploadAttacheds.get(j).getRecord_id().endsWith(uploadCheckrecords.get(i).getId())) {
                    checkrecordInfo.setManufacture_factory(uploadAttacheds.get(j).getManufacture_factory() + "");
                    checkrecordInfo.setFactory_number(uploadAttacheds.get(j).getFactory_number() + "");
                    checkrecordInfo.setApproach_time(uploadAttacheds.get(j).getApproach_time() + "");
                    checkrecordInfo.setApproach_number(uploadAttacheds.get(j).getApproach_number() + "");
                    checkrecordInfo.setSpecimen_size(uploadAttacheds.get(j).getSpecimen_size() + "");
                    checkrecordInfo.setSample_number(uploadAttacheds.get(j).getSample_number() + "");
                    checkrecordInfo.setSubmission_time(uploadAttacheds.get(j).getSubmission_time() + "");
                    checkrecordInfo.setInspection_unit(uploadAttacheds.get(j).getInspection_unit() + "");
                    checkrecordInfo.setProduct_standard(uploadAttacheds.get(j).getProduct_standard() + "");
                    checkrecordInfo.setCheck_standard(uploadAttacheds.get(j).getCheck_standard() + "");
                    checkrecordInfo.setDesign_requirement(uploadAttacheds.get(j).getDesign_requirement() + "");
                }
            }
            uploadCheckrecordsInfos.add(checkrecordInfo);
        }
        recordsInfo.setCheckrecords(uploadCheckrecordsInfos);
        recordsInfo.setSimplingpoint(simplingpoint);
        Gson json = new Gson();
        // Gson serialises the whole RecordsInfo, records and sampling points, into the request
        // body.
        String data = json.toJson(recordsInfo);
        Log.e("json", data);
        // The reply goes to listener with flag "uploadRecords", which decides whether photo
        // uploads follow.
        MobileEduService.getInstance(this).uploadJzqyRecords(data, Constants.USER_ID, listener, "uploadRecords");
    }

    /**
     * 上传工程信息
     */
    private void upLoadeProject() {
        // Uploads the current project once, alongside the record upload; it only runs while the
        // stored project exists and is still marked 0 (not uploaded).
        final Project projectById = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
        if (projectById != null && projectById.getUploaded() == 0) {
            // Unit projects under this project are attached before the JSON is built, so they
            // travel in the same request.
            projectById.setUnitProject(UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID));
            String uploadProjectJson = CreateJsonUtil.getUploadProjectJson_XMXT(projectById);
            com.ixvivel.activity.net.MobileEduService.getInstance(context).uploadProject_new(uploadProjectJson, "uploadProjectNew",
                    new RequestCallBackBase<GsonObjModel<?>>() {
                        @Override
                        public void onSuccess(String response, String method) {
                            // super.onSuccess runs first, and code is checked after it; 0 marks
                            // the project uploaded, anything else only shows a toast.
                            super.onSuccess(response, method);
                            if (code == 0) {
                                UserDBOperationXMXTCommom.getInstance().updateProjectuploaded(Constants.PROJECT_ID);
                            } else {
                                Toast.makeText(HzDetailActivity.this.context, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(VolleyError e) {
                            super.onFailed(e);
                            Toast.makeText(HzDetailActivity.this.context, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 上传照片
     *
     * @param photos
     */
    private void uploadPhotos(List<Photo> photos) {
        // Sends the first photo and resets the counters the chain depends on; photos must be
        // non-empty, which the caller ensures by checking size first.
        requestCount = 1;
        responseCount = 0;
        totalRequestCount = photos.size();
        // Set to true just before the check, so the first photo is always sent; a failure from an
        // earlier upload does not carry over.
        uploadPicSuccess = true;
        if (uploadPicSuccess) {
            Photo photo = photos.get(requestCount - 1);
            String photoString = BitmapUtils.getPhotoString(photo.getPath());
            MobileEduService
                    .getInstance(HzDetailActivity.this)
                    .UploadPhoto(photo.getId(), photo.getCheckrecordsID(),
                            photo.getPhotoType() + "", photoString,
                            Constants.USER_ID, uploadPicListener,
                            "uploadPhoto");
        }
    }


    /**
     * popwindow显示
     *
     * @param v
     */
    private void showPopView(View v) {
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The popup is half the screen wide and half high, e.g. 1080×1920 gives 540×960.
        height = dm.heightPixels / 2;
        width = dm.widthPixels / 2;
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_pop_hz_select_new, null);
        mPopDjzNumTv = (TextView) popView.findViewById(R.id.tv_djz_num);
        // Type 1 makes the popup's badge show whenever the 待见证 count is above zero.
        setDjzNum(mPopDjzNumTv, 1);
        popView.findViewById(R.id.tv_select_all).setOnClickListener(this);
        popView.findViewById(R.id.rel_select_djz).setOnClickListener(this);
        popView.findViewById(R.id.tv_select_dsy).setOnClickListener(this);
        popView.findViewById(R.id.tv_select_ecdjz).setOnClickListener(this);
        popView.findViewById(R.id.tv_select_ecdsy).setOnClickListener(this);
        popView.findViewById(R.id.tv_select_hege).setOnClickListener(this);
        popView.findViewById(R.id.tv_select_buhege).setOnClickListener(this);
        // An existing window is only reused while it is still open; after a dismiss pop is null
        // and a new one is built.
        if (pop == null) {
            pop = new PopupWindow(popView, width, height);
        }
        pop.setFocusable(true);
        // A background drawable lets a touch outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Dims the activity window while the popup is open; the dismiss listener restores full
        // opacity.
        backgroundAlpha(0.5f);
        // The popup always hangs below the status row, whatever view was clicked.
        pop.showAsDropDown(findViewById(R.id.rl_material_state), 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                pop = null;
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Routes clicks from the main screen and from the status popup, which also uses this
        // activity as its listener.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_start_jz) {//开始见证取样
            Intent intent = new Intent(HzDetailActivity.this, ChooseSimpleActivity.class);
            intent.putExtra("project_id", projectId);
            startActivity(intent);
            // Finishing here means the sampling flow returns to a new instance of this screen
            // rather than this one.
            finish();
        } else if (id == R.id.rl_select_material) {//选择材料
            // Materials are read from the database only the first time, or again if the earlier
            // read gave nothing.
            if (materials == null || materials.size() == 0) {
                materials = udb.getAllMaterials(projectId);
            }
            PopMaterialNew popMaterial = new PopMaterialNew(materials, this);
            popMaterial.show(v);
            backgroundAlpha(0.5f);
            popMaterial.setOnDismissListener(new PopMaterialNew.DismissListener() {

                @Override
                public void onDismiss(String materialId, String materialName) {
                    backgroundAlpha(1f);
                    // material_id is updated even when the picker returns an empty id, so later
                    // status filters use that value.
                    material_id = materialId;
                    // Only a non-empty selection reloads, here on the main thread, and updates the
                    // label; an empty one leaves the list as it is.
                    if (!TextUtils.isEmpty(materialId)) {
                        checkrecords = udb.getAllCheckRecords(projectId, materialId, type);
                        mAdapter.setData(checkrecords);
                        mNoDataView.setVisibility(checkrecords.size() <= 0 ? View.VISIBLE : View.GONE);
                        tv_material.setText(materialName);
                    }
                }
            });
        } else if (id == R.id.rl_material_state) {
            showPopView(v);
        } else if (id == R.id.tv_select_all) {
            // Each status item stores its type in the field first, then queries on a Threads
            // worker; the worker compares its own type with the field so only the newest choice
            // replaces the list.
            type = 0;
            Threads thread1 = new Threads(0);
            thread1.start();
            tv_material_state.setText("状态（全部）");
            // Types 0 and 1 recompute the main badge; types 2 to 6 hide it.
            setDjzNum(mDjzNumTv, 0);
        } else if (id == R.id.rel_select_djz) {
            type = 1;
            Threads thread2 = new Threads(1);
            thread2.start();
            tv_material_state.setText("待见证");
            setDjzNum(mDjzNumTv, 0);
        } else if (id == R.id.tv_select_dsy) {
            type = 2;
            Threads thread3 = new Threads(2);
            thread3.start();
            tv_material_state.setText("待试验");
            mDjzNumTv.setVisibility(View.GONE);
        } else if (id == R.id.tv_select_ecdjz) {
            type = 3;
            Threads thread4 = new Threads(3);
            thread4.start();
            tv_material_state.setText("二次待见证");
            mDjzNumTv.setVisibility(View.GONE);
        } else if (id == R.id.tv_select_ecdsy) {
            type = 4;
            Threads thread5 = new Threads(4);
            thread5.start();
            tv_material_state.setText("二次待试验");
            mDjzNumTv.setVisibility(View.GONE);
        } else if (id == R.id.tv_select_hege) {
            type = 5;
            Threads thread6 = new Threads(5);
            thread6.start();
            tv_material_state.setText("合格");
            mDjzNumTv.setVisibility(View.GONE);
        } else if (id == R.id.tv_select_buhege) {
            type = 6;
            Threads thread7 = new Threads(6);
            thread7.start();
            tv_material_state.setText("不合格");
            mDjzNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.5 dims it behind a popup and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    // 线程类（数据库操作放在线程中处理）
    class Threads extends Thread {
        /**
         * Filter this worker was started with, compared against the activity's current type when
         * the result arrives.
         */
        private int type;

        public Threads(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            super.run();
            // The query runs on this worker thread; the list is only handed to the views inside
            // the runnable posted to handler.
            final List<Checkrecords> result = udb.getAllCheckRecords(projectId, material_id, type);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Only the result of the filter chosen last replaces the list.
                    if (type == HzDetailActivity.this.type) {
                        checkrecords = result;
                    }
                    // When an older filter's result is dropped, the list shown so far is still
                    // passed to the adapter again.
                    if (checkrecords.size() <= 0) {
                        mNoDataView.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataView.setVisibility(View.GONE);
                    }

                    mAdapter.setData(checkrecords);
                    // Closing the status popup here fires its dismiss listener, which clears pop
                    // and restores the background.
                    if (pop != null) {
                        pop.dismiss();
                    }
                    backgroundAlpha(1f);
                }
            });
        }
    }


    /**
     * 自定义适配器
     *
     */

    private class HzAdapter extends BaseAdapter {
        // 动态listview数据源Checkrecords：可以是简易数据包装类,也可以是封装类
        private List<Checkrecords> checkrecords;
        private Context context;

        /**
         * Keeps a reference to the list passed in; setData swaps it for a new one.
         */
        public HzAdapter(Context context, List<Checkrecords> checkrecords) {
            this.context = context;
            this.checkrecords = checkrecords;
        }

        /**
         * Replaces the backing list and redraws; getCount, getItem and getView all read this
         * reference.
         */
        public void setData(List<Checkrecords> checkrecords) {
            this.checkrecords = checkrecords;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.checkrecords.size();
        }

        @Override
        public Object getItem(int position) {
            return this.checkrecords.get(position);
        }

        /**
         * Row ids are just positions, so they change whenever the list is replaced.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills a recycled or new row, sets its date header, status text, upload button, and click
         * and long-press handlers for the record at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // A new view is inflated and its child views cached in a ViewHolder tag only when
            // there is nothing to recycle.
            if (convertView == null) {
                vh = new ViewHolder();
                // 获得容器
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_hz_detail_item, parent, false);

                // 初始化组件
                vh.sampling_name = (TextView) convertView
                        .findViewById(R.id.tv_sampling_name);
                vh.sPoint = (TextView) convertView.findViewById(R.id.tv_spoint);
                vh.reportentrytime = (TextView) convertView
                        .findViewById(R.id.tv_reportentrytime);
                vh.ll_check_list = (LinearLayout) convertView.findViewById(R.id.ll_check_list);
                vh.date = (TextView) convertView.findViewById(R.id.tv_date);
                vh.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
                vh.title = convertView.findViewById(R.id.title);
                vh.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
                // 设置Tag
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final Checkrecords checkrecord = checkrecords.get(position);
            // The user icon shows only for records with source type 1; INVISIBLE keeps its space
            // so rows line up.
            if (checkrecord.getSourceType() == 1) {
                vh.iv_user_icon.setVisibility(View.VISIBLE);
            } else {
                vh.iv_user_icon.setVisibility(View.INVISIBLE);
            }
            // 同一日期只在第一条显示标题
            if (position == 0) {
                vh.title.setVisibility(View.VISIBLE);
            } else {
                // The header shows when this row's trimmed date differs from the previous row's,
                // e.g. dates A, A, B give header, none, header.
                if (!(TextUtils.equals(checkrecord.getSreportentrytime().toString().trim(), checkrecords.get(position - 1).getSreportentrytime().toString().trim()))) {
                    // 不相同
                    vh.title.setVisibility(View.VISIBLE);

                } else
                    vh.title.setVisibility(View.GONE);
            }

            // 设置数据
            if (vh.title.getVisibility() == View.VISIBLE) {
                // The date text is only written when the header is visible; hidden rows keep
                // whatever the recycled view held.
                vh.date.setText(checkrecord.getSreportentrytime().toString()
                        .trim());
            }

            vh.sampling_name.setText(checkrecord.getSampling_name().toString()
                    .trim());
            // The sampling position text is drawn with the bundled Numbers.TTF font.
            FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", vh.sPoint,
                    checkrecord.getQybw().toString().trim());
            String entrytime = checkrecord.getReportentrytime().toString()
                    .trim();
            int progress = checkrecord.getReportprogress();
            // A result of 0 means 合格 and 1 means 不合格; any other value leaves a progress-3 row
            // without status text.
            int onecheckResult = udb.getOnecheckResult(projectId, checkrecord.getId());
            // Status comes from the length of Reportentrytime together with Reportprogress. An
            // empty time gives 待见证 for progress 4 and 待试验 otherwise. Length exactly 10 handles
            // progress 1, 2 and 3, and a longer time handles only progress 3. Any other
            // combination leaves the text empty.
            vh.reportentrytime.setText("");
            if (!TextUtils.isEmpty(entrytime)) {
                if (entrytime.length() == 10 && progress == 1) {
                    vh.reportentrytime.setText("二次待见证");
                } else if (entrytime.length() == 10 && progress == 2) {
                    vh.reportentrytime.setText("二次待试验");
                } else if (entrytime.length() == 10 && progress == 3) {
                    // Only progress 3 with a 10-character or longer time uses the check result.
                    if (onecheckResult == 0) {
                        vh.reportentrytime.setText("合格");
                    } else if (onecheckResult == 1) {
                        vh.reportentrytime.setText("不合格");
                    }

                } else if (entrytime.length() > 10 && progress == 3) {
                    if (onecheckResult == 0) {
                        vh.reportentrytime.setText("合格");
                    } else if (onecheckResult == 1) {
                        vh.reportentrytime.setText("不合格");
                    }
                }
            } else {
                if (progress == 4) {
                    vh.reportentrytime.setText("待见证");
                    vh.reportentrytime.setTextColor(getResources().getColor(R.color.red));
                } else {
                    vh.reportentrytime.setText("待试验");
                }
            }
            // Colour is set from the final text for every row, because a recycled view may still
            // carry red from an earlier 待见证 row.
            if (vh.reportentrytime.getText().toString().trim().equals("待见证")) {
                vh.reportentrytime.setTextColor(getResources().getColor(R.color.red));
            } else {
                vh.reportentrytime.setTextColor(getResources().getColor(R.color.black));
            }
            // The button is enabled, with the view_uploaded icon, only when this query returns
            // true for the row's date; otherwise it shows uploaded_new and is disabled.
            if (udb.HasUploadCheckRecordsByproId(projectId, checkrecord.getSreportentrytime().toString().trim())) {
                vh.ibtn_upload.setImageResource(R.drawable.view_uploaded);
                vh.ibtn_upload.setEnabled(true);
            } else {
                vh.ibtn_upload.setImageResource(R.drawable.uploaded_new);
                vh.ibtn_upload.setEnabled(false);
            }
            // The listener reads the holder's date view at click time, so it is copied to an
            // effectively final variable.
            final ViewHolder finalVh = vh;
            vh.ibtn_upload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a logged-in user the upload is refused and the login screen opens.
                    if (TextUtils.isEmpty(Constants.USER_ID)) {
                        Toast.makeText(context, "您还没有登录，请先登录！",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(HzDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        showConnectionProgressUpload();
                        // The project upload runs alongside the record upload and its outcome does
                        // not stop or change the record upload.
                        upLoadeProject();
                        // All records created at the date shown in the row's date view are
                        // uploaded together, not only this row.
                        uploadCheckrecords = udb.getCheckrecordsByCreateTime(finalVh.date.getText().toString(), projectId);
                        uploadRecordsAttacheds = udb.getRecordsattachedByRecordIds(uploadCheckrecords);
                        // Photos must be loaded before uploadJzqyDetail, because listener reads
                        // recordPhotos to decide whether photo uploads follow.
                        recordPhotos = udb.getPhotos(uploadCheckrecords);
                        uploadJzqyDetail(uploadCheckrecords, uploadRecordsAttacheds);
                    }
                }
            });

            // A long press offers edit (index 0) or delete (index 1) through a bottom popup.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(final View v) {
                    //修改或删除
                    new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                        @Override
                        public void myListItemClick(int position, String str) {
                            if (position == 0) {
                                // The edit mode follows the same time and progress rules as the
                                // status text: a 10-character time with progress 1, 2 or 3 gives
                                // 1, 2 or 3; a longer time with progress 3 gives 4; everything
                                // else, including an empty time, gives 0.
                                int type = 1;
                                if (!TextUtils.isEmpty(entrytime)) {
                                    if (entrytime.length() == 10 && progress == 1) {
                                        type = 1;
                                    } else if (entrytime.length() == 10 && progress == 2) {
                                        type = 2;
                                    } else if (entrytime.length() == 10 && progress == 3) {
                                        type = 3;
                                    } else if (entrytime.length() > 10 && progress == 3) {
                                        type = 4;
                                    } else {
                                        type = 0;
                                    }
                                } else {
                                    type = 0;
                                    //待试验（没有录入任何结果的状态）
                                }
                                // ModifyActivity gets the record, project and material ids plus
                                // the edit mode in "editflag".
                                Intent intent = new Intent(HzDetailActivity.this, ModifyActivity.class);
                                intent.putExtra("checkrecordId", checkrecord.getId());
                                intent.putExtra("project_id", checkrecord.getProjectID());
                                intent.putExtra("material_id", checkrecord.getT_chapterID());
                                intent.putExtra("editflag", type);
                                startActivity(intent);
                            } else if (position == 1) {
                                // Deletion only happens after the user confirms in this dialog;
                                // cancelling does nothing.
                                SimpleDialog mSimpleDialog = new SimpleDialog(context, "提示",
                                        "将删除该记录下下的所有信息数据，您确认删除吗？", "取消", "确定", true);
                                mSimpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                                    @Override
                                    public void onMySure() {
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // The delete runs on a new worker thread; the
                                                // follow-up work is posted back to the main thread
                                                // through handler.
                                                udb.deleteRecords(checkrecord.getId());
                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // Event HZ_DETAIL makes this screen's observer reload the
                                                        // list through getData.
                                                        AppObserverUtils.notifyDataChange(WZYSApplication.HZ_DETAIL, null, null);
                                                        // After the HZ_DETAIL reload is triggered, the plan
                                                        // entry for this record's material is updated with
                                                        // false, another change event is posted, and the
                                                        // main badge is recounted.
                                                        udb.updatePlanDetail(checkrecord.getT_chapterID(), projectId, false);
                                                        AppObserverUtils.notifyDataChange(102008, null, null);
                                                        setDjzNum(mDjzNumTv, 0);
                                                    }
                                                });


                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void onMyCancle() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void myCancleClick(String cancleStr) {

                        }
                    });
                    // Returning true consumes the long press, so the row's click
                    // listener does not fire when the finger lifts.
                    return true;
                }
            });
            // A tap on a row opens the screen that fits its progress; progress 4 goes back into
            // the sampling flow with this record.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //待见证状态
                    if (progress == 4) {
                        // The record id is passed as "jzqyRecordId" with intentFlag 1, and this
                        // screen finishes as it does for a new sampling.
                        Intent intent = new Intent(HzDetailActivity.this, ChooseSimpleActivity.class);
                        intent.putExtra("jzqyRecordId", checkrecord.getId());
                        intent.putExtra("intentFlag", 1);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // initFlag is true only for a 10-character time with progress 1 or 2, and
                    // false for any other combination.
                    boolean initFlag = !TextUtils.isEmpty(entrytime) && entrytime.length() == 10
                            && (progress == 1 || progress == 2);

                    // Every other progress opens report entry for this record, passing flag to say
                    // whether it is a 10-character time with progress 1 or 2.
                    Intent intent = new Intent(HzDetailActivity.this, ReportInputActivity.class);
                    intent.putExtra("checkrecordId", checkrecord.getId());
                    intent.putExtra("project_id", checkrecord.getProjectID());
                    intent.putExtra("material_id", checkrecord.getT_chapterID());
                    intent.putExtra("flag", initFlag);
                    startActivity(intent);
                }
            });
            // The returned view keeps the listeners just set, which replace those of any earlier
            // row the view showed.
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView sampling_name, sPoint, reportentrytime, date;
            ImageButton ibtn_upload;
            LinearLayout ll_check_list;
            View title;
            ImageView iv_user_icon;
        }

    }
}
