/*
 * Shows the construction stage of each sub-project of the current project, lets the user attach
 * photos to each stage, saves everything to the local database, and uploads it to the server.
 * Stages are first fetched from the server, saved locally together with any server photos, and
 * then read back from the database into the RecyclerView through GetMonomerStageTask. Background
 * threads and tasks talk back to the UI only by sending numbered messages to mHandler.
 * Application-wide observers start the photo, reload and reset actions, and they share
 * mItemTakePhotoPosition and photoPaths with the handler. After a successful upload, getStage
 * decides which screen comes next.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.ConstructionStageAdapter;
import com.ixvivel.cloudzljc.bean.ConstructionStage;
import com.ixvivel.cloudzljc.bean.MonomerStage;
import com.ixvivel.cloudzljc.bean.ProCompleteInfo;
import com.ixvivel.cloudzljc.bean.StagePhoto;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZlbzhSystemDBOperation;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.net.bean.GetSingleList;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工阶段选择
 */
public class ConstructionStageActivity extends BaseActivity {

    /**
     * One ConstructionStage per sub-project, rebuilt by each GetMonomerStageTask run; the adapter,
     * the photo messages and the upload all read this list by index.
     */
    private List<ConstructionStage> mMonomers;
    private ConstructionStageAdapter mAdapter;
    private Project mProject;
    /**
     * Check period kind from the intent: "1" looks up the score check by month and "2" by quarter;
     * the same value is sent with the upload.
     */
    private String mType;
    private TextView tvCheckExposition;
    private int position;
    private RecyclerView mMonomerRcv;
    /**
     * Identifier of the score check record that links every saved stage and photo; taken from the
     * intent, or from the database, or newly generated.
     */
    private String scoreCheckID;
    private UserDBHelperZLJC mUdb;
    private ProCompleteInfo proCompleteInfo;
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Adapter index of the item whose photo is being added or viewed; the observers set it before
     * the camera, gallery or picture viewer opens, and messages 546 and 547 read it.
     */
    private int mItemTakePhotoPosition = 0;
    /**
     * Distinct stage values of all items, filled by getStage; index 0 is only meaningful when
     * getStage found exactly one distinct value.
     */
    private List<String> stageValues = new ArrayList<>();
    /**
     * Distinct monomer types of all items, filled by getStage and passed on to
     * ItemsSelectActivity.
     */
    private List<String> monomerTypes = new ArrayList<>();
    private boolean isAllEnd = false;//是否所有子项都停工或竣工
    /**
     * Month or quarter identifier from the intent, stored with the score check row when the user
     * goes on.
     */
    private String mMonthOrSeasonId;
    /**
     * Photo paths of the item being viewed: sent to PictureActivity, then replaced by the paths
     * that PictureActivity returns.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Upload flag of the score check read from the database; when it is 1 photos cannot be deleted
     * in the viewer and the local stage rows are not rewritten before the upload.
     */
    private int upload = 0;
    /**
     * Horizontal progress dialog shown while server stages are parsed and passed to each picture
     * download; message 257 dismisses it.
     */
    private ProgressDialog pd;
    /**
     * Kept so onDestroy can unregister these two observers by listener instance.
     */
    private ObserverListener mConstructionStage2Observer, mConstructionStageObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_stage);
        initView();
    }

    /**
     * Works out the score check ID, wires up the views, starts the server fetch and registers the
     * observers that the adapter and other screens notify.
     */
    private void initView() {
        this.setTitle("施工阶段");
        mUdb = UserDBHelperZLJC.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        scoreCheckID = getIntent().getStringExtra("scoreCheckId");
        mMonthOrSeasonId = getIntent().getStringExtra("monthOrSeasonId");
        mType = getIntent().getStringExtra("type");
        //按月份（类型1）或季度（类型2）查找已有的复查编号
        if (TextUtils.isEmpty(scoreCheckID)) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            if (mType.equals("1")) {
                String currentMonth = TimeUtil.longToDate7(System.currentTimeMillis());
                scoreCheckID = mUdb.getScoreCheckID(currentMonth, year + "", Constants.PROJECT_ID, Constants.USER_ID);
            } else if (mType.equals("2")) {
                // Calendar.MONTH is zero-based, so 1 is added to get months 1 to 12.
                int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                // Rounds month/3 up: for May (5), 5/3 = 1 and 5%3 = 2 > 0, so the quarter is 2;
                // for March (3), 3/3 = 1 and the remainder is 0, so the quarter is 1.
                int quarter = (currentMonth / 3) + ((currentMonth % 3) > 0 ? 1 : 0);
                scoreCheckID = mUdb.getScoreCheckID(quarter + "", year + "", Constants.PROJECT_ID, Constants.USER_ID);
            }
        }

        // No record was passed in or found, so a new random UUID starts a new score check.
        if (TextUtils.isEmpty(scoreCheckID)) {
            scoreCheckID = UUID.randomUUID().toString().trim();
        }

        mMonomerRcv = (RecyclerView) this.findViewById(R.id.recyclerView);
        tvCheckExposition = (TextView) this.findViewById(R.id.tv_check_exposition);
        this.tvCheckExposition.setOnClickListener(this);
        mMonomerRcv.setLayoutManager(new LinearLayoutManager(context));
        this.findViewById(R.id.btn_next).setOnClickListener(this);
        // The upload state has to be read before the adapter is created, because the adapter and
        // the photo viewer both receive it.
        upload = mUdb.getScoreCheckUpload(scoreCheckID);
        mMonomers = new ArrayList<>();
        // The list starts empty and is replaced only when a GetMonomerStageTask finishes, which
        // the fetch starts through message 257.
        getMonomerStageFromNet();
        // Resets the completion explanation: deletes the project's stored completion info, redraws
        // the current items, and hides the explanation entry.
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE_2, mConstructionStage2Observer = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                mUdb.deleteProCompleteByProId(Constants.PROJECT_ID);
                if (mAdapter == null) {
                    mAdapter = new ConstructionStageAdapter(context, mMonomers, upload);
                    mMonomerRcv.setAdapter(mAdapter);
                } else {
                    mAdapter.frushData(mMonomers);
                }
                proCompleteInfo = null;
                tvCheckExposition.setVisibility(View.GONE);
            }
        });
        // Reloads the items from the database whenever another screen reports that a stage
        // changed.
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE, mConstructionStageObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                new GetMonomerStageTask().execute();
            }
        });
        // Opens PictureActivity for the tapped item's photos with request code 100; the edited
        // list comes back in onActivityResult.
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_MOMOMER_PHOTO, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                // This clears the old list object before the field is pointed at the list from the
                // event bundle.
                photoPaths.clear();
                photoPaths = data.getStringArrayList("path");
                mItemTakePhotoPosition = data.getInt("itemPosition");
                Intent intent = new Intent(context, com.ixvivel.commonlib.activity.PictureActivity.class);
                if (upload == 1) {
                    intent.putExtra("deleteAble", false);
                } else {
                    intent.putExtra("deleteAble", true);
                }
                intent.putStringArrayListExtra("paths", photoPaths);
                startActivityForResult(intent, 100);
            }
        });
        // Stores the tapped item and offers camera or gallery; the menu is shown only while this
        // activity has window focus, so events that arrive while another screen is in front do
        // nothing.
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_POSITION, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                mItemTakePhotoPosition = data.getInt("itemPosition");
                if (ConstructionStageActivity.this.hasWindowFocus()) {
                    new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).
                            setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                @Override
                                public void myListItemClick(int position, String title) {
                                    // Choice 0 is the camera and any other choice the gallery;
                                    // CreateBmpFactory's result comes back through
                                    // onActivityResult.
                                    if (position == 0) {
                                        mCreateBmpFactory.OpenCamera();
                                    } else {
                                        mCreateBmpFactory.OpenGallery();
                                    }
                                }

                                @Override
                                public void myCancleClick(String title) {
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for the two request codes handled by CreateBmpFactory are turned into a file
        // path; a non-empty path is sent to the handler as message 546, which adds the photo to
        // the current item.
        if (mCreateBmpFactory != null && (requestCode == 321 || requestCode == 320)) {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        Message message = new Message();
                        message.obj = path;
                        message.what = 546;
                        mHandler.sendMessage(message);
                    }
                }
            });
        } else if (requestCode == 100 && resultCode == 200) {
            // PictureActivity returned (code 100, result 200) with the paths still kept; message
            // 547 removes the photos the user deleted.
            photoPaths = data.getStringArrayListExtra("paths");
            Message message = new Message();
            message.what = 547;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Loads the parent project synchronously, because parseSingleList and later steps read
     * mProject.ItemType, and then asks the server for the stage list on a new thread.
     */
    private void getMonomerStageFromNet() {
        mProject = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
        new Thread() {
            @Override
            public void run() {
                MobileEduServiceNew.getInstance(context).getConstructionStageList(Constants.PROJECT_ID, new RequestCallBackModel() {
                    @Override
                    public void onSuccess(String arg0, String tag) {
                        super.onSuccess(arg0, tag);
                        // A non-zero result code and a network failure both end in message 258,
                        // which only shows a toast; nothing is loaded from the database in that
                        // case.
                        if (code == 0) {
                            parseSingleList(data);
                        } else {
                            Message message = new Message();
                            message.what = 258;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailed(VolleyError volleyError) {
                        Message message = new Message();
                        message.what = 258;
                        mHandler.sendMessage(message);
                    }
                }, "GetSingleList");
            }
        }.start();
    }

    /**
     * Converts the server JSON array into MonomerStage rows, saves each row locally, and then
     * either starts a picture download (260) or asks for a reload (257).
     */
    private void parseSingleList(String str) {
        // An empty response or an empty array still sends 257, so the list is read from whatever
        // the database already has.
        if (TextUtils.isEmpty(str)) {
            Message message = new Message();
            message.what = 257;
            mHandler.sendMessage(message);
        } else {
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置ProgressDialog样式
            pd.setMessage("正在获取最新施工阶段信息");
            pd.setCancelable(false);
            pd.show();
            try {
                JSONArray array = new JSONArray(str);
                if (array.length() == 0) {
                    Message message = new Message();
                    message.what = 257;
                    mHandler.sendMessage(message);
                } else {
                    // One message is sent per element, so a list of n items leads to n reloads or
                    // downloads, each of which ends in message 257 and another GetMonomerStageTask
                    // run.
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject jo = array.getJSONObject(j);
                        GetSingleList.Data info = new GetSingleList.Data();
                        Gson gson = new Gson();
                        // Each array element is re-serialised and mapped by Gson onto
                        // GetSingleList.Data, which supplies ID, UnitProjectName, ConstructState
                        // and Photo.
                        info = gson.fromJson(jo.toString(), info.getClass());
                        MonomerStage monomerStage = new MonomerStage();
                        // Each parse gives the row a new random ID; the server's ID goes into
                        // MonomerId, and that is the field used to match rows to sub-projects.
                        monomerStage.setId(UUID.randomUUID().toString());
                        monomerStage.setMonomerId(info.ID);
                        monomerStage.setMonomerName(info.UnitProjectName);
                        monomerStage.setMonomerType("");
                        monomerStage.setProjectType(mProject.ItemType + "");
                        monomerStage.setStageId("");
                        monomerStage.setStages(ZlbzhSystemDBOperation.getInstance().getStages(mProject.ItemType));
                        // Looks up the display name for the server's stage value among the stages
                        // defined for the project type; if nothing matches, no name is set here.
                        for (int m = 0; m < monomerStage.getStages().size(); m++) {
                            if (info.ConstructState != null && info.ConstructState.equals(monomerStage.getStages().get(m).getStageValue())) {
                                monomerStage.setStageName(monomerStage.getStages().get(m).getStageName());
                                break;
                            }
                        }
                        // A missing state defaults to stage value "1" with the preparation-stage
                        // name, the same default that getNewMonomerStage uses.
                        if (TextUtils.isEmpty(info.ConstructState)) {
                            monomerStage.setStageValue("1");
                            monomerStage.setStageName("施工前准备阶段");
                        } else {
                            monomerStage.setStageValue(info.ConstructState);
                        }
                        monomerStage.setUserId(Constants.USER_ID);
                        monomerStage.setScoreCheckID(scoreCheckID);
                        mUdb.insertMonomerStage(monomerStage);
                        String picPath = info.Photo;
                        // Photo holds one or more comma-separated URLs; the row is passed in the
                        // bundle so the download can link each photo to it.
                        if (!TextUtils.isEmpty(picPath)) {
                            Message message = new Message();
                            message.what = 260;
                            Bundle bundle = new Bundle();
                            bundle.putString("picUrl", picPath);
                            bundle.putSerializable("monomerStage", monomerStage);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 257;
                            mHandler.sendMessage(message);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed array still sends 257, so the screen falls back to the database
                // contents.
                e.printStackTrace();
                Message message = new Message();
                message.what = 257;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Replaces the locally stored photos of one sub-project with the pictures at the
     * comma-separated URLs, and then asks for a reload.
     */
    private void donwloadPictures(final MonomerStage monomerStage, final String picurl) {


        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the downloads, so old photo rows for this monomer
                // ID are gone before the new ones are inserted.
                mUdb.deleteStagePghoto(monomerStage.getMonomerId());
            }

            @Override
            protected Void doInBackground(Void... params) {
                // For example "u1,u2" gives two downloads and up to two photo rows; one empty URL
                // still counts as one entry.
                String[] urls = picurl.split(",");
                for (int i = 0; i < urls.length; i++) {
                    String currentURL = urls[i];
                    String savePath = FileUtil.getFileName(currentURL);
                    String savedPath = null;
                    try {
                        // The progress dialog is passed to the download call; each stored photo
                        // gets the row's ID as Pid, its stage value, and upload flag "0".
                        savedPath = MobileEduServiceNew.getInstance(context).downPicture(currentURL, savePath, pd);
                        StagePhoto sp = new StagePhoto();
                        sp.setId(UUID.randomUUID().toString());
                        sp.setPid(monomerStage.getId());
                        sp.setMonomerId(monomerStage.getMonomerId());
                        sp.setPath(savedPath);
                        sp.setStageValue(monomerStage.getStageValue());
                        sp.setUserId(Constants.USER_ID);
                        sp.setUpload("0");
                        mUdb.insertMonomerStagePghoto(sp);

                    } catch (Exception e) {
                        // A failed download skips only that picture; the loop goes on and the
                        // reload still happens.
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Message 257 dismisses the progress dialog and reloads from the database, so the
                // downloaded photos appear in the list.
                Message message = new Message();
                message.what = 257;
                mHandler.sendMessage(message);
            }

        }.execute();


    }

    /**
     * The next button checks photos, saves locally and uploads; the explanation link opens the
     * completion explanation screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.btn_next == v.getId()) {
            // Every item needs at least one photo; the first item without photos stops the whole
            // action with a toast.
            for (ConstructionStage constructionStage : mMonomers) {
                List<StagePhoto> monomerPhotos = constructionStage.getMonomerStage().getMonomerPhotos();
                if (monomerPhotos == null || monomerPhotos.size() == 0) {
                    ToastUtil.showToast(context, "请添加照片");
                    return;
                }
            }
            // Local rows are rewritten only while the score check is not marked uploaded (upload
            // != 1).
            if (upload != 1) {
                // Saves the score check header before its stage rows, which carry the same
                // scoreCheckID.
                mUdb.insertScoreCheck_new(scoreCheckID, Constants.PROJECT_ID, mMonthOrSeasonId, mType);
                for (ConstructionStage mMonomer : mMonomers) {
                    mMonomer.getMonomerStage().setScoreCheckID(scoreCheckID);
                    mMonomer.getMonomerStage().setProjectType(mProject.ItemType);
                    mMonomer.getMonomerStage().setMonomerType("");
                    mUdb.insertMonomerStage(mMonomer.getMonomerStage());
                    List<StagePhoto> photos = mMonomer.getMonomerStage().getMonomerPhotos();
                    //添加监督检查现场照片
                    mUdb.deleteStagePghoto(mMonomer.getMonomerStage().getMonomerId());
                    // Stored photos for each monomer are deleted and the in-memory list is
                    // inserted again, so photos removed in the viewer do not stay in the database.
                    if (photos != null) {
                        for (StagePhoto photo : photos) {
                            mUdb.insertMonomerStagePghoto(photo);
                        }
                    }
                }
            }
            // The network work runs off the UI thread; the results come back only as message 274
            // (failure, with text) or 275 (success).
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    showConnectionProgressUpload();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    List<Project> projects = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
                    mProject.setUnitProject(projects);
                    boolean isNeedUpload = false;
                    // The project is sent again first if the parent or any sub-project still has
                    // uploaded == 0; its callback marks it uploaded or reports failure.
                    if (mProject != null && mProject.getUploaded() == 0) {
                        isNeedUpload = true;
                    } else {
                        if (projects != null && projects.size() > 0) {
                            for (int i = 0; i < projects.size(); i++) {
                                if (projects.get(i).getUploaded() == 0) {
                                    isNeedUpload = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isNeedUpload) {
                        String jsonStr = CreateJsonUtil.getUploadProjectJson_XMXT(mProject);
                        MobileEduServiceNew.getInstance(context).uploadProject_new(jsonStr, "uploadProjectNew", uploadProjectCallBack);
                    }
                    // The current year and the one-based month go with the stage upload, whatever
                    // the period type.
                    Calendar cale = null;
                    cale = Calendar.getInstance();
                    int y = cale.get(Calendar.YEAR);
                    int m = cale.get(Calendar.MONTH) + 1;
                    //上传
                    JSONArray array = new JSONArray();
                    // Builds one JSON object per item with its monomer ID, name, stage value and
                    // images; an empty DTBM is always sent.
                    for (int j = 0; j < mMonomers.size(); j++) {
                        MonomerStage info = new MonomerStage();
                        info = mMonomers.get(j).getMonomerStage();
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("ID", info.getMonomerId());
                            jo.put("DTBM", "");
                            jo.put("DTMC", info.getMonomerName());
                            jo.put("StageName", info.getStageValue());
                            String path = "";
                            // Photos are base64-encoded and joined with commas; a photo that
                            // throws IOException stops the upload and reports failure.
                            for (int i = 0; i < info.getMonomerPhotos().size(); i++) {
                                try {
                                    if (i == 0) {
                                        path = CloudPlatformUtil.bitmapToBase64(info.getMonomerPhotos().get(i).getPath());
                                    } else {
                                        path += "," + CloudPlatformUtil.bitmapToBase64(info.getMonomerPhotos().get(i).getPath());
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Message message = new Message();
                                    message.what = 274;
                                    message.obj = "上传失败，请重试！";
                                    mHandler.sendMessage(message);
                                    return null;
                                }
                            }
                            jo.put("imagelist", path);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        array.put(jo);
                    }
                    // Sends the whole array in one request; success code 0 gives message 275, and
                    // any other code or a network error gives 274.
                    MobileEduServiceNew.getInstance(context).uploadConstructionStageList(Constants.PROJECT_ID, mType, y + "", m + "", array.toString(), "SetSingleList", new RequestCallBackModel() {
                        @Override
                        public void onSuccess(String arg0, String tag) {
                            super.onSuccess(arg0, tag);
                            if (code == 0) {
                                Message message = new Message();
                                message.what = 275;
                                message.obj = "上传成功！";
                                mHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 274;
                                message.obj = "上传失败，请重试！";
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailed(VolleyError volleyError) {
                            super.onFailed(volleyError);
                            Message message = new Message();
                            message.what = 274;
                            message.obj = "上传失败，请重试！";
                            mHandler.sendMessage(message);
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (v.getId() == R.id.tv_check_exposition) {
            // initFlag 0 opens the explanation for a work stop (stage value "-1") and 1 opens the
            // one for completion; stageValues has been filled by getStage when the entry became
            // visible.
            Intent intent = new Intent(this, ProCompleteActivity.class);
            if (TextUtils.equals(stageValues.get(0), "-1")) {
                intent.putExtra("initFlag", 0);
            } else {
                intent.putExtra("initFlag", 1);
            }
            startActivity(intent);
        }
    }

    /**
     * Callback for the project upload only: on code 0 it updates the project's state and uploaded
     * flag locally, otherwise it reports failure through message 274.
     */
    private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
        @Override
        public void onSuccess(String arg0, String tag) {
            super.onSuccess(arg0, tag);
            if (tag.equals("uploadProjectNew")) {
                if (code == 0) {
                    mUdb.updateProjectState(Constants.PROJECT_ID);
                    mUdb.updateProjectuploaded(Constants.PROJECT_ID);
                } else {
                    Message message = new Message();
                    message.what = 274;
                    message.obj = "上传失败，请重试！";
                    mHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Default stage row for a sub-project with no saved stage: new ID, empty photo list, stage
     * value "1" with the preparation-stage name.
     */
    private MonomerStage getNewMonomerStage(Project project) {
        MonomerStage monomerStage = new MonomerStage();
        monomerStage.setId(UUID.randomUUID().toString());
        monomerStage.setMonomerId(project.getId());
        monomerStage.setMonomerName(project.getProjectName());
        monomerStage.setMonomerPhotos(new ArrayList<StagePhoto>());
        monomerStage.setMonomerType("");
        monomerStage.setProjectType(project.ItemType + "");
        monomerStage.setStageId("");
        monomerStage.setStageName("施工前准备阶段");
        // The stage options come from the activity field mProject, the parent project, while
        // projectType comes from the project passed in.
        monomerStage.setStages(ZlbzhSystemDBOperation.getInstance().getStages(mProject.ItemType));
        monomerStage.setStageValue("1");
        monomerStage.setUserId(Constants.USER_ID);
        monomerStage.setScoreCheckID(scoreCheckID);
        monomerStage.setOldStageValues("");
        return monomerStage;
    }

    /**
     * Rebuilds the item list from the database off the UI thread: one entry for each sub-project
     * of the current project, with its saved stage or a default one.
     */
    private class GetMonomerStageTask extends AsyncTask<Void, Void, Void> {

        /**
         * A new instance is created for each run, so each run fills its own list, and the results
         * of one run cannot mix with another's.
         */
        private final List<ConstructionStage> mLoadedMonomers = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            // Builds a new list instead of clearing the old one; onPostExecute hands the new list
            // to the adapter.
            proCompleteInfo = mUdb.getProCompleteInfo(Constants.PROJECT_ID);
            // Without sub-projects the list stays empty and the screen shows no items.
            List<Project> mMonomerList = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
            if (mMonomerList != null && mMonomerList.size() > 0) {
                List<MonomerStage> stageList = mUdb.getMonomerStage(mMonomerList, mProject.ItemType + "");
                // Inside this loop mProject is the sub-project from the loop and hides the
                // activity field of the same name.
                for (final Project mProject : mMonomerList) {
                    ConstructionStage monomerInfo = new ConstructionStage();
                    monomerInfo.setMonomer(mProject);
                    if (stageList != null && stageList.size() > 0) {
                        // Starts with a default stage and replaces it with the first saved row
                        // whose MonomerId equals the sub-project ID; for example, saved rows for A
                        // and C with sub-projects A, B, C give B the default.
                        monomerInfo.setMonomerStage(getNewMonomerStage(mProject));
                        for (MonomerStage ms : stageList) {
                            if (TextUtils.equals(ms.getMonomerId(), mProject.getId())) {
                                monomerInfo.setMonomerStage(ms);
                                break;
                            }
                        }
                    } else {
                        monomerInfo.setMonomerStage(getNewMonomerStage(mProject));
                    }
                    mLoadedMonomers.add(monomerInfo);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The field is assigned on the UI thread, and the adapter is created on the first run
            // and refreshed on later runs.
            mMonomers = mLoadedMonomers;
            if (mAdapter == null) {
                mAdapter = new ConstructionStageAdapter(context, mMonomers, upload);
                mMonomerRcv.setAdapter(mAdapter);
            } else {
                mAdapter.frushData(mMonomers);
            }

            //所有子项停工或竣工且已有说明时，显示检查说明入口
            getStage();
            // The entry shows only when every item is in the same final stage and a completion
            // record exists; the label depends on whether that stage is a stop ("-1").
            if (isAllEnd && proCompleteInfo != null) {
                tvCheckExposition.setVisibility(View.VISIBLE);
                if ("-1".equals(stageValues.get(0))) {
                    tvCheckExposition.setText("查看停工说明");
                } else {
                    tvCheckExposition.setText("查看竣工验收说明");
                }
            } else {
                tvCheckExposition.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Receives the numbered messages from background threads and activity results, and runs them
     * on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {//拍照结束
                String path = (String) msg.obj;
                // Builds the photo for the item chosen through UPDATE_POSITION and appends it to
                // that item's photo list in memory; it is saved only when the user goes on.
                MonomerStage mMonomer = mMonomers.get(mItemTakePhotoPosition).getMonomerStage();
                StagePhoto photo = new StagePhoto();
                photo.setId(UUID.randomUUID().toString());
                photo.setPid(mMonomer.getId());
                photo.setMonomerId(mMonomer.getMonomerId());
                photo.setPath(path);
                photo.setStageValue(mMonomer.getStageValue());
                photo.setUserId(Constants.USER_ID);
                photo.setUpload("0");
                mMonomers.get(mItemTakePhotoPosition).getMonomerStage().getMonomerPhotos().add(photo);
                mAdapter.frushData(mMonomers);
            } else if (msg.what == 547) {//查看图片时删除的照片从列表中移除
                // Finds which photos were deleted in the viewer: the current paths minus the
                // returned paths. For example, current [a, b, c] with returned [a, c] leaves [b],
                // and photo b is removed.
                List<StagePhoto> allPhotos = mMonomers.get(mItemTakePhotoPosition).getMonomerStage().getMonomerPhotos();
                List<String> localPaths = new ArrayList<>();
                if (photoPaths != null && allPhotos != null) {
                    for (StagePhoto stagePhoto : allPhotos) {
                        localPaths.add(stagePhoto.getPath());
                    }
                }
                // If PictureActivity returned no list, this call receives null.
                localPaths.removeAll(photoPaths);
                for (int i = 0; i < localPaths.size(); i++) {
                    // Walks the list from the end, so removing an element does not move the
                    // elements that have not been checked yet.
                    for (int j = allPhotos.size() - 1; j < allPhotos.size() && j > -1; j--) {
                        if (localPaths.get(i).equals(allPhotos.get(j).getPath())) {
                            allPhotos.remove(allPhotos.get(j));
                        }
                    }
                }
                mMonomers.get(mItemTakePhotoPosition).getMonomerStage().setMonomerPhotos(allPhotos);
                mAdapter.frushData(mMonomers);
            } else if (msg.what == 257) {
                // Ends a load or download step and reloads the items from the database; the dialog
                // may not exist when the server returned nothing.
                if (pd != null)
                    pd.dismiss();
                new GetMonomerStageTask().execute();
            } else if (msg.what == 258) {
                ToastUtil.showToast(context, "获取施工阶段信息失败");

            } else if (msg.what == 259) {
                // Dismisses the dialog without a null check, unlike message 257.
                pd.dismiss();

            } else if (msg.what == 260) {
                // Starts the picture download for the row that parseSingleList passed in the
                // bundle.
                Bundle bundle = msg.getData();
                String picPath = bundle.getString("picUrl");
                MonomerStage ms = (MonomerStage) bundle.get("monomerStage");
                donwloadPictures(ms, picPath);

            } else if (msg.what == 274) {
                // Shows the failure text that came with the message and closes the upload
                // progress.
                String message = (String) msg.obj;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                closeConnectionProgress();
            } else if (msg.what == 275) {
                // Stages are summarised again after the upload, because the items may have changed
                // since the last load.
                closeConnectionProgress();
                getStage();
                Intent intent = null;
                // If not every item is in a final stage, the completion state is set to "1" and
                // the flow goes on to item selection with the stage types.
                if (!isAllEnd) {
                    mUdb.updateProCompleteState(Constants.PROJECT_ID, "1");
                    intent = new Intent(ConstructionStageActivity.this, ItemsSelectActivity.class);
                    intent.putExtra("scoreCheckID", scoreCheckID);
                    intent.putExtra("projectType", mProject.ItemType);
                    intent.putExtra("upload", upload);
                    intent.putStringArrayListExtra("monomerTypes", (ArrayList<String>) monomerTypes);
                } else if (isAllEnd) {
                    if (proCompleteInfo != null) {
                        // When all items are stopped and an explanation exists, the flow goes to
                        // the detail screen; when all are completed and an explanation exists, the
                        // activity simply closes.
                        if (stageValues.get(0).equals("-1")) {
                            intent = new Intent(ConstructionStageActivity.this, ZlbzhDetailActivity.class);
                        } else {
                            finish();
                            return;
                        }
                    } else {
                        // When all items have ended but there is no explanation yet, the
                        // explanation screen opens with initFlag 0 for a stop and 1 for
                        // completion.
                        intent = new Intent(ConstructionStageActivity.this, ProCompleteActivity.class);
                        if ("-1".equals(stageValues.get(0))) {
                            intent.putExtra("initFlag", 0);
                        } else {
                            intent.putExtra("initFlag", 1);
                        }
                    }
                }
                // Every target screen receives the distinct stage values and the score check ID as
                // recordId.
                intent.putStringArrayListExtra("stageValues", (ArrayList<String>) stageValues);
                intent.putExtra("recordId", scoreCheckID);
                startActivity(intent);
            }
        }
    };

    //汇总各子项的施工阶段和类型，并判断是否所有子项都已停工或竣工
    private void getStage() {
        // Resets the shared summary so that each call reflects only the current items.
        stageValues.clear();
        monomerTypes.clear();
        isAllEnd = false;
        List<MonomerStage> monomerStages = new ArrayList<>();
        for (ConstructionStage monomer : mMonomers) {
            monomerStages.add(monomer.getMonomerStage());
        }
        if (monomerStages.size() > 0) {
            for (MonomerStage monomerStage : monomerStages) {
                stageValues.add(monomerStage.getStageValue());
                monomerTypes.add(monomerStage.getMonomerType());
            }
        }
        // Removing duplicates loses the order, so index 0 has a defined meaning only when one
        // value remains; for example ["7","7"] becomes ["7"] and ["-1","7"] stays two values.
        stageValues = removeDuplicate(stageValues);
        monomerTypes = removeDuplicate(monomerTypes);
        //所有的子项停工或竣工结束
        if (stageValues != null && stageValues.size() == 1) {
            //类型1 停工（-1）或竣工（7）
            if (TextUtils.equals("1", mProject.ItemType)) {
                // For project type "1", the final stages are stop "-1" and completion "7"; an
                // empty item list never sets isAllEnd.
                if (stageValues.get(0).equals("-1") || stageValues.get(0).equals("7")) {
                    isAllEnd = true;
                }
            } else if (TextUtils.equals("2", mProject.ItemType)) {
                // For project type "2", completion is stage "4" instead of "7".
                if (stageValues.get(0).equals("-1") || stageValues.get(0).equals("4")) {
                    isAllEnd = true;
                }
            }
        }
    }

    //去除List中多余的重复元素
    public static List removeDuplicate(List list) {
        // Changes and returns the same list: its contents are replaced by the set's elements, in
        // HashSet iteration order.
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    /**
     * Removes the four observers registered in initView; the two photo observers are removed by
     * key alone, the two stage observers by key and listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_MOMOMER_PHOTO);
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_POSITION);
        AppObserverUtils.unregisterObserver(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE_2, mConstructionStage2Observer);
        AppObserverUtils.unregisterObserver(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE, mConstructionStageObserver);
    }
}
