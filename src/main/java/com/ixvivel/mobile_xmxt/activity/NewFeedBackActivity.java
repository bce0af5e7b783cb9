/*
 * Shows a form for writing a feedback record against a pushed message passed in the intent extras,
 * with a description, a recheck time and photos. initView looks up the views, and initData either
 * loads the record stored for that message ID, with its photos, or builds a new one. Photos arrive
 * through onActivityResult and are posted to mHandler, which adds them to photoLists on the UI
 * thread. Saving writes the record and photos to the local database on a worker thread, marks the
 * message state as 1, and posts a result back to mHandler.
 */
package com.ixvivel.mobile_xmxt.activity;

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

import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.PhotoAdapter;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FeedBackRecord;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/*
* class describe: 新建反馈界面
 */
public class NewFeedBackActivity extends BaseActivity{

	private EditText set_recheck_time, et_check_des;
	private Button btn_save, btn_cancel;
	private MyGridView gv_scene_photo;
	private ImageView bt_check_voice;

	private PhotoAdapter adapter;
	private CreateBmpFactory mCreateBmpFactory;

	private VoiceToWord mVoiceToWord;

	private LinearLayout ly_btn_bottom;

	private FeedBackRecord feedBackRecord;
	private UserDBOperationXMXTCommom udb;
	private PushMessage intentMessage;
	private String meddageId = "";
	private List<PushPhoto> photoLists;

	/**
	 * Runs on the thread that created the activity, so worker-thread and result callbacks post
	 * here to touch views: 546 carries a photo path for addPhoto, 547 means the save finished and
	 * closes the screen, and 548 means there was nothing to save.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 546) {
				String path = (String) msg.obj;
				addPhoto(path);
			} else if (msg.what == 547) {
				Toast.makeText(context, "新建反馈数据保存成功", Toast.LENGTH_SHORT).show();
				NewFeedBackActivity.this.finish();
			} else if (msg.what == 548) {
				showShortToast("无输入任何内容！");
			}
		};
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_feedback);

		initView();
		setOnClick();
	}

	/**
	 * @方法描述：findViewById
	 */
	private void initView() {
		setTitle("问题整改");
		gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
		bt_check_voice = (ImageView) findViewById(R.id.bt_check_voice);
		et_check_des = (EditText) findViewById(R.id.et_check_des);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
		ly_btn_bottom = (LinearLayout) findViewById(R.id.ly_btn_bottom);

		// This must run before initData, because initData may hide the bar again for records
		// already uploaded.
		ly_btn_bottom.setVisibility(View.VISIBLE);

		mVoiceToWord = new VoiceToWord(context);
		initData();
		// initData may replace photoLists with the stored photos, so the adapter has to be built
		// after it to receive the right list.
		adapter = new PhotoAdapter(photoLists, mCreateBmpFactory, context);
		gv_scene_photo.setAdapter(adapter);
	}

	/**
	 * 初始化数据：读取已有反馈记录，没有则新建
	 */
	private void initData() {
		mCreateBmpFactory = new CreateBmpFactory(this);
		udb = UserDBOperationXMXTCommom.getInstance();
		photoLists = new ArrayList<PushPhoto>();

		Bundle bundle = getIntent().getExtras();
		intentMessage = (PushMessage) bundle.get("positionMessage");
		meddageId = intentMessage.getID();// 消息ID
		feedBackRecord = udb.getFeedRecordByCKID(meddageId);// 根据消息ID查询关联的反馈记录
		if (feedBackRecord != null) {
			// An existing record puts its saved text and time back into the form, and its photos
			// are looked up by the record's own ID, not by the message ID.
			et_check_des.setText(feedBackRecord.getDescriptions().toString().trim());
			set_recheck_time.setText(feedBackRecord.getTake_time().toString().trim());
			photoLists = udb.getPushPhotosByRCID(feedBackRecord.getID());
		} else {
			feedBackRecord = new FeedBackRecord();
			// A new record gets a fresh random ID, which addPhoto also uses as each photo's
			// record_id, so photos link to it before it is ever saved.
			feedBackRecord.setID(UUID.randomUUID().toString());
			feedBackRecord.setCheckID(intentMessage.getCheckID());
			feedBackRecord.setMessage_id(intentMessage.getID());
			feedBackRecord.setModuleType(intentMessage.getModuleType());
			feedBackRecord.setType(intentMessage.getType());
			feedBackRecord.setUploaded(0);
			feedBackRecord.setUserID(Constants.USER_ID);
			feedBackRecord.setPushUserID(intentMessage.getPushManID());
		}
		// An uploaded record (flag 1) is shown read-only: with the bottom bar gone there is no way
		// to save over it.
		if (feedBackRecord.getUploaded() == 1) {
			ly_btn_bottom.setVisibility(View.GONE);
		}
	}

	private void setOnClick() {

		bt_check_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVoiceToWord.setEditView(et_check_des);
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database writes run off the UI thread, and all feedback goes back through
				// mHandler messages.
				new Thread() {
					@Override
					public void run() {
						String checkText = et_check_des.getText().toString().trim();
						String recheckTime = set_recheck_time.getText().toString().trim();
						boolean isAdd = false;
						// Any one of description, recheck time or at least one photo is enough to
						// save; for example, empty text and time with one photo still saves.
						if (!TextUtils.isEmpty(checkText) || !TextUtils.isEmpty(recheckTime)
								|| (photoLists != null && photoLists.size() > 0)) {
							isAdd = true;
						}
						if (isAdd) {
							feedBackRecord.setTake_time(recheckTime);
							feedBackRecord.setDescriptions(checkText);
							// The record is written before its photos, which are stored under
							// feedBackRecord.getID().
							udb.insertFeedBack(feedBackRecord);
							udb.insertFeedBackPhoto(photoLists, feedBackRecord.getID());

							Message msg = new Message();
							msg.what = 547;
							// The close message is posted before the message state update below,
							// so the screen may finish while that update is still running on this
							// thread.
							mHandler.sendMessage(msg);

							udb.updateMessageState(intentMessage.getID(), 1);

						} else {
							Message msg = new Message();
							msg.what = 548;
							mHandler.sendMessage(msg);
						}
					};
				}.start();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewFeedBackActivity.this.finish();
			}
		});

		set_recheck_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(NewFeedBackActivity.this,
						"");
				dateTimePicKDialog.dateTimePicKDialog(set_recheck_time);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CreateBmpFactory turns the camera or picker result into a file path; only a non-empty
		// path is posted as 546, so cancelled results add nothing.
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

			@Override
			public void onFilish(String bitmapFilePath) {
				if (!TextUtils.isEmpty(bitmapFilePath)) {
					Message msg = new Message();
					msg.obj = bitmapFilePath;
					msg.what = 546;
					mHandler.sendMessage(msg);
				}

			}
		});
	}

	/**
	 * @方法名 : addPhoto
	 * @方法描述 : 添加照片
	 * @返回类型 : void
	 */
	private void addPhoto(String path) {
		if (!TextUtils.isEmpty(path)) {
			PushPhoto photo = new PushPhoto();
			long currentTime = System.currentTimeMillis();

			photo.setId(UUID.randomUUID().toString());
			// Each photo is tied to the current record's ID, whether the record is stored already
			// or still unsaved; its name and take_time both come from the same timestamp.
			photo.setRecord_id(feedBackRecord.getID());
			photo.setName(TimeUtil.longToDate6(currentTime));
			photo.setPath(path);
			photo.setTake_time(TimeUtil.longToDate5(currentTime));
			photo.setUpload(0);
			photoLists.add(photo);
			// Passes the same list instance back to the adapter so the grid redraws with the new
			// photo.
			adapter.setData(photoLists);
		}
	}

}
