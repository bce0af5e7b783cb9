/*
 * Lets the user record one inspection finding: a deduction score, a description, a check part or
 * drawing location, up to three photos, and an optional recheck with a responsible person and
 * time. onCreate reads the launch extras, builds the views in findView, wires listeners, then
 * initData loads any stored CheckResult, photos and recheck time for checkDetailID. Other screens
 * (drawing, check part, picture viewer, camera or gallery) return through onActivityResult and
 * update the shared fields mPointXY, mFilePath, mFileName and mPhotos. Confirming runs
 * saveCheckResult, which writes everything to the user database and then closes the screen.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.OwnerManAdapter;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.Dwging;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScoreCheckActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_reduce_score;
	private ImageButton ibtn_dwg, ibtn_reduction, ibtn_add;
	private ToggleButton tb_is_recheck;
	private LinearLayout ll_is_recheck_container, ll_recheck_time_container,
			ll_response_container;
	private Button btn_ok, btn_cancle;
	private EditText et_check_des;
	private AutoCompleteTextView auto_response;// 责任人
	private OwnerManAdapter mOwnerManAdapter;

	private String projectId = "";
	private List<OwnerMan> owners = new ArrayList<OwnerMan>();

	private TextView tv_set_recheck_time;
	private CheckResult mCheckResult;
	private String mCheckResultID;
	private AqjcUserDBOperation mDB;
	private int hasRecheck = 0;

	private boolean specialFlag = false;
	private MyGridView gv_scene_photo;
	private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();
	private CommonPictureAdapter gvAdapter;
	private CreateBmpFactory mCreateBmpFactory;
	private int position;

	private String mPointXY;
	private String mFilePath;
	private String mFileName;
	private String conNote;
	private String mDwgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssc_detial_aqjc);
		mDB = AqjcUserDBOperation.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(ScoreCheckActivity.this);
		// Only when this flag is true does saving mark the special check identified by
		// special_check_id as not uploaded.
		specialFlag = getIntent().getBooleanExtra("specialFlag", false);
		// projectId must be set before findView, because findView loads the owner suggestions for
		// this project.
		if (getIntent().hasExtra("projectId")) {
			projectId = getIntent().getStringExtra("projectId");
		}
		conNote = getIntent().getStringExtra("conNote");
		// Order matters: initData fills views and adapters that findView creates, and restoring
		// the recheck toggle relies on the listener that setListener installs.
		findView();
		setListener();
		initData();
	}

	private void findView() {
		ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
		tv_reduce_score = (TextView) findViewById(R.id.tv_reduce_score);
		ibtn_reduction = (ImageButton) findViewById(R.id.ibtn_reduction);
		ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
		ll_is_recheck_container = (LinearLayout) findViewById(R.id.ll_is_recheck_container);
		ll_response_container = (LinearLayout) findViewById(R.id.ll_response_container);
		ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
		tv_set_recheck_time = (TextView) findViewById(R.id.tv_set_recheck_time);

		tv_set_check_point = (TextView) findViewById(R.id.tv_set_check_point);
		// Applies the number font to the check-part label.
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF",
				tv_set_check_point, "");
		tb_is_recheck = (ToggleButton) findViewById(R.id.tb_is_recheck);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		et_check_des = (EditText) findViewById(R.id.et_check_des);

		// 初始化责任人
		auto_response = (AutoCompleteTextView) findViewById(R.id.auto_response);
		// 获取责任人
		owners = mDB.getOwnerMans(projectId);

		// 添加图片
		gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
		// The adapter shares the mPhotos list; later code replaces the list and passes it in again
		// through setData.
		gvAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory,
				context, "2");
		gv_scene_photo.setAdapter(gvAdapter);

		gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// A tap at index mPhotos.size(), one past the last photo, asks to add a picture; a
				// tap on any lower index opens that photo in the viewer.
				if (index == mPhotos.size()) {
					// Adding stops at three photos, so with three already present the add menu is
					// never shown.
					if (mPhotos != null && mPhotos.size() >= 3) {
						Toast.makeText(context, "最多可以添加三张图片！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					MyPopBottom mMenuPopupWindow = new MyPopBottom(context,
							"取消", new String[] { "拍照", "从图库中选择" }, true);
					mMenuPopupWindow
							.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

								@Override
								public void myListItemClick(int position,
										String flag) {
									// Menu position 0 is the camera and needs the camera
									// permission check first; any other position opens the
									// gallery. The chosen image comes back through the final
									// branch of onActivityResult.
									if (position == 0) {
										if(!PermissionUtil.isGrantExternalCamera((Activity)context))return;
										mCreateBmpFactory.OpenCamera();
									} else {
										mCreateBmpFactory.OpenGallery();
									}
								}

								@Override
								public void myCancleClick(String flag) {
								}
							});
				} else {
					Intent intent = new Intent(context,
							CommonPictureViewActivity.class);
					intent.putExtra("position", index);
					// The whole list is sent so the viewer can remove pictures; request 10001
					// returns the edited list.
					intent.putExtra("image_urls", (Serializable) mPhotos);
					intent.putExtra("image_index", index);
					intent.putExtra("image_tag", "2");
					startActivityForResult(intent, 10001);
				}
			}
		});

		// 初始化adapter
		mOwnerManAdapter = new OwnerManAdapter(owners, this);
		// 绑定adapter
		auto_response.setAdapter(mOwnerManAdapter);
		// A threshold of 1 starts suggesting after one typed character; the focus and click
		// listeners below also open the full drop-down without any typing.
		auto_response.setThreshold(1);
		auto_response.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});

		auto_response.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AutoCompleteTextView) v).showDropDown();
			}
		});

		auto_response.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position refers to the adapter's own list, so the person is read from the
				// adapter and not from owners.
				OwnerMan om = mOwnerManAdapter.getOwnerMans().get(
						position);
				// ownerId and ownerName remember the chosen person; saving reuses this id only if
				// the text is left unchanged.
				ownerId = om.getId();
				ownerName = om.getOwnerMan();
				auto_response.setText(ownerName);
				if (!TextUtils.isEmpty(ownerName)) {
					auto_response.setSelection(ownerName.length());
				}
			}
		});
	}

	private void setListener() {
		ibtn_reduction.setOnClickListener(this);
		tv_set_check_point.setOnClickListener(this);
		ibtn_add.setOnClickListener(this);
		tv_set_recheck_time.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		tb_is_recheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Recheck time and responsible person only apply to a recheck, so both
						// rows are shown only while the toggle is on.
						if (isChecked) {
							ll_recheck_time_container.setVisibility(View.VISIBLE);
							ll_response_container.setVisibility(View.VISIBLE);
						} else {
							ll_recheck_time_container.setVisibility(View.GONE);
							ll_response_container.setVisibility(View.GONE);
						}
					}
				});
		ibtn_dwg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawing screen gets the current marked points and file; request 210 with
				// result 200 brings back the new values.
				Intent intent = new Intent(ScoreCheckActivity.this,
						DwgActivityNew.class);
				intent.putExtra("point_xy", mPointXY);
				intent.putExtra("file", mFilePath);
				intent.putExtra("filename", mFileName);
				startActivityForResult(intent, 210);
			}
		});
	}

	/**
	 * Shows the drawing button, with a badge counting the marked points, only when a drawing file
	 * is attached.
	 */
	private void setDwgIcon() {
		// INVISIBLE hides the button's container but keeps its space in the layout.
		if (TextUtils.isEmpty(mFilePath)) {
			((View) ibtn_dwg.getParent()).setVisibility(View.INVISIBLE);
		} else {
			if (!TextUtils.isEmpty(mPointXY)) {
				// Points are separated by "|", so "a|b|c" splits into three parts and the badge
				// shows 3.
				String[] xy = mPointXY.split("\\|");
				int count = xy.length;
				Bitmap temp = BitmapFactory.decodeResource(getResources(),
						R.drawable.dwg);
				Bitmap dwgBitmap = BitmapUtils.drawNumberToBitmap(temp, ""
						+ count, 20, 20);
				ibtn_dwg.setImageBitmap(dwgBitmap);
			}
			((View) ibtn_dwg.getParent()).setVisibility(View.VISIBLE);
		}
	}

	private boolean isUploaded;

	/**
	 * Reads the launch extras, works out the current deduction, and restores a saved CheckResult
	 * or prepares a new one.
	 */
	private void initData() {
		Intent intent = getIntent();
		from_assement = intent.getBooleanExtra("from_assement", false);
		mShouldScore = intent.getFloatExtra("should_score", 0);
		// The extra "score" is the score still left, so the deduction is the difference:
		// should_score 10 and score 7 give conScore 3.
		conScore = mShouldScore - intent.getFloatExtra("score", 0); // 已经扣了的分
		content = intent.getStringExtra("content");
		checkDetailID = intent.getStringExtra("id");
		part = intent.getStringExtra("part");
		if (intent.hasExtra("special_check_id"))
			special_check_id = intent.getStringExtra("special_check_id");
		// From an assessment, the description row is hidden. The deduction, record id and part
		// come from the stored small-item row, which overrides the values read above.
		if (from_assement) {
			ll_description = (LinearLayout) findViewById(R.id.ll_description);
			ll_description.setVisibility(View.GONE);
			minScore = intent.getFloatExtra("minScore", 0f);
			scoreBigId = intent.getStringExtra("bigId");
			itemContentDetailId = intent.getStringExtra("smallId");
			scoreItemId = intent.getStringExtra("scoreItemId");
			itemId = intent.getStringExtra("itemId");
			scoreCheckId = intent.getStringExtra("scoreCheckId");
			// getConScore must run first so that small is set before its score and id are read.
			getConScore();
			conScore = Float.parseFloat(small.getConScore());
			// Photos and the check result are then looked up by the small item's id rather than
			// the "id" extra.
			checkDetailID = small.getId();
			part = small.getCheckPart();
		}
		if (!TextUtils.isEmpty(part))
			tv_set_check_point.setText(part);
		mPhotos = mDB.getPhotos(checkDetailID);
		gvAdapter.setData(mPhotos);
		mCheckResult = mDB.getCheckResultInfo(checkDetailID);
		isUploaded = mCheckResult.getUploaded() == 1 ? true : false;
		// An existing record has a non-empty id; otherwise the returned object is treated as new.
		if (!TextUtils.isEmpty(mCheckResult.getId())) {
			String des = mCheckResult.getCheckDescription();
			if (!TextUtils.isEmpty(des) && !from_assement) {
				et_check_des.setText(des);
				et_check_des.setSelection(des.length());
			}
			ownerName = mCheckResult.getOwnerManName();
			ownerId = mCheckResult.getOwnerManId();
			if (!TextUtils.isEmpty(ownerName)) {
				auto_response.setText(ownerName);
				auto_response.setSelection(ownerName.length());
			}

			mCheckResultID = mCheckResult.getId();
			mFilePath = mCheckResult.getDrawingPath();
			mPointXY = mCheckResult.getPointXY();
			mDwgId = mCheckResult.getDrawingId();
			if (!TextUtils.isEmpty(mFilePath)) {
				// The file name is the text after the last "/": "x/y/plan.dwg" gives "plan.dwg",
				// and a path with no slash stays whole.
				int index = mFilePath.lastIndexOf("/");
				mFileName = mFilePath.substring(index + 1, mFilePath.length());
			}
			setDwgIcon();

			String recheckTime = mDB.getRecheckTime(mCheckResultID);
			String recheRimeStr = recheckTime;
			if (!TextUtils.isEmpty(recheRimeStr)) {
				// Setting the toggle here also shows the recheck time and person rows through its
				// listener.
				tb_is_recheck.setChecked(true);
				recheckTime = DateTimePickDialogUtil_Review
						.getRecheckTime(recheRimeStr);
				tv_set_recheck_time.setText(recheckTime);
			}
		} else {
			// A new record gets a fresh id now so that photos added before saving can point to it
			// through mCheckResultID.
			mCheckResultID = UUID.randomUUID().toString();
			mCheckResult.setId(mCheckResultID);
			mCheckResult.setCheckDetailId(checkDetailID);
		}
		mEditTitle.setText(content);
		// resetView runs last; with a zero deduction it unchecks the recheck toggle restored
		// above.
		resetView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (v == mIvBack) {
			// Unsaved (0) records ask before leaving, uploaded (1) records leave at once, and any
			// other value does nothing.
			if (mCheckResult.getUploaded() == 0) {
				new SimpleDialog(context, "提示", "检查记录还未保存，是否退出？", "取消", "确定",
						false)
						.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

							@Override
							public void onMySure() {
								finish();
							}

							@Override
							public void onMyCancle() {
							}
						});
			} else if (mCheckResult.getUploaded() == 1) {
				finish();
			}
		} else if (id == R.id.tv_set_recheck_time) {
			// 设置复查时间
			dialogSetTime();
		} else if (id == R.id.ibtn_reduction) {
			// 减少扣分
			changeScore(false);
		} else if (id == R.id.ibtn_add) {
			// 增加扣分
			changeScore(true);
		} else if (id == R.id.tv_set_check_point) {
			// Request 100 with result 211 returns the chosen part plus drawing values.
			Intent intent = new Intent(this, CheckPartActivity.class);
			intent.putExtra("point_xy", mPointXY);
			intent.putExtra("filepath", mFilePath);
			intent.putExtra("filename", mFileName);
			startActivityForResult(intent, 100);
		} else if (id == R.id.btn_ok) {
			// 提交
			if (mCheckResult.getUploaded() == 0) {
				// 检查是否可以进行更新
				hasRecheck = tb_is_recheck.isChecked() ? 1 : 0;
				// With recheck on, saving needs a recheck time; otherwise only a toast is shown
				// and nothing is written.
				if (hasRecheck == 1
						&& TextUtils.isEmpty(tv_set_recheck_time.getText()
								.toString().trim())) {
					Toast.makeText(this, "复查时间不能为空！", Toast.LENGTH_SHORT)
							.show();
				} else {
					saveCheckResult();
				}
				// These two notifications are sent after either branch above.
				AppObserverUtils.notifyDataChange(9994, null, null);
				AppObserverUtils.notifyDataChange(10000, null, null);
			} else if (mCheckResult.getUploaded() == 1) {
				Toast.makeText(this, "已上传的检查记录不能修改！", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (id == R.id.btn_cancle) {
			finish();
		}
	}

	/**
	 * 保存检查记录
	 */
	private void saveCheckResult() {
		// 更新工程已打分
		mDB.updateProjectChecked(projectId);
		// 从评估结果过来的，检查记录是二级子内容表
		// 从扫码结果过来的，检查记录是专项检查表
		if (!from_assement) {
			// 获取检查记录内容
			String des = et_check_des.getText().toString().trim();
			if (!TextUtils.isEmpty(des)) {
				mCheckResult.setCheckDescription(des);
			}
		}
		// Writes the current record, recheck data, drawing, photos and scores to the database,
		// then closes the screen.
		String part = tv_set_check_point.getText().toString().trim();
		String time = TimeUtil.longToDate5(System.currentTimeMillis());
		mCheckResult.setCheckTime(time);
		mCheckResult.setDrawingPath(mFilePath);
		mCheckResult.setPointXY(mPointXY);

		// Result code 2 marks a finding that needs a recheck and 0 one that does not. Turning
		// recheck off also deletes any stored recheck time.
		if (tb_is_recheck.isChecked()) {
			mCheckResult.setCheckResult(2);
			String ownerNameStr = auto_response.getText().toString().trim();
			// 判断自动联想的是否存在，不存在做新增
			if (TextUtils.equals(ownerNameStr, ownerName)
					&& !TextUtils.isEmpty(ownerId)) {
				mCheckResult.setOwnerManId(ownerId);
				mCheckResult.setOwnerManName(ownerNameStr);
			} else if (!TextUtils.isEmpty(ownerNameStr)) {
				ownerId = UUID.randomUUID().toString();
				mCheckResult.setOwnerManId(ownerId);
				mCheckResult.setOwnerManName(ownerNameStr);

				// 并做新增数据库的更新，方便联想
				OwnerMan ownerMan = new OwnerMan();
				ownerMan.setId(ownerId);
				ownerMan.setOwnerMan(ownerNameStr);
				ownerMan.setProjectId(projectId);
				mDB.insertOwnerMan(ownerMan);
			}

			// 保存复查时间
			String recheckTime = tv_set_recheck_time.getText().toString()
					.trim();
			if (!TextUtils.isEmpty(recheckTime)) {
				// Parses the shown time and formats it again in the form used for storage, the
				// same formatter that produced checkTime.
				recheckTime = TimeUtil.longToDate5(TimeUtil.dateToLong2(recheckTime));
				mDB.insertReCheckResult(recheckTime, mCheckResultID);
			}
		} else {
			mDB.deleteRecheckResult(mCheckResultID);
			mCheckResult.setCheckResult(0);
		}

		// saveDwging may create mDwgId, so it must run before the id is copied onto the record.
		saveDwging();
		mCheckResult.setDrawingId(mDwgId);
		mDB.insertCheckResult(mCheckResult);
		savePhotos();
		// 是否来自评估结果
		if (from_assement) {
			saveAssementResult();
		} else {
			// 修改扣分
			float checkScore = mShouldScore - conScore;
			mDB.updateSpecialCheckDetail(checkScore, part, checkDetailID);
		}

		if (specialFlag) {
			mDB.updateSpecialCheckUploaded(special_check_id, projectId,
					Constants.USER_ID, 0);
		}
		AppObserverUtils.notifyDataChange(9996, null, null);
		finish();
	}

	/**
	 * Stores the attached drawing once: a new drawing row when no id exists yet, otherwise the
	 * existing row is updated with the current path and name.
	 */
	private void saveDwging() {
		if (!TextUtils.isEmpty(mFilePath)) {
			if (TextUtils.isEmpty(mDwgId)) {
				mDwgId = UUID.randomUUID().toString();
				Dwging dwging = new Dwging();
				dwging.setId(mDwgId);
				dwging.setDrawingName(mFileName);
				dwging.setDrawingPath(mFilePath);
				dwging.setUploaded(0);
				dwging.setUserId(Constants.USER_ID);
				dwging.setProjectId(projectId);
				mDB.insertDwging(dwging);
			} else {
				mDB.updateDwging(mDwgId, mFilePath, mFileName);
			}
		}
	}

	/**
	 * Saves the small-item row and pushes the score change up to the second-level item, the
	 * assessment item and the assessment table.
	 */
	private void saveAssementResult() {
		mDB.getAreaId(projectId); // 获取行政区域
		// The previous deduction is read before setConScore overwrites it; the next-level update
		// needs it.
		float oldScore = Float.parseFloat(small.getConScore());
		small.setCheckPart(tv_set_check_point.getText().toString());
		small.setConScore("" + conScore); // 在这用小类的扣分

		// 如果mPhotos是null或者为空，hasPicture为0
		small.setCheckResultId(mCheckResultID);
		boolean hashPicture = mPhotos != null && mPhotos.size() > 0 ? true
				: false;
		small.setHasPicture(hashPicture ? 1 : 0);
		hasRecheck = tb_is_recheck.isChecked() ? 1 : 0;
		small.setHasRecheck(hasRecheck);
		small.setItemContentDetailId(itemContentDetailId);
		small.setScoreItemDetailBigId(scoreBigId);
		small.setScoreItemId(scoreItemId);
		if (hasRecheck == 1) {
			small.setRecheckTime(tv_set_recheck_time.getText().toString()
					.trim());
		}
		mDB.insertScoreItemDetailSamll(small);
		// 更新二级类得分 查询现在二级类的分
		float oldScoreBig = Float.parseFloat(mDB.getScoreItemDetailBig(
				scoreBigId).getConScore());
		// Only the change is added to the second-level score: old small 2, new 5 and second level
		// 8 give 11.
		float newScoreBig = conScore - oldScore + oldScoreBig;
		// 更新二级类的分数
		mDB.updateScoreItemDetailBigScore(scoreBigId, newScoreBig, "");
		AqjcSystemDBOperation mSystemDB = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383);
		// 更新评估项分数
		String allScore = CalculateScoreUtil.calculateTotalScore(itemId,
				scoreItemId, mSystemDB, mDB);
		mDB.updateScoreItemScore(scoreItemId, allScore);
		// 更新评估表分数
		CalculateScoreUtil.updateScoreCheckScore(scoreCheckId, mSystemDB, 1);
	}

	// 获取旧小类分数
	private void getConScore() {
		// Loads the small-item row for these three ids, or creates one with a new id if none is
		// stored yet.
		small = mDB.getScoreItemDetailSamll(scoreItemId, scoreBigId,
				itemContentDetailId);
		if (small == null) {
			small = new ScoreItemDetailSmall();
			small.setId(UUID.randomUUID().toString());
		}
	}

	/**
	 * Every photo in the list is passed to insertPhoto, including ones loaded from the database;
	 * deleted ones were already removed in onActivityResult.
	 */
	private void savePhotos() {
		if (mPhotos == null || mPhotos.size() == 0) {
			Log.e(ScoreCheckActivity.class.getName(), "没有照片...");
			return;
		}
		for (Bean_CheckPicture photo : mPhotos) {
			mDB.insertPhoto(photo);
		}
	}

	private String checkDetailID;
	private float mShouldScore;// 该检查项应该扣除的分数
	private float conScore;// 改检查项扣除的分数
	// 从评估扫码过来，使用如下变量
	private String itemId;// 评估分类的id
	private String scoreBigId;// 二级表的索引
	private String scoreItemId;// 该评估项在评估表中的id
	private float minScore;// 该检查项应该最少扣除的分数
	private String itemContentDetailId;// 三级表的索引
	private String scoreCheckId;// 评估表的id
	private String ownerId;
	private String ownerName;

	private ScoreItemDetailSmall small;

	private TextView tv_set_check_point;
	// 由扫码得来
	private String special_check_id;
	private String part;
	private String content;
	private boolean from_assement = false;// 是否来自于评估扫描页面
	private LinearLayout ll_description;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001) {
			if (data != null) {
				List<Bean_CheckPicture> after = (List<Bean_CheckPicture>) data
						.getSerializableExtra("image_urls");
				// Photos the viewer removed are deleted from the database at once, before the list
				// is replaced.
				for (Bean_CheckPicture old : CommonPictureViewActivity.removedPictures(mPhotos, after)) {
					mDB.deletePhoto(old.getPictureID());
				}
				mPhotos = after;
				gvAdapter.setData(mPhotos);
			}
		} else if (requestCode == 210 && resultCode == 200) {
			if (data == null)
				return;
			mPointXY = data.getStringExtra("point_xy");
			mFilePath = data.getStringExtra("file");
			mFileName = data.getStringExtra("filename");
			setDwgIcon();
		} else if (requestCode == 100 && resultCode == 211) {
			if (data == null)
				return;
			String part = data.getStringExtra("part");
			tv_set_check_point.setText(part);
			mPointXY = data.getStringExtra("point_xy");
			mFilePath = data.getStringExtra("file");
			mFileName = data.getStringExtra("filename");
			setDwgIcon();
		} else {
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
					new CreateBmpFactory.OnFilishedListener() {

						@Override
						public void onFilish(String path) {
							if (!TextUtils.isEmpty(path)) {
								// Code 546 hands the picture path to mHandler, which adds it to
								// the list.
								Message msg = new Message();
								msg.obj = path;
								msg.what = 546;
								mHandler.sendMessage(msg);
							}

						}
					});
		}
	}

	/**
	 * A Handler built with no arguments uses the looper of the thread that creates the activity,
	 * so addPhoto runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 546) {
				String filePath = (String) msg.obj;
				addPhoto(filePath);
			}
		}
	};

	/**
	 * Raises (true) or lowers (false) the deduction, keeping it between 0 and mShouldScore and
	 * wrapping at the ends. The outcome depends on minScore and the deduction note.
	 */
	private void changeScore(boolean score) {
		// 最小扣分等于应扣分时，只在0和满扣之间切换
		boolean gradeScore = false;// 分级扣分标志
		// When the minimum equals the full score, adding works only from 0 and lowering only from
		// full, so the value just toggles between 0 and full.
		if (minScore == mShouldScore) {
			gradeScore = true;
		}
		// 以“每”开头且不含区间符号的扣分说明，按最小扣分逐次增减
		boolean isSincleScore = false;

		if (!TextUtils.isEmpty(conNote)) {
			if (conNote.startsWith("每")) {
				if (!conNote.contains("~") && !conNote.contains("～")) {
					isSincleScore = true;
				}
			}
		}

		// Examples use should 10 and min 2. With a "每" note, adding goes 0, 2, 4 … 10 and then 0,
		// and Math.min caps 9 + 2 at 10. Without such a note it goes 0, 2, 3 … 10 and then 0.
		if (gradeScore) {
			if (score) {
				if (this.conScore == 0) {
					conScore = mShouldScore;
				}
			} else {
				if (this.conScore == mShouldScore) {
					conScore = 0;
				}
			}
		} else {
			if (score) {
				if (isSincleScore) {
					if (this.conScore == 0 && minScore > 0) {
						conScore = minScore;
					} else if (conScore < mShouldScore) {
						conScore = Math.min(conScore + minScore, mShouldScore);
					} else if (conScore == mShouldScore) {
						conScore = 0;
					}
				} else {
					if (this.conScore == 0 && minScore > 0) {
						conScore = minScore;
					} else if (conScore < mShouldScore) {
						conScore = conScore + 1;
					} else if (conScore == mShouldScore) {
						conScore = 0;
					}
				}
			} else {
				if (isSincleScore) {
					if (conScore > minScore) {
						conScore = conScore - minScore;
					} else if (conScore == minScore) {
						conScore = 0;
					} else if (conScore == 0) {
						conScore = mShouldScore;
					}
				} else {
					if (conScore > minScore) {
						conScore = conScore - 1;
					} else if (conScore == minScore) {
						conScore = 0;
					} else if (conScore == 0) {
						conScore = mShouldScore;
					} else if (isSincleScore) {
						conScore = conScore - minScore;
					}
				}
			}
		}
		resetView();
	}

	/**
	 * Shows the deduction and offers recheck only when something was deducted. At zero it also
	 * unchecks the toggle, which hides the time and person rows through its listener.
	 */
	private void resetView() {
		tv_reduce_score.setText("" + conScore);
		if (conScore > 0) {
			// 显示是否复查
			ll_is_recheck_container.setVisibility(View.VISIBLE);
		} else {
			tb_is_recheck.setChecked(false);
			// 隐藏是否复查
			ll_is_recheck_container.setVisibility(View.GONE);
		}
	}

	private void dialogSetTime() {
		DateTimePickDialogUtil_Review dateTimeDialog = new DateTimePickDialogUtil_Review(
				ScoreCheckActivity.this, null);
		// The picker writes the chosen time straight into the text view, which saving later reads
		// and checks.
		dateTimeDialog.dateTimePicKDialog(tv_set_recheck_time);
	}

	/**
	 * Adds a new picture to the list and grid only; it reaches the database when saveCheckResult
	 * calls savePhotos.
	 */
	private void addPhoto(String path) {
		if (mPhotos == null) {
			mPhotos = new ArrayList<Bean_CheckPicture>();
		}
		if (!TextUtils.isEmpty(path)) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setPictureID(UUID.randomUUID().toString());
			picture.setPicturePath(path);
			picture.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
			picture.setProjectType(1);
			// Links the picture to the current check result, whose id is fixed during initData.
			picture.setCheckID(mCheckResultID);
			mPhotos.add(picture);
			gvAdapter.setData(mPhotos);
		}
	}

}
