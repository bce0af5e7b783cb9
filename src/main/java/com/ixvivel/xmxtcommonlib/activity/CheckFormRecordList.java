/*
 * Shows the locally stored check records for the current project and user, one page at a time, and
 * uploads the rows the user selects. getData loads a page in the background and then either
 * rebuilds or extends mResults, which is the single list the adapter displays; onRestart, a
 * successful delete and a successful upload all reset to page 1 and reload. The adapter calls back
 * into click and signClick. A row tap offers edit or delete, and the upload button gathers the
 * selected rows into mJsonArray and sends them as one request. On success, the shared listener
 * sends photos and fully signed signature images, then updates the stored upload state of the sent
 * ids. Constants.MODULE_TYPE 7 or 8 picks the titles and the upload flag.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.CheckFormRecordAdapter;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.GdUploadPhoto;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.view.SignNameViewSGJL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工记录以及现场试验的检查记录列表
 */
public class CheckFormRecordList extends BaseActivity implements CheckFormRecordAdapter.CheckFormViewCallBack {

    private TextView mNoDataTv;
    private View mNoDataView;
    private Button mStartNtn;
    private PullToRefreshListView mPullToRefreshLv;
    private CheckFormRecordAdapter mAdapter;
    /**
     * Page number, starting at 1. Page 1 makes getData clear mResults first, so the list is
     * rebuilt rather than appended to; a pull up from the end loads the next page, and a reload
     * starts again from page 1.
     */
    private int mPager = 1;
    /**
     * Rows per page. It is also the threshold: if a load returns fewer than 20 rows,
     * pull-to-refresh is switched off.
     */
    private final int pagerCount = 20;
    private List<CheckInfoDetail> mResults = new ArrayList<CheckInfoDetail>();
    private GdjtFormDBOperation sDb;
    /**
     * Written by the delete task on its background thread and read in its onPostExecute; it holds
     * whether the last local delete reported success.
     */
    private boolean mDeleteFlag = false;
    /**
     * Comma-joined uTableIDs of the last upload batch, with a trailing comma (for example "a,b,").
     * It is passed to updateUpLoadState once the server accepts the batch.
     */
    private String mIdStr;
    /**
     * One JSON object per selected row; built in click and sent as a string by uploadData.
     */
    private JSONArray mJsonArray;
    //选中需要上传的条数
    private int mSelectCount;
    /**
     * Selected rows whose isHavePhoto is 1. Each upload click clears it, and uploadPhotos reads it
     * only after the batch upload succeeds.
     */
    private List<CheckInfoDetail> mNeedUploadPhotos = new ArrayList<>();
    private String mRuleId;
    /**
     * Index into mResults of the selected row being serialised; the adapter's selection keys are
     * used directly as list positions.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_form_record_list);
        // The rule id is not used here except to pass it on to FormListActivity when a new check
        // is started, and to a record opened for editing, whose save reopens this list with it.
        mRuleId = getIntent().getStringExtra("RULEID");
        initView();
        getData();
    }

    @Override
    protected void onRestart() {
        // Records may have changed while another screen was in front (an edited record, for
        // instance), so the list restarts from page 1.
        mPager = 1;
        getData();
        super.onRestart();
    }

    private void initView() {
        // context is inherited from BaseActivity and must be set here, before the adapter and
        // dialogs are built with it.
        context = this;
        sDb = GdjtFormDBOperation.getInstance();
        mNoDataView = this.findViewById(R.id.no_data_view);
        mStartNtn = (Button) findViewById(R.id.start_btn);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);

        // MODULE_TYPE 7 gives the construction-record texts and 8 the on-site test texts; any
        // other value leaves the layout's own texts.
        if (Constants.MODULE_TYPE == 7) {
            setTitle("施工记录");
            mStartNtn.setText("开始检查");
            mNoDataTv.setText(getResources().getText(R.string.no_data_sgjl));
        } else if (Constants.MODULE_TYPE == 8) {
            setTitle("现场试验");
            mStartNtn.setText("开始试验");
            mNoDataTv.setText(getResources().getText(R.string.no_data_xcsy));
        }

        mPullToRefreshLv = (PullToRefreshListView) findViewById(R.id.check_plv);
        // Only pull-up is offered: it appends the next page. Reloading from page 1 is done in
        // code, never by a pull-down.
        mPullToRefreshLv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number goes up before loading, so onPostExecute appends this page
                // instead of clearing the list.
                mPager++;
                getData();
            }
        });

        mAdapter = new CheckFormRecordAdapter(context, mResults, this);
        mPullToRefreshLv.getRefreshableView().setAdapter(mAdapter);

        // The start button is handled by this activity's onClick.
        mStartNtn.setOnClickListener(this);
    }

    /**
     * Loads one page of local records for the current project and user in the background. It
     * attaches each record's signature slots, then puts them in the list the adapter shows and
     * refreshes it and the empty view on the main thread.
     */
    private void getData() {
        new AsyncTask<Void, Void, List<CheckInfoDetail>>() {

            @Override
            protected List<CheckInfoDetail> doInBackground(Void... voids) {
                //根据projectId和userId获取数据
                List<CheckInfoDetail> formListInfo = GdjtUserDataDBOperation.getInstance().getFormListInfo(Constants.PROJECT_ID, Constants.USER_ID, mPager, pagerCount);
                // Each record gets its signature slots attached, so the adapter and the upload
                // code can count completed signatures through getSignNameList.
                if (formListInfo != null && formListInfo.size() > 0) {
                    //用户签名数据
                    for (CheckInfoDetail detail : formListInfo) {
                        List<SignNameSGJLXCSY> type = sDb.getSingNameType(detail);
                        detail.setSignNameList(type);
                    }
                }
                return formListInfo;
            }

            @Override
            protected void onPostExecute(List<CheckInfoDetail> formListInfo) {
                // Page 1 replaces the list and turns pull-up back on, because a short page from an
                // earlier load may have disabled it.
                if (mPager == 1) {
                    mResults.clear();
                    mPullToRefreshLv.setPullToRefreshEnabled(true);
                    mPullToRefreshLv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                }
                mResults.addAll(formListInfo);
                // A short page is taken as the end of the data. For example, page 3 returning 7
                // rows disables further pull-up, while a full page of 20 leaves it on, and the
                // next pull may then return 0 rows.
                if (formListInfo.size() < pagerCount) {
                    mPullToRefreshLv.setPullToRefreshEnabled(false);
                }

                // The empty view depends on the whole accumulated list, not just this page.
                if (mResults.size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                }

                mAdapter.setNewDatas(mResults);
                // Ends the pull-up spinner whether or not any rows came back.
                mPullToRefreshLv.onRefreshComplete();
            }

        }.execute();

    }

    /**
     * Deletes one record from the local database in the background, then reloads from page 1 on
     * success or shows a failure toast otherwise. It is reached only from the confirm dialog.
     */
    public void deleteDataToLocalDb(final String recordId) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                mDeleteFlag = GdjtUserDataDBOperation.getInstance().deleteFormCheckRecord(recordId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (mDeleteFlag) {
                    mPager = 1;
                    getData();
                } else {
                    showShortToast("删除失败");
                }
            }

        }.execute();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_common_back) {
            finish();
        } else if (view.getId() == R.id.start_btn) {
            // Starts a new check and forwards the rule id.
            Intent intent = new Intent(this, FormListActivity.class);
            intent.putExtra("RULEID", mRuleId);
            startActivity(intent);
        }
    }

    /**
     * Adapter callback. A row tap reads the row's position in mResults from its view tag.
     */
    @Override
    public void click(View view) {
        if (view.getId() == R.id.ll_check_list) {
            int position = (int) view.getTag();
            showEditDialog(position);

        }
        //上传按钮
        else if (view.getId() == R.id.ibtn_upload) {
            // Resets all per-upload state, so a second upload neither resends nor re-marks the
            // previous batch.
            mSelectCount = 0;
            mIdStr = "";
            mNeedUploadPhotos.clear();

            // 返回选中当前所有选中item的map
            Map<Integer, Boolean> isSelected = mAdapter.getIsSelected();
            mJsonArray = new JSONArray();
            // The JSON array follows the key order of the adapter's selection map.
            for (int position : isSelected.keySet()) {
                if (isSelected.get(position)) {
                    //选中项在列表中的位置
                    mPosition = position;
                    mSelectCount++;
                    // Each selected row is deselected as it is gathered and the adapter is
                    // refreshed, so the checkboxes clear even if the upload later fails.
                    mAdapter.getIsSelected().put(mPosition, false);
                    mAdapter.setNewDatas(mResults);

                    CheckInfoDetail checkInfoDetail = mResults.get(mPosition);
                    // Only rows flagged 1 have their photos sent after the batch succeeds.
                    if (checkInfoDetail.getIsHavePhoto() == 1) {
                        mNeedUploadPhotos.add(checkInfoDetail);
                    }

                    JSONObject object = new JSONObject();

                    String createTime = checkInfoDetail.getCreateTime();
                    // A null or empty create time becomes "", so the key is always present.
                    if (TextUtils.isEmpty(createTime)) {
                        createTime = "";
                    }

                    try {
                        // Builds the id list for updateUpLoadState, e.g. two rows give "id1,id2,".
                        mIdStr += checkInfoDetail.getuTableID() + ",";
                        object.put("ID", checkInfoDetail.getuTableID());
                        object.put("TableName", checkInfoDetail.getuTableName());
                        object.put("TableID", checkInfoDetail.getTableID());
                        object.put("ProjectID", Constants.PROJECT_ID);
                        object.put("SingleID", Constants.MONOMER_ID);
                        object.put("UserID", Constants.USER_ID);
                        object.put("CreateTime", createTime);
                        object.put("ModuleType", checkInfoDetail.getModuleType());
                        // waterPeriodID is always sent, as "" when the record has none.
                        if (!TextUtils.isEmpty(checkInfoDetail.getWaterPeriodID())) {
                            object.put("waterPeriodID", checkInfoDetail.getWaterPeriodID());
                        } else {
                            object.put("waterPeriodID", "");
                        }

                        String uploadedDetailStr = checkInfoDetail.getJsonStr();

                        //签名数据处理  如果全部签名  需要添加uValue为空的签名数据
                        List<SignNameSGJLXCSY> signNameList = checkInfoDetail.getSignNameList();
                        // If every signature slot of the record has an image path, an empty-value
                        // entry for each slot is appended to the detail JSON; otherwise the stored
                        // string is sent unchanged.
                        uploadedDetailStr = getUploadedDetailStr(uploadedDetailStr, signNameList);

                        object.put("DataDetail", uploadedDetailStr);
                        mJsonArray.put(object);

                        mJsonArray.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // With nothing selected, no request is made and no progress dialog is shown.
            if (mSelectCount == 0) {
                showShortToast("当前未选中需要上传的数据");
                return;
            }

            uploadData();

        }
    }

    /**
     * Sends the whole batch as one request; the flag, chosen by module type, tells the shared
     * listener which kind of upload finished.
     */
    public void uploadData() {
        showConnectionProgress();
        if (Constants.MODULE_TYPE == 7) {
            MobileEduServiceCommon.getInstance(this).uploadCommonFormRecordListData(mJsonArray.toString(), "upload_sgjl", listener);
        } else if (Constants.MODULE_TYPE == 8) {
            MobileEduServiceCommon.getInstance(this).uploadCommonFormRecordListData(mJsonArray.toString(), "upload_xcsy", listener);
        }
    }

    /**
     * Bottom menu for one row: item 0 opens the record for editing and item 1 asks before
     * deleting. The row position is captured when the menu is built.
     */
    private void showEditDialog(final int position) {
        MyPopBottom.MyPopClickListener mypopOnClickListener = new MyPopBottom.MyPopClickListener() {

            @Override
            public void myListItemClick(int i, String s) {
                //修改
                if (i == 0) {
                    Intent intent = new Intent(CheckFormRecordList.this, CommonFormViewActivity.class);
                    intent.putExtra("intent_from", CommonFormViewActivity.FLAG_UPDATE);
                    // The form screen receives the record id, table id, table name and drawing
                    // path so it can reopen this record.
                    intent.putExtra("RecordId", mResults.get(position).getuTableID());
                    intent.putExtra("TableId", mResults.get(position).getTableID());
                    intent.putExtra("TableName", mResults.get(position).getuTableName());
                    intent.putExtra("DrawingPath", mResults.get(position).getDrawingPath());
                    intent.putExtra("RULEID", mRuleId);
                    startActivity(intent);
                    //删除
                } else if (i == 1) {
                    final String recordId = mResults.get(position).getuTableID();
                    confirmDialg(recordId);
                }
            }

            @Override
            public void myCancleClick(String s) {

            }
        };

        new MyPopBottom(this, "取消", new String[]{"修改", "删除"}, true).setOnMyPopClickListener(mypopOnClickListener);

    }

    /**
     * 点击列表删除
     *
     * @param recordId
     */
    public void confirmDialg(final String recordId) {
        // The record is deleted only through the confirm button; cancel does nothing.
        SimpleDialog simpleDialog = new SimpleDialog(this, "温馨提示", "确定删除此数据吗？", "取消", "确定", false);
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                deleteDataToLocalDb(recordId);
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * Adapter callback for the signature button. It opens the signing dialog only when the record
     * has signature slots, and refreshes the list when the dialog closes so new signatures appear.
     */
    @Override
    public void signClick(final CheckInfoDetail checkInfoDetail) {
        List<SignNameSGJLXCSY> signNameList = checkInfoDetail.getSignNameList();
        if (signNameList != null && signNameList.size() > 0) {
            SignNameViewSGJL sgjl = new SignNameViewSGJL(context, checkInfoDetail);
            sgjl.SetOnMySignDialogListener(new SignNameViewSGJL.OnMySignDialogListener() {
                @Override
                public void onMyDismiss() {
                    mAdapter.setNewDatas(mResults);
                }
            });
        } else {
            showShortToast("当前记录无需签名");
        }
    }

    /**
     * 上传数据的回调
     */
    private RequestListener listener = new RequestCallBackModel() {
        // One listener serves the batch upload, every photo upload and every signature upload, and
        // the flag tells them apart. code is inherited from RequestCallBackModel, and 0 counts as
        // success.
        public void onSuccess(String responseStr, String flag) {
            super.onSuccess(responseStr, flag);
            closeConnectionProgress();
            if (code == 0) {
                // Only the batch response starts follow-up work. Photos and signatures are sent
                // without waiting, and the local upload state is updated at once, before those
                // follow-up requests report back.
                if ("upload_xcsy".equals(flag) || "upload_sgjl".equals(flag)) {
                    showShortToast("上传成功");
                    //上传图片
                    uploadPhotos();
                    //上传签名图片
                    uploadedSignNameData();

                    //更新数据上传状态
                    if (GdjtUserDataDBOperation.getInstance().updateUpLoadState(mIdStr)) {
                        mPager = 1;
                        getData();
                    }

                } else if ("upload_photo".equals(flag)) {
                    Log.e("devuser", "照片上传成功");

                } else if ("upload_sign_name_photo".equals(flag)) {
                    Log.e("devuser", "签名上传成功");

                }
            } else {
                // Any non-zero code shows the failure toast, including one from a single photo or
                // signature upload.
                Log.e("dvu", responseStr.toString());
                showShortToast("上传失败");
            }
        }

        public void onFailed(VolleyError error) {

            // The progress dialog is also closed when the request fails at the network level.
            closeConnectionProgress();
            super.onFailed(error);
        }

    };

    /**
     * 上传图片数据
     */
    protected void uploadPhotos() {
        // Photos are fetched for the rows gathered in mNeedUploadPhotos, and each one is sent as
        // its own request.
        if (mNeedUploadPhotos != null && mNeedUploadPhotos.size() > 0) {
            List<GdUploadPhoto> photosDatas = GdjtUserDataDBOperation.getInstance().getUploadPhotosData(mNeedUploadPhotos);

            for (GdUploadPhoto ph : photosDatas) {
                String iD = ph.getID();
                String extension = ph.getExtension();
                String fileBase64String = "";
                String takeTime = ph.getTakeTime();
                String checkID = ph.getCheckID();
                String path = ph.getPath();
                //区分图纸文件(dwg)和照片
                if (path.substring(path.lastIndexOf(".") + 1).equals("dwg")) {
                    fileBase64String = BitmapUtils.getFileString(path);
                } else {
                    fileBase64String = BitmapUtils.getPhotoString(path);
                }
                int moduleType = ph.getModuleType();

                MobileEduServiceCommon.getInstance(this).uploadGdPhotoData(iD, fileBase64String, extension, takeTime, checkID,
                        moduleType, "upload_photo", listener);
            }

        }
    }

    //如果有用户没有签名  返回原值  如果全部签名完成--》为每个签名添加uValue为空的数据
    private String getUploadedDetailStr(String uploadedDetailStr, List<SignNameSGJLXCSY> signNameList) {
        // A null or empty slot list returns the detail string unchanged.
        if (signNameList != null && signNameList.size() > 0) {
            int userSignNumber = getUserSignNumber(signNameList);
            //如果所有签名模块全部签名  则 DataDetail  需要添加uValue为空的数据
            if (userSignNumber == signNameList.size()) {
                try {
                    // The detail string must parse as a JSON array; on a parse error the original
                    // string is returned. Example: with two slots both signed, the array gains two
                    // objects of the form {TableDetailID, uValue:""}.
                    JSONArray jsonArray = new JSONArray(uploadedDetailStr);

                    for (SignNameSGJLXCSY signNameSGJLXCSY : signNameList) {
                        JSONObject object = new JSONObject();
                        //签名值所对应表格的detailID
                        object.put("TableDetailID", signNameSGJLXCSY.getTableDetailID());
                        object.put("uValue", "");

                        jsonArray.put(object);
                    }

                    uploadedDetailStr = jsonArray.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        return uploadedDetailStr;
    }

    /**
     * 上传签名数据
     */
    private void uploadedSignNameData() {

        // Covers every loaded record whose slots are all signed, not only the rows in the batch
        // just uploaded.
        List<SignNameSGJLXCSY> signNameSGJLXCSYS = getNeedUploadSignNameData();

        if (signNameSGJLXCSYS != null && signNameSGJLXCSYS.size() > 0) {
            for (SignNameSGJLXCSY sgjlxcsy : signNameSGJLXCSYS) {
                String id = sgjlxcsy.getId();
                String recordId = sgjlxcsy.getRecordId();
                String createDate = sgjlxcsy.getCreateDate();
                String defaultValue = sgjlxcsy.getDefaultValue();

                // Each signature image is encoded and sent as its own request, with the literal
                // arguments 1 and 0 passed as given.
                String photoString = BitmapUtils.getPhotoString(sgjlxcsy.getPath());
                MobileEduServiceCommon.getInstance(context).uploadSignPhoto(id, recordId, 1, defaultValue, Constants.USER_ID,
                        Constants.USER_NAME, photoString, 0, createDate, "upload_sign_name_photo", listener);
            }

        }
    }

    /**
     * Collects every slot from records in mResults whose slots are all signed; a record with 2 of
     * 3 signed contributes nothing.
     */
    private List<SignNameSGJLXCSY> getNeedUploadSignNameData() {
        List<SignNameSGJLXCSY> signNameSGJLXCSYS = new ArrayList<>();

        for (CheckInfoDetail checkInfoDetail : mResults) {
            List<SignNameSGJLXCSY> signNameList = checkInfoDetail.getSignNameList();
            if (signNameList != null && signNameList.size() > 0) {
                int userSignNumber = getUserSignNumber(signNameList);
                //如果所有签名模块全部签名 则表明此签名数据可以上传
                if (userSignNumber == signNameList.size()) {
                    signNameSGJLXCSYS.addAll(signNameList);
                }
            }
        }

        return signNameSGJLXCSYS;
    }

    /**
     * 签名结果个数
     *
     * @param signNameList
     * @return
     */
    private int getUserSignNumber(List<SignNameSGJLXCSY> signNameList) {
        // Counts the slots with a non-empty image path; a null path counts as unsigned.
        int succeedSign = 0;
        for (SignNameSGJLXCSY signNameSGJLXCSY : signNameList) {
            if (!TextUtils.isEmpty(signNameSGJLXCSY.getPath())) {
                succeedSign++;
            }
        }
        return succeedSign;
    }
}
