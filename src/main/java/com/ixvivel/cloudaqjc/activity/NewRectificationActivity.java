/*
 * Records a rectification: the user enters a description (typed or dictated), picks the
 * rectification time in a picker-driven field, and attaches photos from the camera or the gallery.
 * Photo results come back through onActivityResult and are posted to mHandler as message 546.
 * addPhoto then appends them to mPicList and refreshes the grid. Save asks for confirmation, then
 * uploadData checks the network and required fields, packs a RectificationInfo with encoded photos
 * into JSON, and sends it. listener closes the progress dialog and, on code 0, opens the data list
 * and finishes.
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

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.PicFileBean;
import com.ixvivel.cloudaqjc.bean.RectificationInfo;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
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
 * 整改
 */
public class NewRectificationActivity extends BaseActivity {
    private View mVoiceView;//语音识别按钮

    private MyGridView mPicGv;// 图片
    private EditText mCheckDesEdt;//检查情况描述
    /**
     * Despite the field comment and the set_recheck_time id, this holds the rectification time,
     * which is sent as checkTime.
     */
    private EditText mCheckTimeEdt;//整改时间

    /**
     * Shared with the adapter, but it may be replaced by the list the picture viewer returns, so
     * each change ends with mPicAdapter.setData.
     */
    private List<Bean_CheckPicture> mPicList = new ArrayList<>();//图片集合

    private CommonPictureAdapter mPicAdapter;
    private VoiceToWord mVoiceToWord;
    private CreateBmpFactory mCreateBmpFactory;


    /**
     * Kept for the screen's life, and each upload attempt overwrites its fields.
     */
    private RectificationInfo mCheckInfo = new RectificationInfo();//整体信息
    private String mCheckResultId;//检查结果Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_rectification);
        initView();
    }

    private void initView() {
        setTitle("整改");
        // Taken from the launching intent and sent as resultId. It is null if the extra is
        // missing.
        mCheckResultId=getIntent().getStringExtra("mCheckResultId");
        mVoiceView = findViewById(R.id.bt_check_voice);
        mPicGv = (MyGridView) findViewById(R.id.gv_scene_photo);
        mCheckDesEdt = (EditText) findViewById(R.id.et_check_des);
        mCheckTimeEdt = (EditText) findViewById(R.id.set_recheck_time);

        mVoiceToWord = new VoiceToWord(this);
        mCreateBmpFactory = new CreateBmpFactory(this);

        // The activity handles these clicks, and onClick dispatches on the view id.
        mVoiceView.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        mCheckTimeEdt.setOnClickListener(this);

        // The adapter gets null instead of mCreateBmpFactory, unlike the re-check screen. Image
        // tag "2" matches the one passed to the viewer.
        mPicAdapter = new CommonPictureAdapter(mPicList, null, context, "2");
        mPicGv.setAdapter(mPicAdapter);

        mPicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Indexes below mPicList.size() are photos and open the viewer. Only the index
                // equal to the size opens the camera/gallery menu.
                if (position == mPicList.size()) {//如果是照相
                    MyPopBottom popBottom = new MyPopBottom(context, "取消", new String[]{"拍照",
                            "从图库中选择"},
                            true);
                    popBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int pos, String str) {
                            // 验证拍照权限
                            if (pos == 0) {
                                // Without the permission, the handler returns before OpenCamera
                                // and the user must choose again.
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
                    // The viewer gets the full list and can return an edited one under the same
                    // "image_urls" key.
                    intent1.putExtra("image_urls", (Serializable) mPicList);
                    intent1.putExtra("image_index", position);
                    intent1.putExtra("image_tag", "2");
                    // Request code 10001 lets onActivityResult separate the viewer's return from
                    // photo results.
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
                // Replaces the list reference, so later photos are appended to the returned list.
                // A null data leaves the current list.
                mPicList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                mPicAdapter.setData(mPicList);
            }
        } else {
            // Every other request code is handed to CreateBmpFactory to resolve the chosen or
            // captured image file.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

                @Override
                public void onFilish(String bitmapPath) {
                    if (!TextUtils.isEmpty(bitmapPath)) {
                        // Posting defers addPhoto to the handler's message queue.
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
     * Created without a Looper, so it handles messages on the thread that built the activity.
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
            // Takes the text after the last dot, so "photo.png" gives "png". A path with no dot is
            // stored whole as the extension.
            bean.setExtendName(path.substring(path.lastIndexOf(".") + 1));
            mPicList.add(bean);
            mPicAdapter.setData(mPicList);
        }
    }

    private void showConfirmDialog() {
        SimpleDialog myDialog = new SimpleDialog(context, "提示", "确定保存记录？",
                "取消", "确定", false);
        // Confirming starts the upload, and cancelling does nothing.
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
        // The network check comes first, so an offline tap shows only a toast.
        if (!PhoneUtil.checkNetInfo(context)) {
            ToastUtil.showToast(context, "请检查网络");
            return;
        }
        String des = mCheckDesEdt.getText().toString();
        String checkTime = mCheckTimeEdt.getText().toString();
        // Both the description and the time are required. There are no result categories here.
        if (TextUtils.isEmpty(des) || TextUtils.isEmpty(checkTime)) {
            ToastUtil.showToast(context, "请补全信息");
            return;
        }
        // Closed in both listener callbacks, so every request path that reaches the server
        // dismisses it.
        LoadingDialog.ShowProgressDialog(context);
        mCheckInfo.setUserId(Constants.USER_ID);
        mCheckInfo.setCheckTime(checkTime);
        mCheckInfo.setDescription(des);
        mCheckInfo.setResultId(mCheckResultId);
        List<PicFileBean> picFileBeans = new ArrayList<PicFileBean>();
        if (mPicList != null && mPicList.size() > 0) {
            for (Bean_CheckPicture bean : mPicList) {
                PicFileBean picFileBean = new PicFileBean();
                // Converts the photo at each local path to a string and keeps its file extension.
                picFileBean.setStream(BitmapUtils.getPhotoString(bean.getPicturePath()));
                picFileBean.setExtendName(bean.getExtendName());
                picFileBeans.add(picFileBean);
            }
        }
        // Sent as an empty list when no photos were added.
        mCheckInfo.setPicFile(picFileBeans);
        String jsonString = JsonTools.toJsonString(mCheckInfo);
        // The tag has to match the string checked in listener.onSuccess.
        MobileEduServiceNew.getInstance(context).uploadRectificationInfo(jsonString,
                "uploadRectificationInfoNet", listener);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs before the ids handled here.
        super.onClick(v);
        if (v.getId() == R.id.bt_check_voice) {
            // The description field becomes the target for the voice recogniser's text.
            mVoiceToWord.setEditView(mCheckDesEdt);
        } else if (v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_save) {
            showConfirmDialog();
        } else if (v.getId() == R.id.set_recheck_time) {
            // The picker gets mCheckTimeEdt as its target, and uploadData reads the time from that
            // field.
            DateTimePickDialogUtil_Review dateTimePickDialog = new DateTimePickDialogUtil_Review(this, "");
            dateTimePickDialog.dateTimePicKDialog(mCheckTimeEdt);
        }
    }

    /**
     * code and msg are inherited fields, read only after super.onSuccess has handled the response.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            LoadingDialog.CloseProgressDialog();
            if ("uploadRectificationInfoNet".equals(tag)) {
                if (code == 0) {
                    ToastUtil.showToast(NewRectificationActivity.this.context, "上传成功");
                    // On success the user lands on the data list for Constants.PROJECT_ID and this
                    // screen finishes. A non-zero code only shows msg and keeps the form.
                    Intent intent = new Intent(NewRectificationActivity.this, AqjcDataListActivity.class);
                    intent.putExtra("project_id", Constants.PROJECT_ID);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast(NewRectificationActivity.this.context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadingDialog.CloseProgressDialog();
            // Form contents stay in place, so saving again rebuilds and resends the whole payload.
            ToastUtil.showToast(NewRectificationActivity.this.context, "上传失败请重试");
        }
    };
}
