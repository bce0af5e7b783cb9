/*
 * Records the result of checking one item: the deduction, a description, the person responsible
 * for fixing it, a recheck time, photos and a point on a drawing. onCreate reads the score bounds
 * and the scoring mode from the intent, findView builds the views for that mode, and initData
 * fills them from the stored result or from an assessment sub-item. The listeners then change the
 * shared fields conScore, mCheckResult, mPhotos and the drawing fields. Pressing OK validates the
 * input, and saveCheckResult writes everything back before finishing.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.OwnerManAdapter;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.db.DbDistinguish;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZljcSystemDBOperation;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.util.BitmapUtils;
import com.ixvivel.cloudzljc.util.CalculateScoreUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.DlgUtil;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own click listener for the photo, plus/minus, check-point, recheck-time, OK
 * and cancel controls. The back button mIvBack comes from BaseActivity and is handled in the same
 * onClick.
 */
public class ScoreCheckActivity_new extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_photo_container;
	private String ownerId;
	private String ownerName;
	private ImageButton ibtn_takephoto,ibtn_reduction,ibtn_add,ibtn_dwg;
	private ToggleButton tb_is_recheck;
	private TextView tv_reduce_score,tv_set_recheck_time,tv_set_check_point;
	private EditText et_check_des,et_fw,et_fnum;
	private LinearLayout linear_fw,linear_num,linear_click;
	/**
	 * These are the upper and lower bounds of the deduction, read from the intent with 0 as the
	 * default. When either is -1, the watchers in setRegion do not check the range.
	 */
	private float mShouldScore,minScore;
	private Button btn_ok,btn_cancle;
	private CreateBmpFactory mCreateBmpFactory;
	private Bean_CheckResult mCheckResult;
	private String content;
	private String checkDetailID;
	private UserDBHelperZLJC mDB;
	private List<Bean_CheckPicture> mPhotos;
	private String mCheckResultID;
	/**
	 * This decides whether saveCheckResult inserts or updates mCheckResult. initData sets it from
	 * whether the stored result already has an ID.
	 */
	private boolean newCheck = true;
	private String part;//检查部位
	/**
	 * 1 when the current deduction needs a recheck. It is recomputed from conScore when OK is
	 * pressed and again in saveAssementResult.
	 */
	private int hasRecheck = 0;
	/**
	 * True when the stored result was already uploaded. It hides the take-photo entry and removes
	 * the delete option from the photo viewer.
	 */
	private boolean isUploaded;
	private boolean specialFlag = false;
	private String special_check_id;
	private String projectId = "";
	private List<Bean_DicOwnerMan> owners = new ArrayList<Bean_DicOwnerMan>();
	private OwnerManAdapter mOwnerManAdapter;
	private AutoCompleteTextView auto_response;
	private String mFileName;
	private String mPointXY;
	private String mDwgId;
	private String mFilePath;
	private LinearLayout ll_response_container;
	private LinearLayout ll_recheck_time_container;
	private boolean from_assement;//是否从考评进入的
	private LinearLayout ll_description;//是否显示检查部位描述(考评会出现不同的检查对象)
	private String scoreBigId;
	private String itemContentDetailId;
	private String scoreItemId;
	private String itemId;
	private String scoreCheckId;
	private ScoreItemDetailSmall small;
	/**
	 * The current deduction. changeScore sets it, the typed range value sets it when OK is
	 * pressed, and the assessment sub-item sets it in initData. saveCheckResult treats any value
	 * above 0 as a deduction.
	 */
	private float conScore;//目前分数
	private LinearLayout ll_is_recheck_container;
	/**
	 * 1 is the default. 2 lets the user type a deduction within a range in et_fw. 3 multiplies the
	 * deduction by the count typed in et_fnum.
	 */
	private int ScoreType;//打分类型
	private String pItemId;
	private String conNote;
	
	/**
	 * The photo path from the CreateBmpFactory callback is posted here with what = 546. addPhoto
	 * then runs on the thread that created the activity, where it can add views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 546){
				String file = (String) msg.obj;
				addPhoto(file);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssc_detial_zljc_new);
		mDB=UserDBHelperZLJC.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(this);
		//专项检查进入时标示
		specialFlag = getIntent().getBooleanExtra("specialFlag", false);
		// projectId stays "" when the extra is absent. findView passes it to getOwnerMans, so it
		// must be read before findView runs.
		if(getIntent().hasExtra("projectId")){
			projectId = getIntent().getStringExtra("projectId");
		}
		conNote = getIntent().getStringExtra("conNote");//扣分说明
		ScoreType = getIntent().getIntExtra("ScoreType",1);
		mShouldScore = getIntent().getFloatExtra("should_score", 0);
		minScore = getIntent().getFloatExtra("minScore", 0);
		getIntent().getStringExtra("smallId");
		pItemId = getIntent().getStringExtra("pItemId");
		// findView needs ScoreType, minScore and mShouldScore, and initData needs the views that
		// findView binds, so these calls must stay in this order.
		findView();
		setListener();
		initData();
	}
	/**
	 * Adds a watcher that keeps a typed number within [minScore, mShouldScore]. With minScore 1
	 * and mShouldScore 5, typing 8 shows a toast and replaces the text with "5.0".
	 */
	private void setRegion(final EditText et){	//判断输入的数字是否在区间内
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(start > 1&&minScore != -1&&mShouldScore != -1){
					float f = Float.parseFloat(s.toString());
					if(f > mShouldScore)
						et.setText(String.valueOf(mShouldScore));
					else if(f < minScore)
						String.valueOf(minScore);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null&&!s.equals("")&&minScore != -1&&mShouldScore != -1){
					// Text that does not parse leaves f at 0. For example "." is treated as 0, and
					// when minScore is above 0 it is replaced by minScore.
					float f = 0;
					try{
						 f = Float.parseFloat(s.toString());
					}catch(NumberFormatException e){
						
					}
					if(f > mShouldScore){
						Toast.makeText(getBaseContext(), "分数不能超过"+mShouldScore, Toast.LENGTH_SHORT).show();
						// setText runs this watcher again. The new text equals the bound, so the
						// second pass changes nothing.
						et.setText(String.valueOf(mShouldScore));
						}else
						if(f < minScore){
							Toast.makeText(getBaseContext(), "分数不能小于"+minScore, Toast.LENGTH_SHORT).show();
							et.setText(String.valueOf(minScore));
						}
				}
			}
		});
	}
	
	private void findView(){
		ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
		tv_reduce_score = (TextView) findViewById(R.id.tv_reduce_score);
		ibtn_takephoto = (ImageButton) findViewById(R.id.ibtn_takephoto);
		ibtn_reduction = (ImageButton) findViewById(R.id.ibtn_reduction);
		ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
		ll_photo_container = (LinearLayout) findViewById(R.id.ll_photo_container);
		linear_fw = (LinearLayout) findViewById(R.id.linear_fw);
		linear_click = (LinearLayout) findViewById(R.id.linear_click);
		linear_num = (LinearLayout) findViewById(R.id.linear_error_num);
		ll_is_recheck_container = (LinearLayout) findViewById(R.id.ll_is_recheck_container);
		ll_response_container = (LinearLayout) findViewById(R.id.ll_response_container);
		ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
		tv_set_recheck_time = (TextView) findViewById(R.id.tv_set_recheck_time);
		tv_set_check_point = (TextView) findViewById(R.id.tv_set_check_point);
		FontUtil.yinYongFonts_TextView(this.context,"fonts/Numbers.TTF",tv_set_check_point,"");
		tb_is_recheck = (ToggleButton) findViewById(R.id.tb_is_recheck);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		et_check_des = (EditText) findViewById(R.id.et_check_des);
		et_fnum = (EditText) findViewById(R.id.et_fnum);
		et_fw = (EditText) findViewById(R.id.et_fw);
		auto_response = (AutoCompleteTextView) findViewById(R.id.auto_response);
		// The owner list for the project must be loaded before the adapter below is built from it.
		owners = mDB.getOwnerMans(projectId);
		// ScoreType 3 shows the count row and the plus/minus row. ScoreType 2 shows only the range
		// input, with a hint built from the bounds, for example 扣分范围0.5~2.0. Any other type shows
		// only the plus/minus row.
		if(ScoreType==3){
			linear_num.setVisibility(View.VISIBLE);
			linear_click.setVisibility(View.VISIBLE);
			linear_fw.setVisibility(View.GONE); 
		}else if(ScoreType==2){
			linear_fw.setVisibility(View.VISIBLE);
			linear_num.setVisibility(View.GONE);
			linear_click.setVisibility(View.GONE);
			et_fw.setHint("扣分范围" + minScore + "~" + mShouldScore);
		}else{
			linear_num.setVisibility(View.GONE);
			linear_click.setVisibility(View.VISIBLE);
			linear_fw.setVisibility(View.GONE);
		}
		
		mOwnerManAdapter = new OwnerManAdapter(owners, this);
		auto_response.setAdapter(mOwnerManAdapter);
		// A threshold of 1 plus the focus and click listeners below let the dropdown open before
		// anything is typed.
		auto_response.setThreshold(1);//输入1个字符即显示
		//获取焦点时显示
		auto_response.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					AutoCompleteTextView actv = (AutoCompleteTextView) v;
					actv.showDropDown();
				}
			}
		});
		//点击时显示
		auto_response.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AutoCompleteTextView actv = (AutoCompleteTextView) v;
				actv.showDropDown();
			}
		});
		auto_response.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position indexes the list the adapter holds, so the person is read from
				// mOwnerManAdapter and not from owners.
				Bean_DicOwnerMan dicOwnerMan = mOwnerManAdapter.getOwnerMans().get(position);
				// The chosen ID is kept alongside the name. saveCheckResult reuses the ID only
				// while the field text still equals ownerName.
				ownerId = dicOwnerMan.getOwnerManID();
				ownerName = dicOwnerMan.getOwnerMan();
				auto_response.setText(ownerName);
				if(!TextUtils.isEmpty(ownerName))
					auto_response.setSelection(ownerName.length());
			}
		});
		et_fw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			// Shows the recheck-time and responsible-person rows only while the typed range
			// deduction is above 0. Empty or unparseable text counts as 0 and hides them.
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(et_fw.getText())) {
					float currentScore = 0;
					try {
						currentScore = Float.parseFloat(et_fw.getText().toString());
					} catch (NumberFormatException e) {
					}
						if (currentScore > 0) {
						ll_recheck_time_container.setVisibility(View.VISIBLE);
						ll_response_container.setVisibility(View.VISIBLE);
					} else {
						ll_recheck_time_container.setVisibility(View.GONE);
						ll_response_container.setVisibility(View.GONE);
					}
				} else {
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_response_container.setVisibility(View.GONE);	
				}
			}
		});
	};
	private void setListener(){
		ibtn_takephoto.setOnClickListener(this);
		ibtn_reduction.setOnClickListener(this);
		tv_set_check_point.setOnClickListener(this);
		ibtn_add.setOnClickListener(this);
		tv_set_recheck_time.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// The toggle drives the same two rows as resetView and the et_fw watcher, so whichever of
		// them runs last decides what is shown.
		tb_is_recheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_recheck_time_container.setVisibility(View.VISIBLE);
					ll_response_container.setVisibility(View.VISIBLE);
				} else {
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_response_container.setVisibility(View.GONE);	
				}
			}
		});
		// Opens the drawing with the current points using request code 210. onActivityResult
		// accepts the answer only with result code 200.
		ibtn_dwg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScoreCheckActivity_new.this, DwgActivityNew.class);
				intent.putExtra("point_xy", mPointXY);
				intent.putExtra("file", mFilePath);
				intent.putExtra("filename", mFileName);
				startActivityForResult(intent, 210);
			}
		});
	}
	/**
	 * Shows the drawing entry only when a drawing file is set, using INVISIBLE so the layout keeps
	 * its space. The icon carries the number of points, so "a|b|c" draws 3 on it.
	 */
	private void setDwgIcon() {
		if (!TextUtils.isEmpty(mFilePath)) {
			if (!TextUtils.isEmpty(mPointXY)) {
				String[] split = mPointXY.split("\\|");
				int len = split.length;
				// 将数字转换成图标
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dwg);
				bitmap = BitmapUtils.drawNumberToBitmap(bitmap, "" + len, 20, 20);
				ibtn_dwg.setImageBitmap(bitmap);
			}
			((View) ibtn_dwg.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) ibtn_dwg.getParent()).setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Reads the item's identity from the intent. It then loads photos and the stored result by
		// checkDetailID, sets the deduction, and either fills the fields from the saved result or
		// prepares a new result ID.
		Intent intent = getIntent();
		from_assement = intent.getBooleanExtra("from_assement", false);
		content = intent.getStringExtra("content");
		checkDetailID = intent.getStringExtra("id");
		part = intent.getStringExtra("part");
		if(intent.hasExtra("special_check_id")){
			special_check_id = intent.getStringExtra("special_check_id");
		}
		// In assessment mode getConScore must run first, because checkDetailID and part are then
		// replaced by the sub-item's values. Photos and the check result are therefore looked up
		// by the sub-item's ID.
		if(from_assement){
			ll_description = (LinearLayout) findViewById(R.id.ll_description);
			//从考评另外一个界面传过来
			scoreBigId = intent.getStringExtra("bigId");
			itemContentDetailId = intent.getStringExtra("smallId");
			scoreItemId = intent.getStringExtra("scoreItemId");
			itemId = intent.getStringExtra("itemId");
			scoreCheckId = intent.getStringExtra("scoreCheckId");//这个考评对应的主表
			getConScore();//当前这个分数
			//扣分数时通过详情中的这个分数
			conScore = small.getConScore();
			checkDetailID = small.getId();
			part = small.getCheckPart();
		}
		if (!TextUtils.isEmpty(part)) {
			tv_set_check_point.setText(part);
		}
		mPhotos = mDB.getPhotos(checkDetailID);
		if (mPhotos != null && mPhotos.size() > 0) {
			for (Bean_CheckPicture photo : mPhotos) {
				addPhotoIcon(photo);
			}
		}
		// The code below reads mCheckResult without a null check and treats an empty result ID as
		// a new check.
		mCheckResult = mDB.getCheckResultInfo(checkDetailID);
		isUploaded = mCheckResult.getUploaded() == 1;//是否已上传
		if(isUploaded){
			((View) ibtn_takephoto.getParent()).setVisibility(View.GONE);
		}
		mEditTitle.setText(content);
		// A stored result of 2 means a deduction. For ScoreType 1 and 3 this sets conScore to
		// mShouldScore; for type 2 conScore keeps its current value and only the view is
		// refreshed.
		if(mCheckResult.getCheckResult() == 2){//是否扣分
			changeScore(true);
		}else{
			changeScore(false);
		}
		//判断是否新的检查结果
		if (!TextUtils.isEmpty(mCheckResult.getCheckResultID())) {
			// The result already exists: the description, the person, the drawing and the recheck
			// time are restored from it, and saving will update it instead of inserting it.
			newCheck = false;
			String checkAccordingDescription = mCheckResult.getCheckAccordingDescription();
			if (!TextUtils.isEmpty(checkAccordingDescription) && !from_assement) {
				et_check_des.setText(checkAccordingDescription);
				et_check_des.setSelection(checkAccordingDescription.length());
			}
			ownerName = mCheckResult.getOwnerMan();
			ownerId = mCheckResult.getOwnerManID();
			if(!TextUtils.isEmpty(ownerName)){
				auto_response.setText(ownerName);
				auto_response.setSelection(ownerName.length());
			}
		
			mCheckResultID = mCheckResult.getCheckResultID();
			mFilePath = mCheckResult.getDrawingPath();
			mPointXY = mCheckResult.getPointXy();
			mDwgId = mCheckResult.getDrawingId();
			if (!TextUtils.isEmpty(mFilePath)) {
				// Keeps only the name after the last slash, so "dir/plan.dwg" gives "plan.dwg".
				mFileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1,mFilePath.length());
			}
			setDwgIcon();
			//复查结果
			String recheckTime = mDB.getRecheckTime(mCheckResultID);
			// A stored recheck time turns the toggle on, and through its listener this also shows
			// the recheck and responsible-person rows.
			if (!TextUtils.isEmpty(recheckTime)) {
				tb_is_recheck.setChecked(true);
				recheckTime = DateTimePickDialogUtil_Review.getRecheckTime(recheckTime);
				tv_set_recheck_time.setText(recheckTime);
			}
			String description = mCheckResult.getCheckAccordingDescription();
			if (!TextUtils.isEmpty(description)) {
				et_check_des.setText(description);
				et_check_des.setSelection(description.length());
			}
		} else {
			// The new ID is assigned now because addPhoto links each new photo to mCheckResultID
			// before anything is saved.
			newCheck = true;
			mCheckResultID = UUID.randomUUID().toString();
			mCheckResult.setCheckResultID(mCheckResultID);
			mCheckResult.setCheck_detail_id(checkDetailID);
		}
	}
	@Override
	public void onClick(View v) {
		// If the record has not been uploaded, a confirm dialog is shown before leaving. An
		// uploaded record closes at once. return keeps the back view out of the switch below.
		if (v == mIvBack) {
			if(mCheckResult.getUploaded() == 0){//未上传
			new SimpleDialog(this.context, "提示", "检查记录还未保存，是否退出？", "取消", "确定", true)
			.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
				
				@Override
				public void onMySure() {
					ScoreCheckActivity_new.this.finish();
				}
				
				@Override
				public void onMyCancle() {
					
				}
			});
		
			}else if(mCheckResult.getUploaded() == 1){
				finish();
			}
			return;
		}
		switch (v.getId()) {
		case R.id.ibtn_takephoto:
			takePhoto();
			break;
		case R.id.tv_set_recheck_time:
			dialogSetTime();
			break;
		// For ScoreType 1 and 3, minus sets the deduction to 0 and plus sets it to the full
		// mShouldScore. Type 2 only refreshes the view.
		case R.id.ibtn_reduction://减分
			changeScore(false);
			break;
		case R.id.ibtn_add://扣减分数
			changeScore(true);
			break;
		case R.id.tv_set_check_point:
			// Picks the check position with request code 100. onActivityResult accepts result code
			// 211, and the answer also replaces the drawing fields.
			Intent intent = new Intent(this,CheckPartActivity.class);
			intent.putExtra("point_xy", mPointXY);
			intent.putExtra("filepath", mFilePath);
			intent.putExtra("filename", mFileName);
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_ok:
			// Only a record that has not been uploaded can be saved. Any deduction above 0
			// requires a recheck time. A non-zero range value must lie within [minScore,
			// mShouldScore]. With bounds 1 to 3, entering 4 shows the range toast and nothing is
			// saved.
			if(mCheckResult.getUploaded() == 0){//未上传
				float fw = 0;//输入的范围
				 // For ScoreType 1 and 3 the recheck requirement follows the deduction set by the
				 // plus/minus buttons. For type 2 it is replaced just below by the typed value.
				 hasRecheck = conScore > 0 ? 1 : 0;
				if (ScoreType == 2) {
					String fwText = et_fw.getText().toString().trim();
					if(!TextUtils.isEmpty(fwText)&& !fwText.equals("0")){
						hasRecheck = 1;//存在复查记录
						conScore = Float.parseFloat(fwText);
					}else{
						hasRecheck = 0;
						conScore = 0;
						tv_set_recheck_time.setText("");
						auto_response.setText("");
						// Empty or "0" input clears the deduction, the recheck time and the
						// person, and sets fwText to "0" so the parse below yields 0.
						fwText = "0";
					}
					fw = Float.parseFloat(fwText);
				}
				//判断是否有复查
				if (hasRecheck == 1) {
					// When a recheck is needed, an empty recheck time blocks the save. Otherwise
					// the same range check as in the branch without a recheck applies.
					String recheckTime = tv_set_recheck_time.getText().toString().trim();
					if (TextUtils.isEmpty(recheckTime)) {
						Toast.makeText(this, "复查时间不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						if(fw!=0){
							if(fw >= minScore&& fw <= mShouldScore){//如果有范围的话
								//无范围的话也可是保存
								saveCheckResult();
							}else{
								Toast.makeText(this, "扣分范围" + minScore + "~" + mShouldScore, Toast.LENGTH_SHORT).show();
							}
						}else{
							saveCheckResult();
						}
					}
				} else {
					if(fw != 0){
						if(fw >= minScore&& fw <= mShouldScore){
							saveCheckResult();
						}else{
							Toast.makeText(this, "扣分范围" + minScore + "~" + mShouldScore, Toast.LENGTH_SHORT).show();
						}
					}else{
						saveCheckResult();
					}
				}
				// Observers are notified after each OK press on a record that has not been
				// uploaded, whether or not the save passed validation.
				AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_AQPJ, null, null);
			}else if(mCheckResult.getUploaded() == 1){//已上传
				Toast.makeText(this, "已上传的检查记录不能修改！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_cancle:
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * 保存扣分检查结果
	 */
	private void saveCheckResult(){
		// The record is filled first, then the drawing is saved so its ID can be stored on the
		// result. The result is written before its photos, and then the score is written either to
		// the assessment tables or to the check detail.
		mDB.updateProjectChecked(projectId);
		String des = et_check_des.getText().toString().trim();
		if(!TextUtils.isEmpty(des)){
			mCheckResult.setCheckAccordingDescription(des);
		}
		String point = tv_set_check_point.getText().toString().trim();
		String checkTime = TimeUtil.longToDate5(System.currentTimeMillis());
		mCheckResult.setCheckTime(checkTime);
		mCheckResult.setDrawingPath(mFilePath);
		mCheckResult.setPointXy(mPointXY);
		// A deduction above 0 stores result 2 together with the person and the recheck time. A
		// zero deduction stores 0 and deletes any recheck record for this result.
		if (conScore > 0) {
			mCheckResult.setCheckResult(2);	
			String owner = auto_response.getText().toString().trim();
			// The picked or loaded person's ID is reused only when the text is unchanged. A
			// different non-empty name becomes a new person record for the project with a fresh
			// UUID. An empty name leaves the stored person as it was.
			if (TextUtils.equals(owner, ownerName) && !TextUtils.isEmpty(ownerId)) {
				mCheckResult.setOwnerManID(ownerId);
				mCheckResult.setOwnerMan(owner);
			} else {
				if (!TextUtils.isEmpty(owner)) {
					//生成新的整改责任人
					ownerId = UUID.randomUUID().toString();
					mCheckResult.setOwnerManID(ownerId);
					mCheckResult.setOwnerMan(owner);
					Bean_DicOwnerMan bean_DicOwnerMan = new Bean_DicOwnerMan();
					bean_DicOwnerMan.setOwnerManID(ownerId);
					bean_DicOwnerMan.setOwnerMan(owner);
					bean_DicOwnerMan.setProjectID(projectId);
					mDB.insertOwnerMan(bean_DicOwnerMan);
				}
			}
			String recheckTime = tv_set_recheck_time.getText().toString().trim();
			if (!TextUtils.isEmpty(recheckTime)) {
				// The picker's text is parsed with dateToLong2 and formatted again with
				// longToDate5, so the recheck record gets the same time format as checkTime.
				recheckTime = TimeUtil.longToDate5(TimeUtil.dateToLong2(recheckTime));
				mDB.insertReCheckResult(recheckTime, mCheckResultID);
			}
		} else {
			//如果扣分=0
			mDB.deleteRecheckResult(mCheckResultID);
			mCheckResult.setCheckResult(0);	
		}
		// saveDwging may create mDwgId, so it must run before the ID is copied onto the result.
		saveDwging();
		mCheckResult.setDrawingId(mDwgId);
		
		// newCheck decides whether the result is inserted or updated.
		if (newCheck) {
			mDB.insertCheckResult(mCheckResult);
		}else{
			mDB.updateCheckResult(mCheckResult);
		}
		savePhotos();
		//保存扣分结果
		if(from_assement){
			//从考评进入时保存结果
			saveAssementResult();
		}else{
			// Outside assessment mode the detail stores the remaining score, for example 5 allowed
			// minus 2 deducted gives 3.
			mDB.updateSpecialCheckDetail(mShouldScore-conScore, point, checkDetailID);
		}
		if(specialFlag){
			//如果是专项检查,更改专项检查上传状态为未上传
			mDB.updateSpecialCheckUploaded(special_check_id,projectId,Constants.USER_ID,0);
			AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck,null,null);
		}
		//修改主表的上传状态
		mDB.updateScoreCheck(scoreCheckId);
		finish();
	}
	/**
	 * 保存平面图
	 */
	private void saveDwging() {
		// Does nothing without a drawing file. A drawing without an ID gets a new UUID and a new
		// record marked as not uploaded. An existing ID has its path and name updated.
		if (!TextUtils.isEmpty(mFilePath)) {
			if (TextUtils.isEmpty(mDwgId)) {
				mDwgId = UUID.randomUUID().toString();
				// 新建绘制图
				Dwging dwging = new Dwging();
				dwging.setId(mDwgId);
				dwging.setDrawingName(mFileName);
				dwging.setDrawingPath(mFilePath);
				dwging.setUploaded(0);
				dwging.setUserId(Constants.USER_ID);
				dwging.setProjectId(projectId);
				mDB.insertDwging(dwging);
			} else {
				mDB.updateDwging(mDwgId,mFilePath,mFileName);
			}
			
		}
		
	}
	/**保存考评结果
	 * 
	 */
	private void saveAssementResult(){
		mDB.getAreaId(projectId);
		// The sub-item's score is taken before anything changes it, so that the total at the
		// sub-item's parent level can be adjusted by the difference below.
		float oldScore = small.getConScore();//未减分前
		String part = tv_set_check_point.getText().toString();
		small.setCheckPart(part);
		// ScoreType 2 takes the typed range value. ScoreType 3 multiplies the deduction by the
		// typed count and caps the result at mShouldScore, so 2 times 3 gives 6, which becomes 5
		// when mShouldScore is 5.
		if(ScoreType==2){
			if(et_fw.getText().toString()!=null&&!et_fw.getText().toString().equals(""))
			conScore=Float.parseFloat(et_fw.getText().toString());
		}else if(ScoreType==3){
			if(et_fnum.getText().toString()!=null&&!et_fnum.getText().toString().equals("")){
				conScore= conScore*Integer.parseInt(et_fnum.getText().toString());
				if(conScore>=mShouldScore){
					conScore = mShouldScore;
				}
			}
		}
		small.setConScore(conScore);
		small.setCheckResultId(mCheckResultID);
		int has_picture = 0;
		if(mPhotos!=null&&mPhotos.size()>0){
			has_picture = 1;
		}
		small.setHasPicture(has_picture);//是否有图片
		// The recheck flag is recomputed from the final deduction; the recheck time is stored only
		// when the flag is 1.
		hasRecheck = conScore > 0 ? 1 : 0;
		small.setHasRecheck(hasRecheck);//是否有复查
		small.setItemContentDetailId(itemContentDetailId);
		small.setScoreItemDetailBigId(scoreBigId);
		small.setScoreItemId(scoreItemId);
		small.setParentItemId(pItemId);
		small.setUserId(Constants.USER_ID);//用户ID
		if(hasRecheck == 1){
			String recheckTime = tv_set_recheck_time.getText().toString().trim();
			small.setRecheckTime(recheckTime);//复查时间
		}
		// The whole sub-item is written, with the ID it was loaded with or the one getConScore
		// created.
		mDB.insertScoreItemDetailSamll(small);
		
		//统计大表
		float bigScore = mDB.getScoreItemDetailBig(scoreBigId).getConScore();
		// The total at the parent level moves by the change in this sub-item: with a total of 4,
		// an old score of 1 and a new score of 3, the total becomes 4 + 3 - 1 = 6.
		bigScore = conScore - oldScore + bigScore;
		mDB.updateScoreItemDetailBigScore(scoreBigId,bigScore);
		
		//统计分类检查得分(根据考核项统计)
		ZljcSystemDBOperation zljcSystemDBOperation = null;
		// The DbDistinguish flag selects which system database is used for the score calculations
		// below.
		if (DbDistinguish.SCOREChECKDB == 1) {
			zljcSystemDBOperation = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB383);
		} else {
			zljcSystemDBOperation = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB592);
		}
		// The item score is recalculated first, then the score of the whole check, so the check
		// total includes this item's new score.
		String score = CalculateScoreUtil.calculateTotalScore(itemId, scoreItemId,zljcSystemDBOperation);
		mDB.updateScoreItemScore(scoreItemId,score);
		//根据一级项目统计得分
		CalculateScoreUtil.updateScoreCheckScore(scoreCheckId,zljcSystemDBOperation);
		
	}

	/**
	 * Loads the assessment sub-item for the three IDs, or creates an empty one with a new UUID.
	 * initData reads small right after this call.
	 */
	private void getConScore() {
		small = mDB.getScoreItemDetailSamll(scoreItemId, scoreBigId,
				itemContentDetailId);
		if (small == null) {
			small = new ScoreItemDetailSmall();
			small.setId(UUID.randomUUID().toString());
		}
	}

	/**
	 * Inserts every photo in mPhotos, including any loaded in initData. An empty or missing list
	 * only writes a log entry.
	 */
	private void savePhotos(){
		if (mPhotos != null) {
			if (mPhotos.size()==0) {
				Log.e(ScoreCheckActivity_new.class.getName(), "没有照片...");
				return;
			}
			for (Bean_CheckPicture photo : mPhotos) {
				mDB.insertPhoto(photo);
			}
		}else {
			
			Log.e(ScoreCheckActivity_new.class.getName(), "没有照片...");
		}
	}

	
	/**
	 * Only ScoreType 1 and 3 change the deduction here. Type 2 keeps its typed value and only
	 * refreshes the view.
	 */
	private void changeScore(boolean isAdd){//增加/减少
		if(ScoreType==1||ScoreType==3){
			if(isAdd){
				conScore = mShouldScore;
			}else{
				conScore = 0;
			}
		}
		resetView();
	}

	/**
	 * 根据当前扣分刷新界面
	 */
	private void resetView(){
		// For type 2, et_fw is filled only when the deduction is above 0. setText runs the et_fw
		// watcher, which sets the same two rows again.
		tv_reduce_score.setText("" + conScore);
		if(ScoreType==2&&conScore>0){
			et_fw.setText("" + conScore);
		}
		if(conScore>0){
			ll_recheck_time_container.setVisibility(View.VISIBLE);
			ll_response_container.setVisibility(View.VISIBLE);
		}else{
			ll_recheck_time_container.setVisibility(View.GONE);
			ll_response_container.setVisibility(View.GONE);
		}
	}

	private void dialogSetTime(){
		// The chosen date and time are written into tv_set_recheck_time, which the OK check and
		// saveCheckResult read back.
		DlgUtil.showDateTimePickerDlg(this, tv_set_recheck_time);
	}

	private void takePhoto(){
		// Choosing the first entry opens the camera and the second opens the gallery. Either
		// answer arrives in the last branch of onActivityResult.
		new MyPopBottom(this.context, "取消", new String[]{"拍照", "从图库选择"}, true)
		.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
			@Override
			public void myListItemClick(int position, String item) {
				if(position == 0){
					mCreateBmpFactory.OpenCamera();
				}else{
					mCreateBmpFactory.OpenGallery();
				}
			}

			@Override
			public void myCancleClick(String cancel) {
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result from the drawing screen: it replaces the points and the file, then refreshes the
		// icon. A null intent changes nothing.
		if(requestCode == 210 && resultCode == 200){
			//平面图返回
			if(data == null){
				return;
			}
			mPointXY = data.getStringExtra("point_xy");
			mFilePath = data.getStringExtra("file");
			mFileName = data.getStringExtra("filename");
			setDwgIcon();
		}else if(requestCode == 100 && resultCode == 211){
			//检查部位返回
			if(data == null){
				return;
			}
			// Result from the check-position screen: it sets the position text and also replaces
			// the drawing fields.
			String checkPart = data.getStringExtra("part");
			tv_set_check_point.setText(checkPart);
			mPointXY = data.getStringExtra("point_xy");
			mFilePath = data.getStringExtra("file");
			mFileName = data.getStringExtra("filename");
			setDwgIcon();
		}else{
			//拍照或图库返回
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
				@Override
				public void onFilish(String filePath) {
					if(!TextUtils.isEmpty(filePath)){
						Message msg = new Message();
						msg.obj = filePath;
						msg.what = 546;
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * Creates the list if needed and adds a photo linked to mCheckResultID with project type 1.
	 * The photo stays in memory until savePhotos writes it.
	 */
	private void addPhoto(String file){
		if(mPhotos == null){
			mPhotos = new ArrayList<Bean_CheckPicture>();
		}
		if(!TextUtils.isEmpty(file)){
			Bean_CheckPicture photo = new Bean_CheckPicture();
			photo.setPictureID(UUID.randomUUID().toString());
			photo.setPicturePath(file);
			photo.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
			photo.setProjectType(1);
			photo.setCheckID(mCheckResultID);
			mPhotos.add(photo);
			addPhotoIcon(photo);
		}
	}

	private void addPhotoIcon(final Bean_CheckPicture photo){
		final ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) getResources().getDimension(R.dimen.margin_15);
		iv.setLayoutParams(params);
		iv.setImageResource(R.drawable.photo_icon);
		// The icon is inserted at count - 1, so the last child of the container stays at the end
		// of the row.
		int count = ll_photo_container.getChildCount();
		//插在拍照按钮之前
		ll_photo_container.addView(iv, count - 1);
		// The take-photo entry is hidden when the container already held 4 children before this
		// insert.
		if(count == 4){
			((View) ibtn_takephoto.getParent()).setVisibility(View.GONE);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an icon shows the full image. Delete is offered only when the record has
				// not been uploaded; it removes the icon, the list entry and the stored photo, and
				// shows the take-photo entry again.
				AlertDialog.Builder builder = new AlertDialog.Builder(ScoreCheckActivity_new.this, AlertDialog.THEME_HOLO_LIGHT);
				ImageView imageView = new ImageView(ScoreCheckActivity_new.this);
				imageView.setImageBitmap(BitmapFactory.decodeFile(photo.getPicturePath()));
				imageView.setAdjustViewBounds(true);
				builder.setView(imageView);
				builder.setPositiveButton("返回", null);
				if(!isUploaded){
					builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ll_photo_container.removeView(iv);
							mPhotos.remove(photo);
							mDB.deletePhoto(photo.getPictureID());
							if(((View) ibtn_takephoto.getParent()).getVisibility() != View.VISIBLE){
								((View) ibtn_takephoto.getParent()).setVisibility(View.VISIBLE);
							}
						}
					});
				}
				builder.setTitle("查看图片");
				builder.create().show();
			}
		});
	}
}
