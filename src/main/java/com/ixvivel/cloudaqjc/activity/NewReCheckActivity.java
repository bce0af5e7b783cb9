/*
 * Records a follow-up check: the user picks one of three results, writes a description by typing
 * or by voice input, may set a planned re-check date, and attaches photos from the camera or the
 * gallery. Camera and gallery results come back through onActivityResult and are posted to
 * mHandler as message 546. addPhoto then appends them to mPicList and refreshes the grid. Save
 * opens a confirm dialog, and uploadData then validates the form, builds a ReCheckInfo with
 * encoded photos, sends it as JSON, and lets listener close the progress dialog and route the user
 * on success.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.PicFileBean;
import com.ixvivel.cloudaqjc.bean.ReCheckInfo;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 复查
 */
public class NewReCheckActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private View mVoiceView;//语音识别按钮

    private MyGridView mPicGv;// 图片
    private EditText mCheckDes;//检查情况描述
    private TextView mCheckTimeTv;//检查日期
    private TextView mRecheckTimeTv;//复查日期
    private View mRecheckTimeView;//复查日期布局
    private RadioGroup mResultRg;//检查结果
    /**
     * The same instance is given to the adapter, but onActivityResult may replace it with the list
     * returned by the picture viewer, so every change is followed by mPicAdapter.setData.
     */
    private List<Bean_CheckPicture> mPicList = new ArrayList<>();//图片集合

    private CommonPictureAdapter mPicAdapter;
    private VoiceToWord mVoiceToWord;
    private CreateBmpFactory mCreateBmpFactory;

    /**
     * 0 = rb_eligibility, 1 = rb_not_need_recheck, 2 = rb_need_recheck. Until onCheckedChanged
     * fires, the default 2 makes uploadData require a re-check date.
     */
    private int mCheckResult = 2;//检查结果
    /**
     * One instance is kept for the screen's life, and every field is overwritten on each upload
     * attempt.
     */
    private ReCheckInfo mRecheckInfo = new ReCheckInfo();//整体信息
    private String mCheckResultId;//检查结果Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_recheck);
        initView();
    }

    private void initView() {
        setTitle("复查");
        // Read from the launching intent and sent unchanged as resultId. If the extra is absent it
        // stays null.
        mCheckResultId=getIntent().getStringExtra("mCheckResultId");
        mCheckTimeTv = (TextView) findViewById(R.id.tv_check_time);
        mResultRg = (RadioGroup) findViewById(R.id.rg_result_select);
        mRecheckTimeView = findViewById(R.id.ll_rcr_time_container);
        mRecheckTimeTv = (TextView) findViewById(R.id.set_recheck_time);
        mCheckDes = (EditText) findViewById(R.id.et_check_des_rcr);
        mVoiceView = findViewById(R.id.bt_recheck_audio);
        mPicGv = (MyGridView) findViewById(R.id.gv_scene_photo_rcr);

        mVoiceToWord = new VoiceToWord(this);
        mCreateBmpFactory = new CreateBmpFactory(this);

        // The activity is the click listener for these views, and onClick dispatches on the view
        // id.
        mVoiceView.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        mRecheckTimeTv.setOnClickListener(this);
        mResultRg.setOnCheckedChangeListener(this);
        // The check date is fixed to the current time when the screen opens and is sent as
        // checkTime.
        mCheckTimeTv.setText(TimeUtil.longToDate1(System.currentTimeMillis()));

        // The "2" tag is the same value passed as image_tag to the picture viewer below.
        mPicAdapter = new CommonPictureAdapter(mPicList, mCreateBmpFactory, context, "2");
        mPicGv.setAdapter(mPicAdapter);

        mPicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions below mPicList.size() are existing photos and open the viewer. Only
                // the cell just past the last photo opens the camera/gallery menu.
                if (position == mPicList.size()) {//如果是照相
                    MyPopBottom popBottom = new MyPopBottom(context, "取消", new String[]{"拍照",
                            "从图库中选择"},
                            true);
                    popBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int pos, String str) {
                            // 验证拍照权限
                            if (pos == 0) {
                                // When the permission check fails, the handler returns without
                                // opening the camera, so the user has to pick the option again.
                                if (!PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                    return;
                                }
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();
                            }
                        }
                        @Override
                        public void myCancleClick(String str) {
                        }
                    });
                } else {
                    Intent intent1 = new Intent(context, CommonPictureViewActivity.class);
                    intent1.putExtra("position", position);
                    // The whole list goes to the viewer, which can send back an edited list under
                    // the same "image_urls" key.
                    intent1.putExtra("image_urls", (Serializable) mPicList);
                    intent1.putExtra("image_index", position);
                    intent1.putExtra("image_tag", "2");
                    // Request code 10001 marks the viewer's return, so onActivityResult can tell
                    // it apart from camera and gallery results.
                    startActivityForResult(intent1, 10001);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (data != null) {
                // The list reference is replaced, so later addPhoto calls append to the returned
                // list. If data is null, for example when the viewer returns nothing, the old list
                // stays.
                mPicList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                mPicAdapter.setData(mPicList);
            }
        } else {
            // Any other request code is treated as a camera or gallery result, and
            // CreateBmpFactory resolves it to a file path.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

                @Override
                public void onFilish(String bitmapPath) {
                    if (!TextUtils.isEmpty(bitmapPath)) {
                        // The path is posted instead of added directly, so addPhoto runs from the
                        // handler's message queue.
                        Message msg = new Message();
                        msg.obj = bitmapPath;
                        msg.what = 546;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * A Handler built with no Looper is bound to the thread that creates the activity, so messages
     * are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 546) {
                String path = (String) msg.obj;
                addPhoto(path);
            }
        }
    };

    private void addPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            Bean_CheckPicture bean = new Bean_CheckPicture();
            bean.setPicturePath(path);
            // The extension is the text after the last dot, so ".../IMG_1.jpg" gives "jpg". If
            // there is no dot, lastIndexOf returns -1 and the whole path is stored.
            bean.setExtendName(path.substring(path.lastIndexOf(".") + 1));
            mPicList.add(bean);
            mPicAdapter.setData(mPicList);
        }
    }

    private void showConfirmDialog() {
        SimpleDialog myDialog = new SimpleDialog(context, "提示", "确定保存记录？",
                "取消", "确定", false);
        // Only the confirm button starts the upload, and cancel leaves the form as it is.
        myDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                uploadData();
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    private void uploadData() {
        // Connectivity is checked before validation, so no progress dialog is shown when offline.
        if (!PhoneUtil.checkNetInfo(context)) {
            ToastUtil.showToast(context, "请检查网络");
            return;
        }
        String checkTime = mCheckTimeTv.getText().toString();
        String recheckTime = mRecheckTimeTv.getText().toString();
        String des = mCheckDes.getText().toString();

        // Results 0 and 1 need only a description.
        if ((mCheckResult == 0 || mCheckResult == 1) && TextUtils.isEmpty(des)) {
            ToastUtil.showToast(context, "请补全信息");
            return;
        }
        // Result 2 (needs re-check) also needs the planned re-check date.
        if (mCheckResult == 2 && (TextUtils.isEmpty(recheckTime) || TextUtils.isEmpty(des))) {
            ToastUtil.showToast(context, "请补全信息");
            return;
        }
        // The progress dialog opens before the payload is built and is closed only in listener's
        // onSuccess or onFailed.
        LoadingDialog.ShowProgressDialog(context);
        mRecheckInfo.setUserId(Constants.USER_ID);
        mRecheckInfo.setResult(mCheckResult);
        mRecheckInfo.setCheckTime(checkTime);
        mRecheckInfo.setPlanTime(recheckTime);
        mRecheckInfo.setDescription(des);
        mRecheckInfo.setResultId(mCheckResultId);
        List<PicFileBean> picFileBeans = new ArrayList<PicFileBean>();
        if (mPicList != null && mPicList.size() > 0) {
            for (Bean_CheckPicture bean : mPicList) {
                PicFileBean picFileBean = new PicFileBean();
                // Each photo is read from its local path and turned into a string by
                // BitmapUtils.getPhotoString. Its extension is copied alongside it.
                picFileBean.setStream(BitmapUtils.getPhotoString(bean.getPicturePath()));
                picFileBean.setExtendName(bean.getExtendName());
                picFileBeans.add(picFileBean);
            }
        }
        // When no photos are attached, an empty list is sent.
        mRecheckInfo.setPicFile(picFileBeans);
        String jsonString = JsonTools.toJsonString(mRecheckInfo);
        // The tag must equal the string checked in listener.onSuccess, or a successful response is
        // ignored and the screen stays open.
        MobileEduServiceNew.getInstance(context).uploadReCheckInfo(jsonString,
                "uploadReCheckInfoNet", listener);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Besides setting the code, the re-check date row is shown only for result 2.
        if (checkedId == R.id.rb_eligibility) {
            mCheckResult = 0;
            mRecheckTimeView.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_not_need_recheck) {
            mCheckResult = 1;
            mRecheckTimeView.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_need_recheck) {
            mCheckResult = 2;
            mRecheckTimeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this method handles its own view ids.
        super.onClick(v);
        if (v.getId() == R.id.bt_recheck_audio) {
            // Hands the description field to VoiceToWord as the target for recognised speech.
            mVoiceToWord.setEditView(mCheckDes);
        } else if (v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_save) {
            showConfirmDialog();
        } else if (v.getId() == R.id.set_recheck_time) {
            // Opens the date-time picker with mRecheckTimeTv as its target. uploadData later reads
            // the date text from there.
            DateTimePickDialogUtil_Review dateTimePickDialog = new DateTimePickDialogUtil_Review(this, "");
            dateTimePickDialog.dateTimePicKDialog(mRecheckTimeTv);
        }
    }

    /**
     * code and msg are fields inherited from RequestCallBackModel and are read after
     * super.onSuccess has processed the result.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            LoadingDialog.CloseProgressDialog();
            if ("uploadReCheckInfoNet".equals(tag)) {
                if (code == 0) {
                    ToastUtil.showToast(NewReCheckActivity.this.context, "上传成功");
                    // On code 0 the data list screen opens for the current Constants.PROJECT_ID
                    // and this screen finishes. Any other code shows the server message and leaves
                    // the form as it is for another try.
                    Intent intent = new Intent(NewReCheckActivity.this, AqjcDataListActivity.class);
                    intent.putExtra("project_id", Constants.PROJECT_ID);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast(NewReCheckActivity.this.context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadingDialog.CloseProgressDialog();
            // On a network error the entered data stays in place, so pressing save again repeats
            // the whole upload.
            ToastUtil.showToast(NewReCheckActivity.this.context, "上传失败请重试");
        }
    };
}
