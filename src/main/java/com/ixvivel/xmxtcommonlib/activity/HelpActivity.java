/*
 * Feedback screen: the user picks a kind from a radio group, writes text, attaches up to three
 * photos and submits. Photos arrive through onActivityResult. Camera or gallery results go through
 * CreateBmpFactory, are posted to the handler as 546 and are appended by addPhoto. Request 10001
 * comes back from PictureViewActivity and replaces photoLists with its edited list. On submit,
 * each photo is encoded with BitmapUtils and joined with ";", then sent through
 * MobileEduServiceCommon with tag "CollectReviews". The listener maps the outcome to handler
 * messages 273 (toast, close progress, finish) or 274 (toast, close progress). photoLists is
 * shared by the grid adapter, the viewer and the upload.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.HelpPhotoAdapter;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 描述:我要反馈
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup radioGroup;
    private Button btn_submit;

    /**
     * Created in initData; it must exist before the photo adapter is constructed.
     */
    private CreateBmpFactory mCreateBmpFactory;//获取图片用

    private EditText edit_reviews;//意见反馈

    private MyGridView gv_help_photo;
    private HelpPhotoAdapter adapter;

    private List<PushPhoto> photoLists = new ArrayList<>();

    /**
     * Values "1" to "3" follow rb_help_1 to rb_help_3; "1" is sent if the user never changes the
     * selection.
     */
    private String kind = "1";//反馈类型

    /**
     * On focus the hint is stored in the view's tag and cleared; on losing focus it is restored
     * from the tag. The EditText must have a hint, because getHint().toString() is called.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            if (hasFocus) {
                et.setTag(et.getHint().toString());
                et.setHint("");
            } else {
                et.setHint(et.getTag().toString());
            }
        }
    };


    /**
     * Runs on the thread that constructed the activity, so photo results and network outcomes all
     * reach the UI through here: 546 carries a photo path, 273 means success and 274 means
     * failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                String mPhotoPath = (String) msg.obj;
                addPhoto(mPhotoPath);
            } else if (msg.what == 274) {
                showShortToast("提交失败,请重试！");
                closeConnectionProgress();
            } else if (msg.what == 273) {
                showShortToast("提交成功！");
                closeConnectionProgress();
                finish();
            }
        }
    };


    /**
     * code, inherited from RequestCallBackModel, is read after super.onSuccess has run; zero
     * counts as success. Responses with other tags send no message.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            Message msg = new Message();
            if (TextUtils.equals("CollectReviews", tag)) {
                if (code == 0) {
                    msg.what = 273;
                    msg.obj = response.toString();
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 274;
                    msg.obj = response.toString();
                    mHandler.sendMessage(msg);
                }
            }

        }

        @Override
        public void onFailed(VolleyError error) {
            // Any network error is reported as 274, so the progress dialog is closed and the
            // screen stays open.
            super.onFailed(error);
            Message msg = new Message();
            msg.what = 274;
            msg.obj = error.toString();
            mHandler.sendMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();

    }

    private void initView() {
        setTitle("我要反馈");
        gv_help_photo = (MyGridView) findViewById(R.id.gv_help_photo);
        // Must precede the adapter, since it creates mCreateBmpFactory and the list the adapter
        // receives.
        initData();
        adapter = new HelpPhotoAdapter(photoLists, mCreateBmpFactory, context);
        gv_help_photo.setAdapter(adapter);
        edit_reviews = (EditText) findViewById(R.id.edit_reviews);
        edit_reviews.setOnFocusChangeListener(mOnFocusChangeListener);//获取焦点取消提示文字
        gv_help_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A position equal to photoLists.size() is treated as the add cell, and lower
                // positions as existing photos; with three photos already, adding is refused.
                if (position == photoLists.size()) {
                    if (photoLists != null && photoLists.size() >= 3) {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                            @Override
                            public void myListItemClick(int position, String str) {
                                if (position == 0) {
                                    // The camera opens only when the permission check passes; the
                                    // gallery path has no such check.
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

                    }

                } else {
                    //查看大图
                    Intent intent = new Intent(context, PictureViewActivity.class);
                    intent.putExtra("position", position);
                    // The viewer gets the whole list plus a start index and may return an edited
                    // list under the same key, handled by request 10001 in onActivityResult.
                    intent.putExtra(PictureViewActivity.EXTRA_IMAGE_URLS, (Serializable) photoLists);
                    intent.putExtra(PictureViewActivity.EXTRA_IMAGE_INDEX, position);
                    intent.putExtra(PictureViewActivity.EXTRA_IMAGE_TAG, PictureViewActivity.HELP_IMAGE_TAG);
                    startActivityForResult(intent, 10001);
                }
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.rg_help);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rb_help_1) {
                    kind = "1";
                } else if (checkedId == R.id.rb_help_2) {
                    kind = "2";
                } else if (checkedId == R.id.rb_help_3) {
                    kind = "3";
                }


            }
        });

        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        mCreateBmpFactory = new CreateBmpFactory(this);
        // Replaces the field's initial list with a fresh empty one before the adapter is built.
        photoLists = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (data != null) {
                // The returned list replaces photoLists entirely, so deletions made in the viewer
                // take effect; when no data comes back, the current list is kept.
                photoLists = (List<PushPhoto>) data.getSerializableExtra(PictureViewActivity.EXTRA_IMAGE_URLS);
                //接收图片浏览页返回的列表
                adapter.setData(photoLists);
            }
        } else {
            // Every other request code goes to CreateBmpFactory to resolve the captured or picked
            // image path; the result is posted through the handler, not added directly.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

                @Override
                public void onFilish(String photoPath) {
                    if (!TextUtils.isEmpty(photoPath)) {
                        Message msg = new Message();
                        msg.obj = photoPath;
                        msg.what = 546;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }


    /**
     * Builds a PushPhoto with a random UUID id, a name and take_time formatted from the same
     * timestamp, and upload flag 0, then appends it and refreshes the grid. An empty path is
     * ignored.
     */
    private void addPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            PushPhoto pushPhoto = new PushPhoto();
            long takeTime = System.currentTimeMillis();
            pushPhoto.setId(UUID.randomUUID().toString());
            pushPhoto.setName(TimeUtil.longToDate8(takeTime));
            pushPhoto.setPath(path);
            pushPhoto.setTake_time(TimeUtil.longToDate3(takeTime));
            pushPhoto.setUpload(0);
            photoLists.add(pushPhoto);
            adapter.setData(photoLists);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_back) {
            // The keyboard is hidden before finishing so it does not stay open over the previous
            // screen.
            KeyboardUtil.hideSystemKeyBoard(HelpActivity.this, edit_reviews);//隐藏软键盘
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            //提交服务器
            if (!PhoneUtil.checkNetInfo(this)) {
                ToastUtil.showToast(this, "请检查网络连接");
                return;
            }
            String content = edit_reviews.getText().toString().trim();
            // Text is trimmed, so whitespace-only feedback is rejected; photos alone are not
            // enough to submit.
            if (!TextUtils.isEmpty(content)) {
                showConnectionProgressUpload();
                String photo = "";
                // Two photos give "enc1;enc2"; no photos give an empty string.
                for (int i = 0; i < photoLists.size(); i++) {
                    if (i == 0) {
                        photo = BitmapUtils.getPhotoString(photoLists.get(i).getPath());
                    } else {
                        photo = photo + ";" + BitmapUtils.getPhotoString(photoLists.get(i).getPath());
                    }
                }
                // The result arrives asynchronously through listener; the progress dialog stays up
                // until the handler receives 273 or 274.
                MobileEduServiceCommon.getInstance(this).UploadCollectReviews(Constants.USER_ID, content, kind, photo, "CollectReviews", listener);
            } else {
                ToastUtil.showToast(this, "请填写问题和意见");
                return;
            }
        }
    }


}
