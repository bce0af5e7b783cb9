/*
 * Shows one check result, loaded either from the local user database or from a network request,
 * chosen by the "flag" extra. Both loaders fill the same fields (part, times, checker, pictures,
 * the shared mCheckResult and three network-only flags) and then call setData. setData writes
 * these fields to the views, hides rows according to the result state, wires the basis and photo
 * taps, and ends with setNewCheckView. setNewCheckView uses the flags to decide which action
 * buttons appear and which screen each one opens. initView must run before either loader, because
 * setData relies on the views and the database helpers it assigns.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NetRecordDetail;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.DataInit;
import com.ixvivel.xmxtcommonlib.view.PopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckDetailActivity extends BaseActivity {

	private View mLevelView;
	private View mRespersonView;
	private View mRecheckRequireView;
	private View mRecheckTimeView;
	private TextView mCheckBasisTv;
	private MyGridView mPhotoGv;
	private View mCheckBasisView;
	private View mNewRecheckView;
	private Button mNewBtn;
	private Button mRecheckBtn;
	private AqjcSystemDBOperation mSdb;
	private AqjcUserDBOperation mUdb;
	
	/**
	 * Starts as an empty object so parseData can set fields on it in network mode. In local mode
	 * the database result replaces it.
	 */
	private CheckResult mCheckResult = new CheckResult();
	private String mCheckPart;
	private String mCheckTime;
	private String mRecheckTime;
	private String mCheckerName;
	private String mCheckResultId;
	/**
	 * Starts empty and is replaced by whichever loader runs. The whole list is later handed to the
	 * picture viewer.
	 */
	private List<Bean_CheckPicture> mPictureList = new ArrayList<Bean_CheckPicture>();
	private CommonPictureAdapter mPicAdapter;
	/**
	 * These three flags come only from the network response. In local mode getLocalData sets them
	 * to zero, and setNewCheckView does not read them.
	 */
	private int mIsCheckJudgeDetail;
	private int mIsCheck;
	private int mIsJudge;
	/**
	 * A missing "flag" extra also falls back to FLAG_LOCAL in initView.
	 */
	private int mIntentFlag = FLAG_LOCAL;
	
	public static final int FLAG_LOCAL = 0;
	public static final int FLAG_NET = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_detail);
		initView();
	}
	
	/**
	 * state is stored as "flag" and should be FLAG_LOCAL or FLAG_NET. Any other value makes
	 * initView's switch load nothing, so the screen keeps its layout defaults.
	 */
	public static void startCheckDetailActivity(Context context,String id,int state){
		Intent intent = new Intent(context, CheckDetailActivity.class);
		intent.putExtra("checkResultId", id);
		intent.putExtra("flag", state);
		context.startActivity(intent);
	}

	private void initView() {
		setTitle(R.string.check_detail);
		mUdb = AqjcUserDBOperation.getInstance();
		mCheckBasisView = findViewById(R.id.bt_check_basis);
		// Area "110000" reads check basis from system database DB383_RCJC and hides the basis
		// button. Every other area uses DB592.
		if ("110000".equals(AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID))) {
			mSdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383_RCJC);
			mCheckBasisView.setVisibility(View.GONE);
		} else {
			mSdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
			mCheckBasisView.setVisibility(View.VISIBLE);
		}
		mIntentFlag = getIntent().getIntExtra("flag", FLAG_LOCAL);
		mCheckResultId = getIntent().getStringExtra("checkResultId");
		mCheckBasisTv = (TextView)findViewById(R.id.tv_check_basis);
		mPhotoGv = (MyGridView)findViewById(R.id.gv_scene_photo);
		mRecheckTimeView = findViewById(R.id.ll_recheck_time_container);
		mNewRecheckView = findViewById(R.id.ll_new_check);
		mNewBtn = (Button)findViewById(R.id.btn_new);
		mRecheckBtn = (Button)findViewById(R.id.btn_new_recheck);
		mRecheckRequireView = findViewById(R.id.ll_recheck_require_container);
		mRespersonView = findViewById(R.id.ll_resp_person_container);
		mLevelView = findViewById(R.id.ll_level);
		// Underlines the basis text, which setData makes tappable when a basis id exists.
		mCheckBasisTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Hidden from the start. In network mode it stays hidden until a successful response
		// reaches setNewCheckView.
		mNewRecheckView.setVisibility(View.GONE);
		switch (mIntentFlag) {
		case FLAG_LOCAL:
			getLocalData();
			break;
		case FLAG_NET:
			getNetData();
			break;
		default:
			break;
		}
	}
	private void getLocalData() {
		// An empty id returns before setData runs, so no listeners are attached and the action row
		// stays hidden.
		if (TextUtils.isEmpty(mCheckResultId)) {
			return;
		}
		mCheckResult = mUdb.getCheckResultByID(mCheckResultId);
		mCheckPart = mUdb.getCheckPart(mCheckResultId);
		mCheckTime = TimeUtil.formatTime1(mCheckResult.getCheckTime());
		mRecheckTime = TimeUtil.formatTime1(mUdb.getRecheckTime(mCheckResultId));
		// The checker shown for local records is the current user's name, not a value stored with
		// the record.
		mCheckerName = Constants.USER_NAME;
		mPictureList = mUdb.getCheckPictures(mCheckResultId);
		mIsCheckJudgeDetail = 0;
		mIsCheck = 0;
		mIsJudge = 0;
		setData();
	}
	
	private void getNetData(){
		// Without a connection only a toast appears; no loading dialog is opened and nothing is
		// requested.
		if (!PhoneUtil.checkNetInfo(context)) {
			ToastUtil.showToast(context, "请检查网络连接");
			return;
		}
		LoadingDialog.ShowProgressDialog(context);
		// The key passed here must match the one checked in the listener's onSuccess, otherwise
		// the response is ignored.
		MobileEduServiceNew.getInstance(context).getNetRecordDetail(mCheckResultId, "getNetRecordDetailNet", listener);
	}
	
	/**
	 * After super.onSuccess runs, the callback reads code, data and msg from the base model. A
	 * code of 0 sends data to parseData; any other code shows msg as a toast.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		public void onSuccess(String msg, String key) {
			super.onSuccess(msg, key);
			// The dialog is closed before the key check, so it also closes for a response carrying
			// another key.
			LoadingDialog.CloseProgressDialog();
			if ("getNetRecordDetailNet".equals(key)) {
				if(this.code == 0){
					parseData(this.data);
				}else{
					ToastUtil.showToast(context, this.msg);
				}
			}
		};
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			LoadingDialog.CloseProgressDialog();
			ToastUtil.showToast(context, "数据获取失败");
		}
	};
	
	/**
	 * An empty body, or JSON that fails to parse into a record, leaves the screen unchanged.
	 * Unlike the local path, the check and cut-off times are shown as received, without TimeUtil
	 * formatting.
	 */
	private void parseData(String result){
		if(!TextUtils.isEmpty(result)){
			NetRecordDetail detail = JsonTools.fromJson(result, NetRecordDetail.class);
			if(null != detail){
				mCheckPart = detail.getPart();
				mCheckTime = detail.getCheckTime();
				mRecheckTime = detail.getCutOffTime();
				mCheckerName = detail.getChecker();
				mIsCheckJudgeDetail = detail.getIsCheckJudgeDetail();
				mIsCheck = detail.getIsCheck();
				mIsJudge = detail.getIsJudge();
				mPictureList = DataInit.getPhotoList(detail.getPhotos());
				
				mCheckResult.setCheckResult(detail.getState());
				// The level is stored as text on the shared result; for example, a level of 2
				// becomes "2".
				mCheckResult.setFinalRiskID(detail.getLevel()+"");
				mCheckResult.setCheckAccordingTo(detail.getCheckAccordingToId());
				mCheckResult.setRecheckRequire(detail.getRequirement());
				mCheckResult.setOwnerManName(detail.getReorganizer());
				mCheckResult.setCheckDescription(detail.getDescription());
				setData();
			}
		}
	}
	
	/**
	 * Reads only the fields the loaders filled, so it must run after one of them.
	 */
	private void setData() {
		final int checkResult = mCheckResult.getCheckResult();
		final String checkAccordingTo = mCheckResult.getCheckAccordingTo();
		((TextView)findViewById(R.id.tv_check_time)).setText(mCheckTime);
		((TextView)findViewById(R.id.tv_check_result)).setText(DataInit.getStateName("" + checkResult));
		((TextView)findViewById(R.id.tv_recheck_require)).setText(mCheckResult.getRecheckRequire());
		((TextView)findViewById(R.id.tv_recheck_time)).setText(mRecheckTime);
		((TextView)findViewById(R.id.tv_checker)).setText(mCheckerName);
		((TextView)findViewById(R.id.tv_responsible_person)).setText(mCheckResult.getOwnerManName());
		((TextView)findViewById(R.id.tv_check_des)).setText(mCheckResult.getCheckDescription());
		((TextView)findViewById(R.id.tv_work_type)).setText(DataInit.getLevelName("" + mCheckResult.getFinalRiskID()));
		((TextView)findViewById(R.id.tv_check_part)).setText(mCheckPart);
		// Result 0 hides the recheck time, requirement, responsible person and level rows. Result
		// 1 hides the same rows except the responsible person. Any other value leaves all four
		// visible. Nothing here sets them back to visible.
		if (checkResult == 0) {
			mRecheckTimeView.setVisibility(View.GONE);
			mRecheckRequireView.setVisibility(View.GONE);
			mRespersonView.setVisibility(View.GONE);
			mLevelView.setVisibility(View.GONE);
		} else if (checkResult == 1) {
			mRecheckTimeView.setVisibility(View.GONE);
			mRecheckRequireView.setVisibility(View.GONE);
			mLevelView.setVisibility(View.GONE);
		}
		// When there is no basis id, neither click listener is attached, so tapping the basis text
		// or button does nothing.
		if (!TextUtils.isEmpty(checkAccordingTo)){
			// The basis looked up from the system database chosen in initView is trimmed. If the
			// trimmed text is blank, tapping it shows no dialog.
			final String basis = mSdb.getCheckBasis(checkAccordingTo).toString().trim();
			mCheckBasisTv.setText(basis);
			mCheckBasisTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(basis)) {
						PopView.showBasisDialog(context,basis); 
					}
				}
			});
			mCheckBasisView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCheckResult != null) {
						Intent intent = new Intent(context,CheckBasisActivity.class);
						// The basis screen receives the parent item-content id for this basis,
						// looked up from the same system database.
						intent.putExtra("itemContentId", mSdb.getItemContentDetailPid(checkAccordingTo));
						intent.putExtra("flag", true);
						startActivity(intent);
					}
				}
			});
		}
		// The adapter is rebuilt with the current list on each call. The tag "1" matches the
		// image_tag later passed to the viewer.
		mPicAdapter = new CommonPictureAdapter(mPictureList,
				null, context, "1");
		mPhotoGv.setAdapter(mPicAdapter);
		mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,CommonPictureViewActivity.class);
				intent.putExtra("position", position);
				// The full picture list is sent, and the tapped position is passed as both
				// position and image_index.
				intent.putExtra("image_urls", (Serializable)mPictureList);
				intent.putExtra("image_index", position);
				intent.putExtra("image_tag", "1");
				startActivityForResult(intent, 10001);
			}
		});
		setNewCheckView();
	}

	/**
	 * In local mode the row is always hidden. In network mode a nonzero mIsCheckJudgeDetail shows
	 * only the main button, labelled for viewing rectification and recheck details. Otherwise the
	 * buttons depend on the two flags: both 1 shows both buttons with the main one labelled 整改;
	 * mIsCheck 1 alone relabels the main button and leaves the recheck button's visibility
	 * untouched; mIsJudge 1 alone shows only the main button, labelled 复查; neither flag hides the
	 * row.
	 */
	private void setNewCheckView() {
		if (mIntentFlag == FLAG_LOCAL){
			mNewRecheckView.setVisibility(View.GONE);
		}else{
			if(mIsCheckJudgeDetail == 0){
				if(mIsJudge == 1 && mIsCheck == 1){
					mNewRecheckView.setVisibility(View.VISIBLE);
					mNewBtn.setVisibility(View.VISIBLE);
					mRecheckBtn.setVisibility(View.VISIBLE);
					mNewBtn.setText("整改");
				}else if(mIsCheck == 1){
					mNewRecheckView.setVisibility(View.VISIBLE);
					mNewBtn.setVisibility(View.VISIBLE);
					mNewBtn.setText("整改");
				}else if(mIsJudge == 1){
					mNewRecheckView.setVisibility(View.VISIBLE);
					mNewBtn.setVisibility(View.VISIBLE);
					mRecheckBtn.setVisibility(View.GONE);
					mNewBtn.setText("复查");
				}else{
					mNewRecheckView.setVisibility(View.GONE);
				}
			}else{
				mNewRecheckView.setVisibility(View.VISIBLE);
				mRecheckBtn.setVisibility(View.GONE);
				mNewBtn.setText("整改复查详情");
			}
		}
		
		// Mirrors the branches above. mIsCheck 1 opens the rectification screen, mIsJudge 1 alone
		// opens the recheck screen, and a nonzero detail flag opens the recheck detail screen. The
		// row is hidden in every case where no branch matches.
		mNewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				if(mIsCheckJudgeDetail == 0){
					if(mIsJudge == 1 && mIsCheck == 1){
						intent = new Intent(context,NewRectificationActivity.class);
					}else if(mIsCheck == 1){
						intent = new Intent(context,NewRectificationActivity.class);
					}else if(mIsJudge == 1){
						intent = new Intent(context,NewReCheckActivity.class);
					}
				}else{
					intent = new Intent(context,ReCheckDetailActivity.class);
				}
				// Every target screen receives the same three extras: both flags and the record
				// id.
				intent.putExtra("mIsCheck", mIsCheck);
				intent.putExtra("mIsJudge", mIsJudge);
				intent.putExtra("mCheckResultId", mCheckResultId);
				context.startActivity(intent);
			}
		});
		// The second button always opens the recheck entry screen. It is shown explicitly only
		// when both flags are 1.
		mRecheckBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewReCheckActivity.class);
				intent.putExtra("mIsCheck", mIsCheck);
				intent.putExtra("mIsJudge", mIsJudge);
				intent.putExtra("mCheckResultId", mCheckResultId);
				context.startActivity(intent);
			}
		});
	}
}
