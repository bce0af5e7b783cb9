/*
 * Edits the rectification feedback for one push message passed as "positionMessage": a
 * description, typed or dictated, a recheck time chosen in a picker, and photos. initData loads
 * the stored feedback and its photos by the message id, or builds a new record whose ids are
 * copied from the message. A record already marked uploaded hides the save and cancel bar. Save
 * runs on a worker thread that writes the record and photos and marks the message handled. Results
 * come back to mHandler as 547 or 548, and photo paths from onActivityResult arrive as 546.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.PhotoAdapter;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FeedBackRecord;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewFeedBackActivity extends BaseActivity {
    private LinearLayout ly_btn_bottom;
    private MyGridView gv_scene_photo;
    /**
     * The same list object backs the grid adapter, is appended to by addPhoto and is written by
     * insertFeedBackPhoto on save.
     */
    private List<PushPhoto> photoLists;
    private PhotoAdapter adapter;
    private CreateBmpFactory mCreateBmpFactory;
    private String meddageId = "";
    /**
     * Either loaded or created in initData. New photos and the save both use its ID.
     */
    private FeedBackRecord feedBackRecord;
    private UserDBOperationXMXTCommom udb;
    private EditText set_recheck_time, et_check_des;
    private ImageView bt_check_voice;
    private PushMessage intentMessage;
    private Button btn_save, btn_cancel;
    private VoiceToWord mVoiceToWord;

    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feedback);
        initView();
        setOnClick();
    }

    private void initView() {
        setTitle("问题整改");

        gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
        bt_check_voice = (ImageView) findViewById(R.id.bt_check_voice);
        et_check_des = (EditText) findViewById(R.id.et_check_des);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
        ly_btn_bottom = (LinearLayout) findViewById(R.id.ly_btn_bottom);
        // Made visible before initData runs, so initData can hide it for an uploaded record; in
        // the reverse order the bar would show for uploaded records.
        ly_btn_bottom.setVisibility(View.VISIBLE);

        mVoiceToWord = new VoiceToWord(context);
        // Must run after the views are found, because it fills the text fields and may hide the
        // bar. Must run before the adapter is built, because it can replace photoLists with the
        // stored photos.
        initData();
        adapter = new PhotoAdapter(photoLists, mCreateBmpFactory, context);
        gv_scene_photo.setAdapter(adapter);
    }

    private void initData() {
        mCreateBmpFactory = new CreateBmpFactory(this);
        udb = UserDBOperationXMXTCommom.getInstance();// 获得数据库操作
        photoLists = new ArrayList<>();
        // The starting intent must carry a PushMessage under "positionMessage"; its ID keys the
        // feedback lookup.
        intentMessage = (PushMessage) getIntent().getExtras().get("positionMessage");
        meddageId = intentMessage.getID();

        feedBackRecord = udb.getFeedRecordByCKID(meddageId);
        if (feedBackRecord != null) {
            // An existing record fills both fields with trimmed text, and its photos are loaded by
            // the record's ID.
            et_check_des.setText(feedBackRecord.getDescriptions().toString().trim());
            set_recheck_time.setText(feedBackRecord.getTake_time().toString().trim());
            photoLists = udb.getPushPhotosByRCID(feedBackRecord.getID());
        } else {
            // A new record gets a random UUID. The check id, message id, module type, type and
            // push user id come from the message, and the user id from Constants.USER_ID. Nothing
            // is stored until save.
            feedBackRecord = new FeedBackRecord();
            feedBackRecord.setID(UUID.randomUUID().toString());
            feedBackRecord.setCheckID(intentMessage.getCheckID());
            feedBackRecord.setMessage_id(intentMessage.getID());
            feedBackRecord.setModuleType(intentMessage.getModuleType());
            feedBackRecord.setType(intentMessage.getType());
            feedBackRecord.setUploaded(0);// 0为不上传，1为上传
            feedBackRecord.setUserID(Constants.USER_ID);

            feedBackRecord.setPushUserID(intentMessage.getPushManID());
        }
        // Only a stored record can reach 1 here, because a new record is set to 0 above.
        if (feedBackRecord.getUploaded() == 1) {
            ly_btn_bottom.setVisibility(View.GONE);
        }
    }

    private void setOnClick() {
        bt_check_voice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Points VoiceToWord at the description field.
                mVoiceToWord.setEditView(et_check_des);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The database writes run off the main thread; the UI is reached only through
                // messages to mHandler.
                new Thread() {
                    public void run() {
                        String des = et_check_des.getText().toString().trim();
                        String time = set_recheck_time.getText().toString().trim();
                        // Saving goes ahead if any one of description, time or photos is present;
                        // only all three empty gives false. Example: empty text, empty time and
                        // one photo give true.
                        boolean b = TextUtils.isEmpty(des) && TextUtils.isEmpty(time)
                                && (photoLists == null || photoLists.size() <= 0) ? false : true;
                        if (b) {
                            feedBackRecord.setTake_time(time);
                            feedBackRecord.setDescriptions(des);

                            // The record is written first, then its photos under the record's ID.
                            udb.insertFeedBack(feedBackRecord);
                            udb.insertFeedBackPhoto(photoLists, feedBackRecord.getID());
                            Message message = new Message();
                            message.what = 547;
                            mHandler.sendMessage(message);

                            // 保存后将消息表中的状态置为已处理
                            udb.updateMessageState(intentMessage.getID(), 1);
                        } else {// 否则弹出提示框提示用户输入内容
                            Message message = new Message();
                            message.what = 548;
                            mHandler.sendMessage(message);
                        }
                    }
                }.start();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        set_recheck_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DateTimePickDialogUtil_Review timeDialog = new DateTimePickDialogUtil_Review(NewFeedBackActivity.this,
                        "");
                // The picker writes the chosen date and time into set_recheck_time.
                timeDialog.dateTimePicKDialog(set_recheck_time);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CreateBmpFactory turns the activity result into an image file path. A non-empty path is
        // posted as 546 so that addPhoto runs through the handler.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
            @Override
            public void onFilish(String bmpPath) {
                if (!TextUtils.isEmpty(bmpPath)) {
                    Message msg = new Message();
                    msg.obj = bmpPath;
                    msg.what = 546;
                    mHandler.sendMessage(msg);
                }

            }
        });

    }

    /**
     * Created during activity construction, so it handles messages on the main thread: 546 adds a
     * photo, 547 shows the success toast and closes the screen, 548 warns that nothing was
     * entered.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                String photoPath = (String) msg.obj;
                addPhoto(photoPath);
            } else if (msg.what == 547) {
                Toast.makeText(context, "新建反馈数据保存成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == 548) {
                showShortToast("无输入任何内容！");
            }
        }
    };

    private void addPhoto(String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) {
            PushPhoto photo = new PushPhoto();
            // One timestamp feeds both the name and the take time, so they match.
            long times = System.currentTimeMillis();
            photo.setId(UUID.randomUUID().toString());
            // Links the photo to the current record, so the next save writes it with that record's
            // ID.
            photo.setRecord_id(feedBackRecord.getID());
            photo.setName(TimeUtil.longToDate6(times));
            photo.setPath(photoPath);
            photo.setTake_time(TimeUtil.longToDate5(times));
            photo.setUpload(0);// 0为不上传，1为上传
            photoLists.add(photo);
            // Passes the same, now longer, list back to refresh the grid.
            adapter.setData(photoLists);
        }
    }

}
