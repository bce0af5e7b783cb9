/*
 * Screen for filling in one hidden-work acceptance record that belongs to a jyp record: it edits
 * drawing number, negotiation number, material name, content text, a pass/fail choice and up to
 * three photos, each with a shooting location. init reads the ids from the intent extras and loads
 * the jyp record and any saved record on a background task, then fills and locks or unlocks the
 * form. New photos arrive through onActivityResult and mHandler, and deletions come back from the
 * picture viewer. The confirm button updates or inserts the record, inserts every listed photo and
 * closes the screen.
 */
package com.ixvivel.zlys.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.bean.YbprojectCiKu;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.zlys.util.FileUtil;
import com.ixvivel.zlys.views.CikuAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * 隐蔽验收，材料/工程
 */
public class HiddenCheckActivity extends BaseActivity {
	private EditText et_con_drawing_number;//施工图号
	private EditText et_negotiation_number;//洽商编号
	private EditText et_material_name;//材料名称
	private EditText et_input_location_1;//拍摄地点1
	private EditText et_input_location_2;//拍摄地点2
	private EditText et_input_location_3;//拍摄地点3
	private EditText et_hidden_content;//隐蔽内容说明
	private ImageView iv_take_photo;//拍摄照片 按钮
	private ImageView iv_photo_1;//照片1
	private ImageView iv_photo_2;//照片2
	private ImageView iv_photo_3;//照片3
	private LinearLayout ll_photo_container_1;//照片1容器
	private LinearLayout ll_photo_container_2;//照片2容器
	private LinearLayout ll_photo_container_3;//照片3容器
	private RadioGroup rg_container;//是否合格， 容器
	private RadioButton rb_agree_hidden;//同意隐蔽
	private RadioButton rb_disagree_hidden;//不同意隐蔽
	private TextView tv_confirm;
	private Button btn_lexicon;//词库
	/**
	 * Written into the record on confirm; only the radio-group listener changes it, so it stays 1
	 * (agree) until one of the two radio buttons becomes checked.
	 */
	private int checkResult = 1;//隐蔽验收结果
	private JypItem jypItem;//检验批
	private String jypId;//检验批ID
	private String content;//隐蔽内容
	private String jypRecordId;//检验批记录ID

	private JypRecord jypRecord;
	private HiddenCheckRecord hcRecord;
	private UserDBOperation udb;
	private CreateBmpFactory mCreateBmpFactory;
	private List<Photo> photos;
	/**
	 * Set together with the form lock in setEnable and passed to the picture viewer in toPicture.
	 */
	private boolean isCanDeletePhoto = true;//是否能删除 照片
	/**
	 * Handles message 546, which is posted from the onFilish callback in onActivityResult. The
	 * photo name is the path text between the last "/" and the last ".", e.g. "/a/b/IMG_01.jpg"
	 * gives "IMG_01". The photo is only added to the list here; it reaches the database when
	 * confirm is pressed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 546) {
				String filePath = (String) msg.obj;
				long takeTime = System.currentTimeMillis();
				String photoName = filePath.substring(filePath.lastIndexOf("/") + 1,
						filePath.lastIndexOf("."));
				Photo photo = new Photo();
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(filePath);
				photo.setName(photoName);
				photo.setTakeTime(String.valueOf(takeTime));
				photo.setUpload(0);
				photos.add(photo);
				setPhotoIsVisible(true);
			}
		}
	};
	private CikuAdapter cikuadapter;
	/**
	 * Reloaded from SystemDBOperation each time the lexicon dialog opens, so checked states do not
	 * carry over between openings.
	 */
	private List<YbprojectCiKu> yblist = new ArrayList<YbprojectCiKu>();//词库 材料信息
	/**
	 * Handed to the CikuAdapter when the dialog is built; the group-click listener updates the
	 * adapter directly, not this field.
	 */
	private int groupPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidden_check);
		init();
		setListener();
	}

	/**
	 * The starting intent must carry extras; jypRecordId and jypId are the keys for both database
	 * lookups below.
	 */
	@SuppressWarnings("unchecked")
	private void init() {
		setTitle("隐蔽验收");
		udb = UserDBOperation.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(this);
		photos = new ArrayList<Photo>();

		Bundle mBundle = getIntent().getExtras();
		jypItem = (JypItem) mBundle.get("jypItem");
		content = mBundle.getString("content");
		jypId = mBundle.getString("jypId");
		jypRecordId = mBundle.getString("jypRecordId");

		et_con_drawing_number = (EditText) findViewById(R.id.et_con_drawing_number);
		et_negotiation_number = (EditText) findViewById(R.id.et_negotiation_number);
		et_material_name = (EditText) findViewById(R.id.et_material_name);
		et_input_location_1 = (EditText) findViewById(R.id.et_input_location_1);
		et_input_location_2 = (EditText) findViewById(R.id.et_input_location_2);
		et_input_location_3 = (EditText) findViewById(R.id.et_input_location_3);
		et_hidden_content = (EditText) findViewById(R.id.et_hidden_content);
		btn_lexicon = (Button) findViewById(R.id.btn_lexicon);
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		iv_photo_1 = (ImageView) findViewById(R.id.iv_photo_1);
		iv_photo_2 = (ImageView) findViewById(R.id.iv_photo_2);
		iv_photo_3 = (ImageView) findViewById(R.id.iv_photo_3);
		ll_photo_container_1 = (LinearLayout) findViewById(R.id.ll_photo_container_1);
		ll_photo_container_2 = (LinearLayout) findViewById(R.id.ll_photo_container_2);
		ll_photo_container_3 = (LinearLayout) findViewById(R.id.ll_photo_container_3);
		rg_container = (RadioGroup) findViewById(R.id.rg_container);
		rb_agree_hidden = (RadioButton) findViewById(R.id.rb_agree_hidden);
		rb_disagree_hidden = (RadioButton) findViewById(R.id.rb_disagree_hidden);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		// The activity itself handles these clicks; onClick maps thumbnails 1 to 3 to list indices
		// 0 to 2.
		iv_photo_1.setOnClickListener(this);
		iv_photo_2.setOnClickListener(this);
		iv_photo_3.setOnClickListener(this);

		// The lookups run off the UI thread, and onPostExecute then fills the views on the UI
		// thread, so every view has to be found before execute() is called.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				jypRecord = udb.getJypRecord(jypRecordId);
				hcRecord = udb.getHcRecord(jypRecordId, jypId);
				return null;
			}

			protected void onPostExecute(Void result) {

				jypRecord.getPid();
				// A jyp result of 0 keeps the form editable; any other value locks the fields and
				// hides the add-photo button, overriding the setPhotoIsVisible(true) call just
				// above.
				int collationResult = jypRecord.getCheckResult();//整理 验收结果返回值

				if (hcRecord != null) {
					// Stored photos replace the list, so their order decides which of the three
					// slots and location fields each one fills.
					photos = udb.getPhotos(hcRecord.getId());
					et_con_drawing_number.setText(hcRecord.getConDrawingNumber());
					et_negotiation_number.setText(hcRecord.getNegotiationNumber());
					et_material_name.setText(hcRecord.getMaterialName());
					et_hidden_content.setText(hcRecord.getHiddenContent());
					setPhotoData();
					setPhotoIsVisible(true);
					int hiddenCheckResult = hcRecord.getCheckResult();

					if (collationResult == 0) {
						setEnable(true);
						setPhotoIsVisible(true);
					} else {
						setEnable(false);
						setPhotoIsVisible(false);
					}
					// 1 checks agree, 2 checks disagree, and any other stored value leaves both
					// unchecked.
					if (hiddenCheckResult == 1) {
						rb_agree_hidden.setChecked(true);
						rb_disagree_hidden.setChecked(false);
					} else if (hiddenCheckResult == 2){
						rb_agree_hidden.setChecked(false);
						rb_disagree_hidden.setChecked(true);
					}else{
						rb_agree_hidden.setChecked(false);
						rb_disagree_hidden.setChecked(false);
					}

				} else {
					((View) iv_take_photo.getParent()).setVisibility(View.VISIBLE);
					// No saved record: all photo slots are hidden, the add button is shown, and
					// the content passed in the intent is the default text.
					ll_photo_container_1.setVisibility(View.GONE);
					ll_photo_container_2.setVisibility(View.GONE);
					ll_photo_container_3.setVisibility(View.GONE);
					et_hidden_content.setText(content);
					setEnable(true);
					// Matches the default checkResult of 1.
					rb_agree_hidden.setChecked(true);
					rb_disagree_hidden.setChecked(false);
				}
			};
		}.execute();
	}

	/**
	 * Shows one container per photo. The argument enables the location fields and decides whether
	 * the add button stays visible while there are fewer than three photos; e.g. 2 photos with
	 * false shows containers 1 and 2 and hides the button. At 3 photos the button is always
	 * hidden, and at 0 photos only the location fields change.
	 */
	private void setPhotoIsVisible(boolean isClickAble) {
		et_input_location_1.setEnabled(isClickAble);
		et_input_location_2.setEnabled(isClickAble);
		et_input_location_3.setEnabled(isClickAble);
		if (photos.size() == 1) {
			if (isClickAble) {
				((View) iv_take_photo.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) iv_take_photo.getParent()).setVisibility(View.GONE);
			}
			ll_photo_container_1.setVisibility(View.VISIBLE);
			ll_photo_container_2.setVisibility(View.GONE);
			ll_photo_container_3.setVisibility(View.GONE);

		} else if (photos.size() == 2) {
			if (isClickAble) {
				((View) iv_take_photo.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) iv_take_photo.getParent()).setVisibility(View.GONE);
			}
			ll_photo_container_1.setVisibility(View.VISIBLE);
			ll_photo_container_2.setVisibility(View.VISIBLE);
			ll_photo_container_3.setVisibility(View.GONE);

		} else if (photos.size() == 3) {
			((View) iv_take_photo.getParent()).setVisibility(View.GONE);
			ll_photo_container_1.setVisibility(View.VISIBLE);
			ll_photo_container_2.setVisibility(View.VISIBLE);
			ll_photo_container_3.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Copies each photo's stored place into the location field with the same index and hides the
	 * containers of empty slots; setPhotoIsVisible is called after it to set the add button.
	 */
	private void setPhotoData() {
		if (photos.size() == 1) {
			et_input_location_1.setText(photos.get(0).getTakePlace());
			ll_photo_container_2.setVisibility(View.GONE);
			ll_photo_container_3.setVisibility(View.GONE);
		} else if (photos.size() == 2) {
			et_input_location_1.setText(photos.get(0).getTakePlace());
			et_input_location_2.setText(photos.get(1).getTakePlace());
			ll_photo_container_3.setVisibility(View.GONE);
		} else if (photos.size() == 3) {
			et_input_location_1.setText(photos.get(0).getTakePlace());
			et_input_location_2.setText(photos.get(1).getTakePlace());
			et_input_location_3.setText(photos.get(2).getTakePlace());
		} else if (photos.size() == 0) {
			ll_photo_container_1.setVisibility(View.GONE);
			ll_photo_container_2.setVisibility(View.GONE);
			ll_photo_container_3.setVisibility(View.GONE);
		}
	}

	/**
	 * The parameter shadows the field of the same name, so the assignment through this stores it
	 * for toPicture; the same flag enables or locks every form control except the location fields.
	 */
	private void setEnable(boolean isCanDeletePhoto) {
		this.isCanDeletePhoto = isCanDeletePhoto;

		et_con_drawing_number.setEnabled(isCanDeletePhoto);
		et_negotiation_number.setEnabled(isCanDeletePhoto);
		et_material_name.setEnabled(isCanDeletePhoto);
		et_hidden_content.setEnabled(isCanDeletePhoto);
		rb_agree_hidden.setEnabled(isCanDeletePhoto);
		rb_disagree_hidden.setEnabled(isCanDeletePhoto);
		btn_lexicon.setEnabled(isCanDeletePhoto);
	}

	private void setListener() {
		//词库
		btn_lexicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenCikuDialog();
			}
		});
		//拍摄照片
		iv_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The threshold passed is 25 * 1000 * 1000 = 25,000,000; below it no picker is
				// offered and a toast is shown instead.
				if (FileUtil.isAvaiableSpace(25 * 1000 * 1000)) {
					new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						@Override
						public void myListItemClick(int position, String content) {
							// Item 0 opens the camera and any other item opens the gallery; either
							// result returns through onActivityResult to mCreateBmpFactory.
							if(position==0 ){
								mCreateBmpFactory.OpenCamera();
							}else{
								mCreateBmpFactory.OpenGallery();

							}
						}
						@Override
						public void myCancleClick(String content) {

						}
					});
				} else {
					showShortToast("内存空间不足");
				}
			}
		});
		//是否通过
		rg_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known ids change the value; any other id, such as a cleared group,
				// leaves the last result in place.
				if (checkedId == R.id.rb_agree_hidden) {
					checkResult = 1;
				}
				if (checkedId == R.id.rb_disagree_hidden) {
					checkResult = 2;
				}
			}
		});
		//地点输入
		et_input_location_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current text is sent so the location screen can prefill it, and the field id
				// comes back with the result to choose the target field.
				String location = et_input_location_1.getText().toString().trim();
				enterInputLocation(location, R.id.et_input_location_1);
			}
		});
		//地点输入
		et_input_location_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String location = et_input_location_2.getText().toString().trim();
				enterInputLocation(location, R.id.et_input_location_2);
			}
		});
		//地点输入
		et_input_location_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String location = et_input_location_3.getText().toString().trim();
				enterInputLocation(location, R.id.et_input_location_3);
			}
		});
		//隐蔽 记录 保存
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String conDrawingNumber = et_con_drawing_number.getText().toString().trim();
				String negotiationNumber = et_negotiation_number.getText().toString().trim();
				String materialName = et_material_name.getText().toString().trim();
				String hiddenContent = et_hidden_content.getText().toString().trim();

				// Updates only when a record was loaded or created on this screen and the database
				// still returns one for the same ids; otherwise a new record is inserted with a
				// fresh UUID, and uploaded is reset to 0 on both paths.
				if (hcRecord != null && udb.getHcRecord(jypRecordId, jypId) != null) {
					hcRecord.setConDrawingNumber(conDrawingNumber);
					hcRecord.setNegotiationNumber(negotiationNumber);
					hcRecord.setMaterialName(materialName);
					hcRecord.setHiddenContent(hiddenContent);
					hcRecord.setCheckResult(checkResult);
					hcRecord.setUploaded(0);
					udb.updateHCheckRecord(hcRecord);

				} else {
					hcRecord = new HiddenCheckRecord();
					hcRecord.setId(UUID.randomUUID().toString());
					hcRecord.setJypRecordId(jypRecordId);
					hcRecord.setJypId(jypId);
					hcRecord.setConDrawingNumber(conDrawingNumber);
					hcRecord.setNegotiationNumber(negotiationNumber);
					hcRecord.setMaterialName(materialName);
					hcRecord.setHiddenContent(hiddenContent);
					hcRecord.setCheckResult(checkResult);
					hcRecord.setUploaded(0);
					udb.insertHCheckRecord(hcRecord);
				}
				// Each location field is matched to the photo at the same index, and every photo
				// is linked to the record id saved just above.
				if (photos.size() > 0) {
					String takePlace1 = et_input_location_1.getText().toString().trim();
					String takePlace2 = et_input_location_2.getText().toString().trim();
					String takePlace3 = et_input_location_3.getText().toString().trim();
					if (photos.size() == 1) {
						photos.get(0).setHcRecordId(hcRecord.getId());
						photos.get(0).setTakePlace(takePlace1);
					} else if (photos.size() == 2) {
						photos.get(0).setHcRecordId(hcRecord.getId());
						photos.get(0).setTakePlace(takePlace1);
						photos.get(1).setHcRecordId(hcRecord.getId());
						photos.get(1).setTakePlace(takePlace2);

					} else if (photos.size() == 3) {
						photos.get(0).setHcRecordId(hcRecord.getId());
						photos.get(0).setTakePlace(takePlace1);
						photos.get(1).setHcRecordId(hcRecord.getId());
						photos.get(1).setTakePlace(takePlace2);
						photos.get(2).setHcRecordId(hcRecord.getId());
						photos.get(2).setTakePlace(takePlace3);
					}

					// Every photo in the list is inserted with photo_type 0, including photos that
					// were loaded from the database.
					for (Photo photo : photos) {
						photo.setPhoto_type(0);
						udb.insertPhoto(photo);
					}
				}
				// Closes the screen only after the record and photos have been written.
				finish();
			}
		});
	}

	//隐蔽验收 词库 弹出的对话框
	public void OpenCikuDialog() {
		// Builds a dialog from the grouped entries returned by findgroupciku and sizes it to 70%
		// of the display in each direction, e.g. 1080x1920 gives 756x1344.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View convertView = View.inflate(this,R.layout.dialog_ciku, null);
		Button cbtn = (Button) convertView.findViewById(R.id.cbtn);
		final ExpandableListView elv = (ExpandableListView) convertView.findViewById(R.id.cikuexplist);
		yblist = SystemDBOperation.getInstance().findgroupciku();
		elv.setGroupIndicator(null);//去掉默认的组指示器
		cikuadapter = new CikuAdapter(HiddenCheckActivity.this, yblist, groupPosition);
		elv.setAdapter(cikuadapter);

		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The custom view is set after show(), so it replaces the content of the window that the
		// dialog has already created.
		dialog.getWindow().setContentView(convertView);
		dialog.getWindow().getAttributes().y = 20;

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7),
				(int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7));
		//设置一次只能展开一个
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group, so at most one group stays open at a time.
				for (int i = 0; i < yblist.size(); i++) {
					if (i != groupPosition) {
						elv.collapseGroup(i);
					}
				}
			}
		});

		//记录点击的组
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView elv, View view,int groupposition, long childid) {
				// Returning false lets the list perform its normal expand or collapse after the
				// adapter has been told which group was clicked.
				cikuadapter.setGroupPosition(groupposition);
				cikuadapter.notifyDataSetInvalidated();
				return false;
			}
		});

		//获取子节点的名字 关闭弹出框
		cbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks every group and child. Checked child names are joined with commas, danwei
				// takes the name of the last group that has a checked child, and numberlist counts
				// the distinct groups. Example: children "a" and "b" checked in group "X" give
				// "a,b", a single group, and the text "old\nX:a,b" in the material field.
				String cailiaoming = "";
				String danwei = "";
				int i = 0;
				HashSet<Integer> numberlist = new HashSet<Integer>();//存放 选中项所在的组号
				for (int group = 0; group < yblist.size(); group++) {
					int childSize = yblist.get(group).getList().size();
					for (int chird = 0; chird < childSize; chird++) {
						if (yblist.get(group).getList().get(chird).isIschecked() == true) {
							danwei = yblist.get(group).getYbproname();
							numberlist.add(group);
							if (i < 1) {
								cailiaoming += yblist.get(group).getList().get(chird).getYbproname();
							} else {
								cailiaoming += "," + yblist.get(group).getList().get(chird).getYbproname();
							}
							i++;
						}
					}
				}
				//只选了一组时 追加到材料名称
				if (!TextUtils.isEmpty(cailiaoming) && numberlist.size() == 1) {
					// Text is appended only while the material field is on screen; otherwise the
					// selection is dropped.
					if(et_material_name.isShown()){
						String cailiaofalg = et_material_name.getText().toString().trim();//材料名称
						et_material_name.setText(cailiaofalg + "\n" + danwei + ":" + cailiaoming);
					}
				}
				// With more than one group checked nothing is appended; the dialog closes in every
				// case.
				if (numberlist.size() > 1) {
					showShortToast("只能选择一种材料，请重新选择!");
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Uses request code 210; onActivityResult only accepts the result when the result code is 211.
	 */
	private void enterInputLocation(String location, int viewId) {
		Intent intent = new Intent(context, TakePhotoLocationActivity.class);
		intent.putExtra("location", location);
		intent.putExtra("viewId", viewId);
		startActivityForResult(intent, 210);
	}

	//拍摄地点
	private String location;
	/**
	 * Holds the field id returned with the last location result.
	 */
	private int viewId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is offered to mCreateBmpFactory first; a non-empty file path is handed to
		// mHandler as message 546, which adds the photo.
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
				new CreateBmpFactory.OnFilishedListener() {
					@Override
					public void onFilish(String filePath) {
						if (!TextUtils.isEmpty(filePath)) {
							Message msg = new Message();
							msg.obj = filePath;
							msg.what = 546;
							mHandler.sendMessage(msg);
						}
					}
				});
		// The returned viewId selects the target field; the default of -1 matches none of them, so
		// nothing is written.
		if (requestCode == 210
				&& resultCode == 211) {
			location = data.getStringExtra("location");
			viewId = data.getIntExtra("viewId", -1);

			if (viewId == R.id.et_input_location_1) {
				et_input_location_1.setText(location);
			} else if (viewId == R.id.et_input_location_2) {
				et_input_location_2.setText(location);
			} else if (viewId == R.id.et_input_location_3) {
				et_input_location_3.setText(location);
			}

		} else if (requestCode == 10086
				&& resultCode == 10086) {

			// Index of the photo that the viewer asked to delete; the viewer was opened by
			// toPicture with request code 10086.
			int position = data.getIntExtra("position", -1);
			// Ensures a record id exists so every remaining photo can carry an hcRecordId, even
			// before the record itself is saved.
			if (hcRecord == null) {
				hcRecord = new HiddenCheckRecord();
			}
			if (TextUtils.isEmpty(hcRecord.getId())) {
				hcRecord.setId(UUID.randomUUID().toString());
			}
			// Typed locations are saved into the photo objects before the removal, so setPhotoData
			// can shift them up afterwards. Example: places A, B, C and index 0 deleted leaves [B,
			// C]; field 3 is cleared, and fields 1 and 2 are rewritten as B and C.
			if (photos.size() > 0) {
				String takePlace1 = et_input_location_1.getText().toString().trim();
				String takePlace2 = et_input_location_2.getText().toString().trim();
				String takePlace3 = et_input_location_3.getText().toString().trim();
				if (photos.size() == 1) {
					photos.get(0).setHcRecordId(hcRecord.getId());
					photos.get(0).setTakePlace(takePlace1);
				} else if (photos.size() == 2) {
					photos.get(0).setHcRecordId(hcRecord.getId());
					photos.get(0).setTakePlace(takePlace1);
					photos.get(1).setHcRecordId(hcRecord.getId());
					photos.get(1).setTakePlace(takePlace2);

				} else if (photos.size() == 3) {
					photos.get(0).setHcRecordId(hcRecord.getId());
					photos.get(0).setTakePlace(takePlace1);
					photos.get(1).setHcRecordId(hcRecord.getId());
					photos.get(1).setTakePlace(takePlace2);
					photos.get(2).setHcRecordId(hcRecord.getId());
					photos.get(2).setTakePlace(takePlace3);
				}
			}

			String photoId = photos.get(position).getId();

			// The photo is deleted from the database by id and then removed from the list at the
			// same index.
			udb.deletePhoto(photoId);
			photos.remove(position);

			if (photos.size() == 2) {
				et_input_location_3.setText("");

			} else if (photos.size() == 1) {
				et_input_location_2.setText("");
				et_input_location_3.setText("");
			} else if (photos.size() == 0) {
				et_input_location_1.setText("");
				et_input_location_2.setText("");
				et_input_location_3.setText("");
			}
			setPhotoData();
			setPhotoIsVisible(true);
			showShortToast("照片已删除");
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the back icon closes the screen without saving.
		super.onClick(v);
		if (v.getId() == R.id.iv_common_back) {
			finish();
		} else if (v.getId() == R.id.iv_photo_1) {
			toPicture(0);
		} else if (v.getId() == R.id.iv_photo_2) {
			toPicture(1);
		} else if (v.getId() == R.id.iv_photo_3) {
			toPicture(2);
		}
	}

	/**
	 * Opens the viewer for the photo at this index and passes whether it may be deleted. If the
	 * file check throws, the exception is only printed and the viewer is still opened; if the
	 * check returns false, a toast is shown instead.
	 */
	private void toPicture(int position) {
		String path = photos.get(position).getPath();
		try {
			if (!FileUtil.fileAvailable(new File(path))) {
				showShortToast("文件不存在或已删除");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, PictureWebActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("position", position);
		intent.putExtra("isCanDeletePhoto", isCanDeletePhoto);
		startActivityForResult(intent, 10086);
	}
}
