/*
 * Shows the check contents of one scoring item for a project's month or season check, and totals
 * the current user's score over them. onCreate reads the intent extras, then getScoreItem finds or
 * creates the score check and score item records in the user database before initView builds the
 * adapter around them, so that order matters. initDatas loads the contents from the system
 * database off the main thread, then on the UI thread reads each content's detail record and
 * computes a percentage and a count of rated indicators. Both back paths return scoreCheckId to
 * the caller as the result.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.AssmentItemAdapter;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.StrUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AssementItemActivity extends BaseActivity implements View.OnClickListener{

	private ListView mListView;
	private TextView mTvNoData;
	/** 空布局 */
	private View mNoDataView;
	
	private int pager = 1;
	/** 每页的数据量 */
	private final static int pagerCount = 20;
	
	/** 项目id */
	private String projectId;
	/** 月或者季度id */
	private String mMonthOrSeasonId;
	/** 查询类型 */
	private String mType;
	
	private String mItemID ;
	private String itemName ;
	
	/**
	 * The adapter is built around this list; initDatas later replaces the reference and hands the
	 * new list over through setData.
	 */
	private List<B_T_ItemContent> mItemContents = new ArrayList<B_T_ItemContent>();
	
	private AqjcUserDBOperation uDB;
	private AqjcSystemDBOperation sDB;
	
	/**
	 * Score row for this item, user and score check; set in getScoreItem and shared with the
	 * adapter.
	 */
	private ScoreItem mScoreItem ;

	private ProgressDialog mProgressDialog;

	/** 评分主表id */
	private String scoreCheckId;
	/** 是否上传 */
	private boolean isUploaded;
	private AssmentItemAdapter mAdapter;
	private ObserverListener mObserverListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assement_item);
		uDB = AqjcUserDBOperation.getInstance();
		mItemID = getIntent().getStringExtra("itemId");
		itemName = getIntent().getStringExtra("itemName");
		projectId = getIntent().getStringExtra("projectId");
		mMonthOrSeasonId = getIntent().getStringExtra("monthOrSeasonId");
		mType = getIntent().getStringExtra("type");
		
		sDB = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383);
		
		//评分主表id
		scoreCheckId = getIntent().getStringExtra("scoreCheckId");
		
		//获得当前评分项
		getScoreItem();
		
		initView();
		initDatas();
		
		// Each notification on channel 9994 reloads the contents and totals; onDestroy unregisters
		// the same listener instance.
		AppObserverUtils.registerObserver(9994, mObserverListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle data, Object obj) {
				initDatas();
			}
		});
	}

	@Override
	protected void onDestroy() {
		AppObserverUtils.unregisterObserver(9994, mObserverListener);
		super.onDestroy();
	}

	private void getScoreItem() {
		/** 是否存在这个评分项 */
		boolean isExist = true;
		// With no scoreCheckId a new score check row is stored under a random UUID, and because
		// isExist is then false a fresh score item is created as well; the new id is what the back
		// paths return.
		if (TextUtils.isEmpty(scoreCheckId)) {
			isExist = false;
			scoreCheckId = UUID.randomUUID().toString();
			uDB.insertScoreCheck_new(scoreCheckId, projectId, mMonthOrSeasonId, mType);
		} else {
			mScoreItem = uDB.getScoreItem(scoreCheckId, mItemID, Constants.USER_ID);
			if (mScoreItem != null) {
				// A stored uploaded value of 1 marks the item as already uploaded.
				if (mScoreItem.getUploaded() == 1)
					isUploaded = true;
			} else {
				isExist = false;
			}
		}
		// Reached for a new score check or when no stored item matches; the new item starts at
		// score "0", unchecked and not uploaded.
		if (!isExist) {
			mScoreItem = new ScoreItem();
			mScoreItem.setId(UUID.randomUUID().toString());
			mScoreItem.setItemId(mItemID);
			mScoreItem.setScore("0");
			mScoreItem.setIscheck(0);
			mScoreItem.setUploaded(0);
			mScoreItem.setUserId(Constants.USER_ID);
			mScoreItem.setScoreCheckId(scoreCheckId);
			uDB.insertScoreItem(mScoreItem);
		}
		
		mScoreItem.getScore();
	}
	
	private void initDatas(){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs on a background thread, so the views are touched only in onPostExecute.
				mItemContents = sDB.getScoreCheckItems(mItemID);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mAdapter.setData(mItemContents);
				int size = mItemContents.size();
				mNoDataView.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
				float score = 0;
				/** 应得分 */
				float shouldScore = 0;
				int marginSum = 0;
				for (int i = 0; i < size; i++) {
					String id = mItemContents.get(i).getId();
					ScoreItemDetailBig itemDetailBig = uDB.getScoreItemDetailBig(mScoreItem.getId(), id);
					float conScore = Float.parseFloat(itemDetailBig.getConScore());
					float shouldScore2 = mItemContents.get(i).getShouldScore();
					String state = itemDetailBig.getState();

					// Only contents whose detail has a non-empty state count as rated; state "6"
					// is counted but left out of both sums. Two rated contents with conScore 8 and
					// 6, each worth 10, give 14/20*100 = 70.0; if the second has state "6", the
					// result is 8/10*100 = 80.0.
					if (!TextUtils.isEmpty(state)) {
						marginSum ++;
						if (!state.equals("6")) {
							score = score + conScore;
							shouldScore = shouldScore + shouldScore2;
						}
					}
				}
				float point = 0;
				// point stays 0 when both sums are zero.
				if (score != 0 || shouldScore != 0) {
					point = (score / shouldScore) * 100;
				}
				
				// The score text is hidden when nothing is rated; otherwise it is rounded half-up
				// to one decimal, so 66.666664 shows as 66.7.
				if (marginSum == 0) {
					aqbzh_point_tv.setVisibility(View.GONE);
				} else {
					aqbzh_point_tv.setVisibility(View.VISIBLE);
					BigDecimal b = new BigDecimal(String.valueOf(point)).setScale(1, BigDecimal.ROUND_HALF_UP);
					aqbzh_point_tv.setText("得分:" + StrUtil.getScoreStr("" + b));
				}
				// Shows rated contents over all contents, for example 2/5.
				aqbzh_zb_tv.setText("指标:" + marginSum + "/" + size);
			}
		}.execute();
	}
	
	private void initView() {
		setTitle(itemName);
		mAqbzhLl.setVisibility(View.VISIBLE);

		mListView = (ListView) findViewById(R.id.pull_to_refresh_listview);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getText(R.string.no_data_rcjc));
		
		// The adapter gets the same uDB, score item and score check id, so its edits go to the
		// records this screen totals.
		mAdapter = new AssmentItemAdapter(uDB, mScoreItem, this, mItemContents, mMonthOrSeasonId,scoreCheckId);
		mListView.setAdapter(mAdapter);
		
	}
	
	@Override
	public void onClick(View v) {
		// The back icon returns scoreCheckId with RESULT_OK, the same way onBackPressed does.
		if(v.getId() == R.id.iv_common_back){
			Intent intent = new Intent(this, AssementSelectActivity.class);
			intent.putExtra("scoreCheckId", scoreCheckId);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed, which finishes the activity.
		Intent intent = new Intent(this, AssementSelectActivity.class);
		intent.putExtra("scoreCheckId", scoreCheckId);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		finish();
	}
}
