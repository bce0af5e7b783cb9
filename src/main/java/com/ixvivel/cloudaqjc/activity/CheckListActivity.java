/*
 * Lists a project's daily safety checks from the local database in pages of 20, grouped under date
 * headers, and lets the user open, edit, delete or start checks. From each row it can upload the
 * check record or push the check result and its photos to the server. Each upload or push runs its
 * request building on a background thread. The network callbacks turn each outcome into a numbered
 * message for mHnadler, which shows toasts, updates upload or push state in the database and
 * refreshes the list. The fields normalCheckId, checkResultID, pushPictures and the photo counters
 * carry state from the button handlers to those callbacks, so they must be set before the request
 * is sent.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.net.bean.CheckData;
import com.ixvivel.cloudaqjc.net.bean.DwgInfo;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.bean.OwnerInfo;
import com.ixvivel.xmxtcommonlib.net.bean.PushNormalCheckInfo;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CheckListActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private AqjcUserDBOperation udb;
    private List<CheckResult> mResults;
    private PullToRefreshListView pull_to_refresh_listview;
    private ListView elv_check_list;
    /**
     * Page size used for every database query here and as the test for whether more rows may
     * exist.
     */
    private static final int pagerCount = 20; //每页查询条数
    /**
     * One-based page index of the last page appended to mResults; reset to 1 on every create and
     * resume.
     */
    private int pager = 1; //从第一页开始
    private ImageView iv_random_checks;
    private ImageView iv_item_check;
    private String projectId;
    private String projectName;
    private String checkDate;
    private CheckListAdapter mCheckListAdapter;
    private View mNoDataView;
    private TextView mTvNoData;
    /**
     * Normal-check id resolved from the tapped check result in uploadNormalCheck; the upload
     * callbacks build their payload from it and message 273 marks it uploaded.
     */
    private String normalCheckId = "";
    /**
     * Id of the check result whose push button was tapped; messages 275 and 277 mark this row as
     * pushed.
     */
    private String checkResultID = "";//=========带有反馈信息的================
    /**
     * Photos of the check being pushed, loaded on the push thread before the owner-info request is
     * sent, so message 275 sees this check's photos.
     */
    List<Bean_CheckPicture> pushPictures;

    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * looper and handleMessage can touch views. Callbacks post here instead of updating the UI
     * themselves.
     */
    private Handler mHnadler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Check upload accepted: mark the normal check as uploaded, then refresh so getView
            // re-reads the upload icon state from the database.
            if (msg.what == 273) {
                Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                udb.updateNormalCheckState(normalCheckId);
                closeConnectionProgress();
                mCheckListAdapter.notifyDataSetChanged();
            } else if (msg.what == 274) {
                // Read from the message but not shown; the toast uses fixed retry text whatever
                // the server returned.
                String errMsg = (String) msg.obj;
                Toast.makeText(mContext, "上传失败，请重试！", Toast.LENGTH_SHORT).show();
                closeConnectionProgress();
            } else if (msg.what == 275) {
                // Owner info was pushed. If the check has photos, each is sent as its own request
                // and completion is decided later in the pushPhotoData callback. With no photos
                // the push is finished here.
                if (pushPictures != null && pushPictures.size() > 0) {
                    // 每次推送重新计数照片请求与响应
                    requestCount = 0;
                    // respondCount is compared with requestCount and the photo count in the
                    // callback, so both must start from zero for each push round.
                    respondCount = 0;
                    // Only a failed photo response sets this false; it is reset here so a failure
                    // in an earlier round does not block this one.
                    success = true;
                    for (int i = 0; i < pushPictures.size(); i++) {
                        // While success is false the remaining photos are not sent, and a failure
                        // toast is shown once per skipped photo.
                        if (success) {
                            String pictureID = pushPictures.get(i).getPictureID();//图片的ID
                            String checkID = pushPictures.get(i).getCheckID();//检查记录ID
                            String jsonText = "";
                            try {
                                // The photo file at the stored path is sent as Base64 text.
                                jsonText = CloudPlatformUtil.bitmapToBase64(pushPictures.get(i).getPicturePath());
                            } catch (IOException e) {
                                // On a read failure, placeholder text is sent so the request still
                                // goes out and the counts can still match.
                                jsonText = "照片转化失败，请联系app开发人员";
                                e.printStackTrace();
                            }
                            // Counted before the call so that respondCount can never reach
                            // requestCount before every request of this round has been counted.
                            requestCount++;
                            MobileEduServiceNew.getInstance(context).pushFeedBackPhotos(pictureID, checkID, jsonText, "pushPhotoData", uploadAQNormalCheckCallBack);
                        } else {
                            showShortToast("推送失败,请重试！");
                            closeConnectionProgress();
                        }
                    }
                } else {
                    // Same completion steps as message 277: set pushed to 1, then reload so the
                    // row shows the disabled pushed button.
                    Toast.makeText(context, "推送成功", Toast.LENGTH_SHORT).show();
                    udb.updatePushState(checkResultID, 1);
                    // Reloads everything shown so far in one query, passing page 1 and a count of
                    // pager * pagerCount; with 3 pages loaded that is 3 * 20 = 60 rows. The
                    // adapter reads the field, so reassigning it is enough before notifying.
                    mResults = udb.getNormalChecks(projectId, 1, pager * pagerCount, Constants.USER_ID);
                    mCheckListAdapter.notifyDataSetChanged();
                    closeConnectionProgress();
                }
            } else if (msg.what == 276) {
                // Owner-info push rejected; the server response text is appended to the toast.
                String errMsg = (String) msg.obj;
                Toast.makeText(context, "推送失败" + errMsg, Toast.LENGTH_SHORT).show();
                closeConnectionProgress();
            } else if (msg.what == 277) {
                // Every photo of the round was accepted; see the count test in the pushPhotoData
                // callback.
                showShortToast("推送成功！");
                udb.updatePushState(checkResultID, 1);
                mResults = udb.getNormalChecks(projectId, 1, pager * pagerCount, Constants.USER_ID);
                mCheckListAdapter.notifyDataSetChanged();
                closeConnectionProgress();
            } else if (msg.what == 278) {
                // A photo request was rejected; the pushed flag stays 0, so the push button stays
                // enabled for a retry.
                showShortToast("推送失败,请重试！");
                closeConnectionProgress();
            }
        }
    };
    /**
     * Photo requests issued in the current push round.
     */
    private int requestCount = 0;
    private int respondCount = 0;
    /**
     * False once any photo response of the round fails; checked by the send loop in message 275.
     */
    private boolean success = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list_aqjc);
        // Besides finding views, findView loads the first page and wires the list, so it must run
        // after setContentView.
        findView();
    }

    private void findView() {
        mContext = this;
        udb = AqjcUserDBOperation.getInstance();
        // Default date passed to new checks is today's short date, fixed at creation time.
        pager = 1; //从第一页开始
        checkDate = TimeUtil.getStringDateShort();
        projectId = getIntent().getStringExtra("project_id");
        // First page for this project and the logged-in user; onResume repeats this load.
        mResults = udb.getNormalChecks(projectId, pager, pagerCount, Constants.USER_ID);
        iv_random_checks = (ImageView) findViewById(R.id.iv_random_checks);
        iv_item_check = (ImageView) findViewById(R.id.iv_item_check);
        pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_rcjc));
        // BOTH lets the user pull up for more rows; the listener below acts only on the pull-up
        // mode.
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载下一页
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
                    // Increment first so the query asks for the next page; rolled back below when
                    // that page is empty.
                    pager++;
                    List<CheckResult> results = udb.getNormalChecks(projectId, pager, pagerCount, Constants.USER_ID);
                    if (results != null && results.size() > 0) {
                        mResults.addAll(results);
                        mCheckListAdapter.notifyDataSetChanged();
                        // A short page is the last one, so further pulling is turned off. With 45
                        // rows, page 3 returns 5 rows, fewer than 20, so pulling stops.
                        if (results.size() < pagerCount)
                            pull_to_refresh_listview.setPullToRefreshEnabled(false);
                    } else {
                        // An empty page means no more rows, so pager goes back to the last page
                        // that actually returned rows.
                        pager--;
                        //=========禁用===
                        pull_to_refresh_listview.setPullToRefreshEnabled(false);
                    }
                    // Ends the refresh animation for both outcomes of the pull-up branch.
                    pull_to_refresh_listview.onRefreshComplete();
                }
            }
        });

        // Fewer than 20 rows on the first page means there is nothing more to load, so pulling is
        // disabled from the start.
        if (mResults.size() < pagerCount)
            pull_to_refresh_listview.setPullToRefreshEnabled(false);
        elv_check_list = pull_to_refresh_listview.getRefreshableView();
        iv_random_checks.setOnClickListener(this);
        iv_item_check.setOnClickListener(this);

        // Project name from the launching intent is used as the title and passed on to item
        // checks.
        projectName = getIntent().getStringExtra("project_name");
        setTitle(projectName);
        mCheckListAdapter = new CheckListAdapter();
        elv_check_list.setAdapter(mCheckListAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads from page 1, so rows added, edited or deleted
        // elsewhere appear and extra pages loaded earlier are dropped.
        pager = 1; //从第一页开始
        mResults = udb.getNormalChecks(projectId, pager, pagerCount, Constants.USER_ID);
        // Turning pulling back on only allows pulling down, so both directions are set again.
        boolean more = mResults != null && mResults.size() >= pagerCount;
        pull_to_refresh_listview.setPullToRefreshEnabled(more);
        if (more)
            pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        mCheckListAdapter.notifyDataSetChanged();
        // The empty-state view is toggled only here, after each reload; onResume always runs after
        // onCreate.
        if (mResults != null && mResults.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    private void pushOwenrInfo(final CheckResult checkResult) {
        // An empty user id means nobody is logged in; the login screen is opened and nothing is
        // pushed.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            showShortToast("您还没有登录，请先登录！");
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        if (!NetUtil.isNetWorkEnable(context)) {
            showShortToast("请检查网络");
            return;
        }
        // The progress dialog stays up until a handler message closes it.
        showConnectionProgress();
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread because it reads the database several times before
                // building the request.
                List<OwnerInfo> addInfo = new ArrayList<OwnerInfo>();
                String strInfo = "";
                OwnerInfo info = new OwnerInfo();
                // Both records get fresh random ids, so each tap produces new server records.
                info.setID(java.util.UUID.randomUUID().toString().trim());
                info.setCheckID(checkResult.getId());
                info.setPushUser(Constants.USER_ID);
                info.setUserID(Constants.USER_ID);
                info.setIsSucces(0);
                info.setDateTime(TimeUtil.getStringDateShort());
                info.setModuleType("1");//===1==标志为日常检查
                info.setType("1");//===1为业主提交整改
                // Converted to string by concatenation, as the OwnerInfo field is set from text
                // here.
                info.setIsNeedFeedBack("" + checkResult.getIsNeedFeedBack());
                addInfo.add(info);
                strInfo = JsonParse.toJson(addInfo);

                List<PushNormalCheckInfo> addPushInfo = new ArrayList<PushNormalCheckInfo>();
                String strPushInfo = "";
                // Second payload: one PushNormalCheckInfo built from the check result, its check
                // detail and the project tree, serialized as a one-element JSON list.
                PushNormalCheckInfo pinfo = new PushNormalCheckInfo();
                pinfo.setID(UUID.randomUUID().toString().trim());
                pinfo.setProjectName(Constants.PROJECT_NAME);
                pinfo.setCheckID(checkResult.getId());
                NormalCheckDetail cd = udb.getNormalCheckDetail(checkResult.getCheckDetailId());
                // The unit project name is derived from the check part text; see
                // getUnitProjectName.
                String checkPart = cd.getCheckPart();
                List<Project> projects = udb.getProjectsByPid(Constants.PROJECT_ID);
                String pName = getUnitProjectName(projects, checkPart);
                pinfo.setSingleName(pName);//==================单位工程名称==========
                pinfo.setItemName(cd.getFbfxName().toString().trim());
                pinfo.setCheckPart(checkPart);//======检查部位=========
                pinfo.setRealName(Constants.USER_NAME);
                // Check time is turned into a long and formatted again with TimeUtil.longToDate3
                // to get the pushed time format.
                pinfo.setCheckTime(TimeUtil.longToDate3(TimeUtil.dateToLongNew(checkResult.getCheckTime())));
                pinfo.setDescription(checkResult.getCheckDescription());
                pinfo.setCheckResult("" + checkResult.getCheckResult());


                pinfo.setRectification(checkResult.getRecheckRequire());
                pinfo.setStandardID(checkResult.getStandardId());
                pinfo.setStandardName(checkResult.getStandardName());
                pinfo.setStandardItem(checkResult.getStandardItem());
                pinfo.setItemContentID(cd.getItemContentId());
                pinfo.setOwnerManID(checkResult.getOwnerManId());
                // Recheck time comes from the database by check result id and is formatted with
                // TimeUtil.formatTime1.
                pinfo.setReCheckTime(TimeUtil.formatTime1(udb.getRecheckTime(checkResult.getId())));
                addPushInfo.add(pinfo);
                strPushInfo = JsonParse.toJson(addPushInfo);

                //========取出需要推送的照片==========
                pushPictures = udb.getPicturesByCheckId(checkResult.getId());
                // Response is routed by the method tag MessagePush to message 275 or 276.
                MobileEduServiceNew.getInstance(context).pushOwnerInfo(strInfo, strPushInfo, "MessagePush", uploadAQNormalCheckCallBack);
            }
        }.start();

    }

    /**
     * Returns the name of a project whose name occurs inside the check part text, or an empty
     * string when the list is null or empty or nothing matches. When several match, the last one
     * in the list wins.
     */
    private String getUnitProjectName(List<Project> projects, String Check_part) {
        String pName = "";
        if (projects != null && projects.size() > 0) {
            for (Project p : projects) {
                // Substring test, so projects "Block A" and "Block B" with check part "Block B
                // floor 3" give "Block B".
                if (Check_part.contains(p.getProjectName())) {
                    pName = p.getProjectName();
                }
            }
        }
        return pName;
    }

    /**
     * Uploads one check. When the current project has not been uploaded yet, the project goes
     * first, and uploadProjectCallBack then chains the check upload. Otherwise the check is sent
     * directly.
     */
    private void uploadNormalCheck(String checkResultId) {
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            return;
        }
        if (!NetUtil.isNetWorkEnable(mContext)) {
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }
        // Set on the main thread before the worker starts, because the worker and the callbacks
        // read this field.
        normalCheckId = udb.getNormalCheckId(checkResultId);
        showConnectionProgressUpload();
        // Worker thread builds the JSON from the database so the main thread is not blocked.
        new Thread() {
            @Override
            public void run() {
                // The two branches differ only in how the project is read and serialized; the
                // check upload that follows is the same.
                if (VerEnum.MobileAQJC == Constants.mVerEnum) {
                    Project p = udb.getProjectById(Constants.PROJECT_ID);
                    // getUploaded() == 0 marks a project the server does not have yet, so it is
                    // sent first with the tag uploadProjectNew.
                    if (p != null && p.getUploaded() == 0) {
                        List<Project> list = udb.getProjectsByPid(Constants.PROJECT_ID);
                        String uploadStringJson = CreateJsonUtil.getUploadProjectJson(p, list);
                        MobileEduServiceNew.getInstance(mContext).uploadProject_new(uploadStringJson, "uploadProjectNew", uploadProjectCallBack);
                    } else {
                        Map<String, String> request_json = new HashMap<String, String>();
                        // Map of five JSON lists keyed by name; each list is passed as a separate
                        // argument to the upload call.
                        request_json = udb.getNormalCheckJson_new(normalCheckId);
                        String normalCheckList = request_json.get("normalCheckList");
                        String normalDetailList = request_json.get("normalDetailList");
                        String checkResultList = request_json.get("checkResultList");
                        String checkPictureList = request_json.get("checkPictureList");
                        String checkAgainList = request_json.get("checkAgainList");
                        MobileEduServiceNew.getInstance(mContext).uploadAQNormalCheck_new(normalCheckList, normalDetailList, checkResultList, checkAgainList, checkPictureList, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
                    }
                } else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
                    // This branch reads the project from the shared common database instead of
                    // udb.
                    Project p = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
                    if (p != null && p.getUploaded() == 0) {
                        List<Project> list = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
                        // The unit projects are attached to the project object because the XMXT
                        // JSON builder takes only the project.
                        p.setUnitProject(list);
                        String uploadStringJson = CreateJsonUtil.getUploadProjectJson_XMXT(p);
                        MobileEduServiceNew.getInstance(mContext).uploadProject_new(uploadStringJson, "uploadProjectNew", uploadProjectCallBack);
                    } else {
                        Map<String, String> request_json = new HashMap<String, String>();
                        request_json = udb.getNormalCheckJson_new(normalCheckId);
                        String normalCheckList = request_json.get("normalCheckList");
                        String normalDetailList = request_json.get("normalDetailList");
                        String checkResultList = request_json.get("checkResultList");
                        String checkPictureList = request_json.get("checkPictureList");
                        String checkAgainList = request_json.get("checkAgainList");
                        MobileEduServiceNew.getInstance(mContext).uploadAQNormalCheck_new(normalCheckList, normalDetailList, checkResultList, checkAgainList, checkPictureList, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
                    }
                }
            }
        }.start();
    }

    /**
     * Builds a Gson JSON array with one CheckData for each check result of normalCheckId, copying
     * fields and converting the check time to the cloud format. For results with a drawing id it
     * also loads the drawing record.
     */
    private String getCheckDatas() {
        List<CheckResult> checkResults = udb.getCheckResultsByNormalCheckId(normalCheckId);
        List<CheckData> mDatas = new ArrayList<CheckData>();
        Gson gson = new Gson();
        for (int i = 0; i < checkResults.size(); i++) {
            CheckData checkData = new CheckData();
            checkData._id = checkResults.get(i).getId();
            checkData.check_according_to = checkResults.get(i).getCheckAccordingTo();
            checkData.check_description = checkResults.get(i).getCheckDescription();
            checkData.check_detail_id = checkResults.get(i).getCheckDetailId();
            checkData.check_result = checkResults.get(i).getCheckResult();
            // Local check time is converted with TimeUtil.convertNativeTimeToCloudTime.
            checkData.check_time = TimeUtil.convertNativeTimeToCloudTime(checkResults.get(i).getCheckTime());
            checkData.drawing_id = checkResults.get(i).getDrawingId();
            checkData.forced = checkResults.get(i).getForced();
            checkData.item_id = checkResults.get(i).getItemId();
            checkData.owner_man_id = checkResults.get(i).getOwnerManId();
            checkData.owner_man_name = checkResults.get(i).getOwnerManName();
            checkData.point_xy = checkResults.get(i).getPointXY();
            checkData.recheck_require = checkResults.get(i).getRecheckRequire();
            checkData.standard_id = checkResults.get(i).getStandardId();
            checkData.standard_item = checkResults.get(i).getStandardItem();
            checkData.standard_name = checkResults.get(i).getStandardName();
            mDatas.add(checkData);


            List<DwgInfo> dwgs = new ArrayList<DwgInfo>();
            // Drawings are looked up only for results that reference one.
            if (!TextUtils.isEmpty(checkData.drawing_id)) {
                DwgInfo dwg = udb.getDwging(checkData.drawing_id);
                // drawing_data is passed through FileOperateUtil.convertFileToBase64 and
                // overwritten with the result. Only a non-empty result is collected into dwgs.
                dwg.drawing_data = FileOperateUtil.convertFileToBase64(dwg.drawing_data);
                if (!TextUtils.isEmpty(dwg.drawing_data))
                    dwgs.add(dwg);
            }
        }
        // Serializes only mDatas; an empty result list gives an empty JSON array.
        String json = gson.toJson(mDatas);
        System.out.println("json = " + json);
        return json;
    }

    private void longClickItem(final int position) {
        // Bottom menu with edit at index 0 and delete at index 1; cancel does nothing.
        MyPopBottom myPopBottom = new MyPopBottom(mContext, "取消", new String[]{"修改", "删除"}, true);
        myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

            @Override
            public void myListItemClick(int index, String item) {
                // Any index other than 0 is treated as delete.
                if (index == 0) {
                    alterCheckItem(position);
                } else {
                    deleteCheckItem(position);
                }
            }

            @Override
            public void myCancleClick(String cancleName) {
            }
        });
    }

    /**
     * Opens the check editor for the row in edit mode (flag 2), unless the database says the
     * record can no longer be altered.
     */
    private void alterCheckItem(int position) {
        String checkResultId = mResults.get(position).getId();
        // The toast says uploaded checks, and checks with recheck records, cannot be edited.
        if (!udb.canAlterNormalCheck(checkResultId)) {
            Toast.makeText(mContext, "已经上传或存在复查记录,不可修改！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = null;
        // The editor class depends on the app variant enum.
        if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
            intent = new Intent(mContext,
                    NewCheckActivity_DanJiBan.class);
        } else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
            intent = new Intent(mContext, NewCheckActivity.class);
        }
        intent.putExtra("checkResultId", checkResultId);
        intent.putExtra("checkDate", TimeUtil.formatTime3(mResults.get(position).getCheckTime()));
        intent.putExtra("checkDetailId", mResults.get(position).getCheckDetailId());
        intent.putExtra("flag", 2);//2表示修改常规检查
        // Sets the shared project id, which the upload and push paths here also read, to this
        // list's project before launching.
        Constants.PROJECT_ID = projectId;
        startActivity(intent);
    }

    /**
     * Asks for confirmation, then deletes the check detail and check result from the database and
     * drops the row from the list.
     */
    private void deleteCheckItem(final int position) {
        SimpleDialog simpleDialog = new SimpleDialog(mContext, "警告", "确定删除这条检查记录及其相关数据吗？", "取消", "确定", false);
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                // Database delete runs before the in-memory removal; both use the position
                // captured at long-click time.
                udb.deleteNormalCheckDetail(mResults.get(position).getCheckDetailId(), mResults.get(position).getId());
                // Removes by position directly, so the list is updated without reloading from the
                // database.
                mResults.remove(position);
                mCheckListAdapter.notifyDataSetChanged();
                showShortToast("删除成功");
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base activity handler runs first; this switch then handles only the two check
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_random_checks://随机检查
                randomCheck();
                break;

            case R.id.iv_item_check://专项检查
                itemCheck();
                break;

        }
    }

    /**
     * Starts an item check by picking a safety item, carrying the project name and today's date.
     */
    private void itemCheck() {
        Intent intent = new Intent(mContext, SafetyItemSelectActivity.class);
        intent.putExtra("projectName", projectName);
        intent.putExtra("checkDate", checkDate);
        startActivity(intent);
    }

    /**
     * Starts a new free-form check (flag 1) with the current project id and the date fixed at
     * creation.
     */
    private void randomCheck() {
        Intent intent = null;
        if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
            intent = new Intent(mContext,
                    NewCheckActivity_DanJiBan.class);
        } else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
            intent = new Intent(mContext, NewCheckActivity.class);
        }
        // Uses the shared project id rather than the projectId extra of this screen.
        intent.putExtra("projectId", Constants.PROJECT_ID);
        intent.putExtra("checkDate", checkDate);
        intent.putExtra("flag", 1);//1表示添加一个常规检查
        startActivity(intent);
    }

    /**
     * Adapter over mResults. Each row shows the check time, description and alarm state. The first
     * row of each date group shows a header holding the date and the upload button for that group.
     */
    class CheckListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null-safe so the list can render before any data is loaded.
            if (mResults == null)
                return 0;
            return mResults.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mResults.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Positions serve as ids; they are not stable across reloads or deletes.
            return arg0;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            ViewHolder viewholder = null;
            View view = null;
            // Standard view-holder reuse: inflate and cache child views once, then read them back
            // from the tag.
            if (arg1 == null) {
                viewholder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_normal_check_list_item_aqjc, arg2, false);
                viewholder.iv_state = (ImageView) view.findViewById(R.id.iv_state);
                viewholder.tv_check_time = (TextView) view.findViewById(R.id.tv_check_time);
                viewholder.tv_check_des = (TextView) view.findViewById(R.id.tv_check_des);
                viewholder.title = view.findViewById(R.id.title);
                viewholder.ll_check_list = (LinearLayout) view.findViewById(R.id.ll_check_list);
                viewholder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                viewholder.ibtn_upload = (ImageButton) view.findViewById(R.id.ibtn_upload);
                viewholder.btn_push = (Button) view.findViewById(R.id.btn_push);
                view.setTag(viewholder);
            } else {
                view = arg1;
                viewholder = (ViewHolder) view.getTag();
            }
            // Push button visibility is reset on every bind because rows are recycled.
            viewholder.btn_push.setVisibility(View.GONE);
            // Date key is the first ten characters of the check time; shorter strings would throw.
            String strDate = mResults.get(position).getCheckTime().substring(0, 10);
            // A header shows on the first row and wherever the date key differs from the previous
            // row's, so rows with the same date must be adjacent in mResults.
            if (position == 0) {
                viewholder.title.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.equals(strDate, mResults.get(position - 1).getCheckTime().substring(0, 10))) {
                    viewholder.title.setVisibility(View.VISIBLE);
                } else {
                    viewholder.title.setVisibility(View.GONE);
                }
            }
            if (viewholder.title.getVisibility() == View.VISIBLE) {
                viewholder.tv_date.setText(strDate);

                // Upload state is checked by the check detail id of the header row, and only when
                // the header is visible.
                boolean isUploaded = udb.isNcUploaded(mResults.get(position).getCheckDetailId());
                if (isUploaded) {
                    viewholder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
                    viewholder.ibtn_upload.setEnabled(false);
                } else {
                    viewholder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
                    viewholder.ibtn_upload.setEnabled(true);
                }
            }
            //======实现推送按钮的加载=========
            if (mResults.get(position).getPushed() == 1) {
                // Pushed rows get a gray, disabled button. Values other than 0 or 1 leave whatever
                // state the recycled view had.
                viewholder.btn_push.setBackgroundColor(getResources().getColor(R.color.gray_bg_color));
                viewholder.btn_push.setEnabled(false);
                viewholder.btn_push.setText("已推送");
            } else if (mResults.get(position).getPushed() == 0) {
                viewholder.btn_push.setBackgroundResource(R.drawable.selector_btn_confirm_1);
                viewholder.btn_push.setEnabled(true);
                viewholder.btn_push.setText("推送");
            }

            viewholder.tv_check_des.setText(mResults.get(position).getCheckDescription());
            viewholder.tv_check_time.setText(TimeUtil.formatTime(mResults.get(position).getCheckTime()));
            // Tap opens the detail and recheck screen. The extra key spelling checkIdDetialId must
            // match what that screen reads.
            viewholder.ll_check_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, CheckDetailAndAgainActivity.class);
                    i.putExtra("checkResultId", mResults.get(position).getId());
                    i.putExtra("checkIdDetialId", mResults.get(position).getCheckDetailId());
                    startActivity(i);
                }
            });
            viewholder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    longClickItem(position);
                    return true;
                }
            });
            // Alarm icon appears only for results with checkResult 2 whose rechecks have not
            // settled, meaning recheckResultOk returns 2.
            if (mResults.get(position).getCheckResult() == 2) {
                String id = mResults.get(position).getId();
                List<Integer> results = udb.getCheckAgainResultByCheckResultID(id);
                // INVISIBLE rather than GONE in the other branches keeps row layout stable.
                if (recheckResultOk(results) == 2) {
                    //尚未复查
                    viewholder.iv_state.setVisibility(View.VISIBLE);
                    viewholder.iv_state.setImageResource(R.drawable.alarm);
                } else {
                    viewholder.iv_state.setVisibility(View.INVISIBLE);
                }
            } else {
                viewholder.iv_state.setVisibility(View.INVISIBLE);
            }
            viewholder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are rebound on every bind, so they always use the current
                    // position.
                    uploadNormalCheck(mResults.get(position).getId());
                }
            });
            viewholder.btn_push.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A second tap while the row still shows pushed 0 starts another push;
                    // checkResultID is stored first for the handler.
                    if (mResults.get(position).getPushed() == 0) {
                        checkResultID = mResults.get(position).getId();
                        pushOwenrInfo(mResults.get(position));
                    }
                }
            });
            return view;
        }

        /**
         * Cached child views of one row, stored as the view tag.
         */
        class ViewHolder {
            ImageView iv_state;
            TextView tv_check_time, tv_check_des, tv_date;
            LinearLayout ll_check_list;
            View title;
            Button btn_push;
            ImageButton ibtn_upload;
        }

        /**
         * 复查结果是否ok
         */
        private int recheckResultOk(List<Integer> results) {
            // Decides from the last recheck result only. Empty gives 2, a last value of 0 gives 0,
            // 1 gives 1, and anything else gives 2; for example [1, 0] gives 0 and [0, 5] gives 2.
            if (results.size() == 0)
                return 2;//尚未复查
            // Elements are unboxed for the comparison with the int literal.
            if (results.get(results.size() - 1) == 0)
                return 0;//整改成功
            else if (results.get(results.size() - 1) == 1)
                return 1;//允许继续施工
            else return 2;//尚未复查
        }

    }

    /**
     * Shared by the check upload, the owner-info push and each photo push, told apart by the
     * method tag sent with the request. The code field is inherited from RequestCallBackModel and
     * read after super.onSuccess; 0 counts as success.
     */
    private RequestListener uploadAQNormalCheckCallBack = new RequestCallBackModel() {

        @Override
        public void onSuccess(String response, String method) {
            super.onSuccess(response, method);
            // Check upload result becomes message 273 or, with the response text, 274.
            if ("upAQNormalCheckNew".equals(method)) {
                //====上传的时候的回调==========
                Message message = new Message();
                // The Message created above is left unused in this branch; a fresh one carries
                // 273.
                if (code == 0) {
                    Message msgMessage = new Message();
                    msgMessage.what = 273;
                    mHnadler.sendMessage(msgMessage);
                } else {
                    message.what = 274;
                    message.obj = response.toString();
                    mHnadler.sendMessage(message);
                }
            } else if ("MessagePush".equals(method)) {
                //===推送的时候的回调==========
                Message message = new Message();
                if (code == 0) {
                    message.what = 275;
                    mHnadler.sendMessage(message);
                } else {
                    message.what = 276;
                    message.obj = response.toString();
                    mHnadler.sendMessage(message);
                }
            } else if (TextUtils.equals("pushPhotoData", method)) {
                //=========推送照片时候的回调========
                Message message = new Message();
                // Each accepted photo increases respondCount; only the last one of the round posts
                // 277.
                if (code == 0) {
                    success = true;
                    respondCount++;
                    // All three counts must match: with 3 photos, requestCount is 3 after the send
                    // loop, and the third accepted reply makes respondCount 3, which equals
                    // pushPictures.size().
                    if (respondCount == requestCount && respondCount == pushPictures.size()) {
                        message.what = 277;
                        message.obj = response.toString();
                        mHnadler.sendMessage(message);
                    }
                } else {
                    // One rejection stops the send loop for remaining photos and reports failure
                    // immediately; later accepted replies cannot then reach 277 unless counts
                    // match.
                    success = false;
                    message.what = 278;
                    message.obj = response.toString();
                    mHnadler.sendMessage(message);
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // A transport failure posts 274 for any of the three request tags, since no method tag
            // is passed here.
            super.onFailed(volleyError);
            Log.e("upAQNormalCheckNew", volleyError.toString());
            Message message = new Message();
            message.what = 274;
            message.obj = "上传失败，请重试！";
            mHnadler.sendMessage(message);
        }
    };
    /**
     * Handles only the project upload. On acceptance it marks the project uploaded locally and
     * then sends the pending check upload for normalCheckId.
     */
    private RequestListener uploadProjectCallBack = new RequestCallBackModel() {

        @Override
        public void onSuccess(String response, String method) {
            super.onSuccess(response, method);
            //====uploadProjectNew=================
            if (method.equals("uploadProjectNew")) {
                if (code == 0) {
                    // Both project flags are updated before the check upload, so a later upload
                    // skips the project step.
                    udb.updateProjectState(projectId);
                    udb.updateProjectUploaded(projectId, 1);

                    // Same five-list payload as in uploadNormalCheck; its response goes to
                    // uploadAQNormalCheckCallBack.
                    Map<String, String> request_json = new HashMap<String, String>();
                    request_json = udb.getNormalCheckJson_new(normalCheckId);
                    String normalCheckList = request_json.get("normalCheckList");
                    String normalDetailList = request_json.get("normalDetailList");
                    String checkResultList = request_json.get("checkResultList");
                    String checkPictureList = request_json.get("checkPictureList");
                    String checkAgainList = request_json.get("checkAgainList");
                    MobileEduServiceNew.getInstance(mContext).uploadAQNormalCheck_new(normalCheckList, normalDetailList, checkResultList, checkAgainList, checkPictureList, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
                } else {
                    Message message = new Message();
                    message.what = 274;
                    message.obj = response.toString();
                    mHnadler.sendMessage(message);
                }
            }
        }

        // Project upload failure ends the flow with the generic retry message and no check upload.
        @Override
        public void onFailed(VolleyError volleyError) {
            super.onFailed(volleyError);
            Log.e("uploadProjectNew", volleyError.toString());
            Message message = new Message();
            message.what = 274;
            message.obj = "上传失败，请重试！";
            mHnadler.sendMessage(message);
        }
    };
    /**
     * Callback for the MobileEduService request path. The exact response string anyType{} is
     * treated as success, and each outcome posts 273 or 274 like the new service.
     */
    MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {

        @Override
        public void onSuccess(String method, final String data) {
            Log.e(method, data);
            if ("uploadAQNormalCheck".equals(method)) {
                Message message = new Message();
                // Only after the check record is accepted are its photos uploaded, synchronously,
                // with CloudPlatformUtil.uploadPic.
                if ("anyType{}".equals(data)) {
                    List<Bean_CheckPicture> pictureList = udb.getNcPictures(normalCheckId);
                    // Photo upload result uses the same anyType{} success test.
                    String result = CloudPlatformUtil.uploadPic(pictureList);
                    Log.e("picture", result);
                    if (TextUtils.equals(result, "anyType{}")) {
                        Message msgMessage = new Message();
                        msgMessage.what = 273;
                        mHnadler.sendMessage(msgMessage);
                    } else {
                        message.what = 274;
                        message.obj = result;
                        mHnadler.sendMessage(message);
                    }
                } else {
                    message.what = 274;
                    message.obj = data;
                    mHnadler.sendMessage(message);
                }
            } else if ("uploadProject".equals(method)) {
                // Accepted project: mark it, then send the check as XML from the database with
                // this same callback.
                if ("anyType{}".equals(data)) {
                    udb.updateProjectState(projectId);
                    String checkDatas = udb.getNormalCheckXml(normalCheckId);
                    MobileEduService.getInstance().uploadAQNormalCheck(checkDatas, callback, "uploadAQNormalCheck");
                } else {
                    Message message = new Message();
                    message.what = 274;
                    message.obj = data;
                    mHnadler.sendMessage(message);
                }
            } else if ("uploadDwging".equals(method)) {
                // Drawing upload always reports success here.
                Message message = new Message();
                message.what = 273;
                mHnadler.sendMessage(message);
                Log.e("Dwging", "图纸上传成功");
            }
        }

        @Override
        public void onFailed(String method) {
            Message message = new Message();
            message.what = 274;
            message.obj = method;
            // The second assignment replaces the method name, so the message carries the fixed
            // retry text.
            message.obj = "上传失败，请重试！";
            mHnadler.sendMessage(message);
        }
    };

}
