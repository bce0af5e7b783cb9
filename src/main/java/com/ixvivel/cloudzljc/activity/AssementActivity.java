/*
 * Lets the user score one quality-check item. getScoreItem finds or creates the ScoreItem row for
 * the score check, the current user and the item in UserDBHelperZLJC. initDatas loads the item's
 * contents from the system database on a background thread. ScoreAdapter then draws one row per
 * content, with its deduction rules, saved deductions, photo and recheck controls. Toggling a
 * content or changing a deduction recomputes the item total and the score-check total through
 * CalculateScoreUtil. StandardAdapter fills a cached dialog listing the related standards.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.bean.B_T_ItemContent;
import com.ixvivel.cloudzljc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.bean.StandardItem;
import com.ixvivel.cloudzljc.db.DbDistinguish;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZljcSystemDBOperation;
import com.ixvivel.cloudzljc.util.CalculateScoreUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;
import java.util.UUID;

/**
 * description:评分界面
 * 
 */
public class AssementActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	private ZljcSystemDBOperation sDB;
	private UserDBHelperZLJC uDB;
	private String mItemID;
	private AlertDialog mDialog;
	private ProgressDialog mProgressDialog;
	private StandardAdapter mStandardAdapter;
	private List<StandardItem> mStandards;

	private ListView scoreItem;
	private ScoreAdapter mScoreAdapter;

	private List<B_T_ItemContent> mItemContents;
	private ScoreItem mScoreItem;
	private String projectId;
	private String scoreCheckId;
	/**
	 * Set from the stored ScoreItem's uploaded flag; while it is true, toggling a content does
	 * nothing and the deduction editor only opens for rules that already show a deduction.
	 */
	private boolean isUploaded; // 是否已经上传过

	private String smallId;
	/**
	 * Kept so onDestroy can unregister the same instance that onCreate registered.
	 */
	private ObserverListener mObserverListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safety_assement_aqjc);
		scoreItem = (ListView) findViewById(R.id.score_list);
		mContext = this;
		uDB = UserDBHelperZLJC.getInstance();
		mItemID = getIntent().getStringExtra("itemId");
		projectId = getIntent().getStringExtra("projectId");
		uDB.getAreaId(projectId);

		// The static DbDistinguish.SCOREChECKDB flag picks which system database holds the item
		// contents and standards: 1 picks DB383, any other value DB592.
		if (DbDistinguish.SCOREChECKDB == 1) {
			sDB = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB383);
		} else {
			sDB = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB592);
		}

		// scoreCheckId must be read before getScoreItem runs, because an empty value makes it
		// create a new score check.
		scoreCheckId = getIntent().getStringExtra("scoreCheckId");
		getScoreItem();
		mEditTitle.setText("质量评价");
		// The title bar's "规范" view opens the standards related to this item.
		iv_standard.setVisibility(View.VISIBLE);
		initDatas();

		// Any notification under key 9996 reloads the item contents.
		AppObserverUtils.registerObserver(9996, mObserverListener = new ObserverListener() {

			@Override
			public void notifyChange(Bundle boundle, Object obj) {
				initDatas();
			}
		});
	}

	@Override
	protected void onDestroy() {
		AppObserverUtils.unregisterObserver(9996, mObserverListener);
		super.onDestroy();
	}

	/**
	 * With no scoreCheckId, a new UUID score check is inserted for the project, and the lookup is
	 * skipped. Otherwise the item row is looked up by check, item and user. Any case without a row
	 * inserts a new unchecked, unuploaded row with score "100". On later calls scoreCheckId is
	 * already set, so the row is read back from the database.
	 */
	private void getScoreItem() {
		boolean IS_ITEM_EXISTS = false;

		if (TextUtils.isEmpty(scoreCheckId)) {
			scoreCheckId = UUID.randomUUID().toString();
			uDB.insertScoreCheck(scoreCheckId, projectId);
		} else {
			mScoreItem = uDB.getScoreItem(
					scoreCheckId, mItemID,
					Constants.USER_ID);
			if (mScoreItem != null) {
				IS_ITEM_EXISTS = true;
				isUploaded = mScoreItem.getUploaded() == 1 ? true : false;
			}
		}

		if (!IS_ITEM_EXISTS) {
			// 新建并保存评分项
			mScoreItem = new ScoreItem();
			mScoreItem.setId(UUID.randomUUID().toString());
			mScoreItem.setItemId(mItemID);
			mScoreItem.setScore("100");
			mScoreItem.setIscheck(0);
			mScoreItem.setUploaded(0);
			mScoreItem.setUserId(Constants.USER_ID);
			mScoreItem.setScoreCheckId(scoreCheckId);

			uDB.insertScoreItem(mScoreItem);
		}

		// A stored empty score is shown as the starting score of 100.
		if (TextUtils.isEmpty(mScoreItem.getScore())) {
			tv_total_score.setText("分数:100");
		} else {
			tv_total_score.setText("分数:" + mScoreItem.getScore());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mScoreAdapter != null) {
			mScoreAdapter.notifyDataSetChanged();
		}
		getScoreItem();
	}

	/**
	 * Shows a progress dialog, reads the contents for mItemID off the UI thread, then swaps the
	 * list and attaches a freshly built ScoreAdapter on the UI thread.
	 */
	private void initDatas() {
		new AsyncTask<Void, Void, List<B_T_ItemContent>>() {

			@Override
			protected void onPreExecute() {
				if (mProgressDialog == null)
					mProgressDialog = new ProgressDialog(AssementActivity.this);
				mProgressDialog.show();
			}

			@Override
			protected List<B_T_ItemContent> doInBackground(Void... params) {

				List<B_T_ItemContent> contents = sDB.getScoreCheckItems(mItemID);
				mScoreAdapter = new ScoreAdapter();
				return contents;
			}

			@Override
			protected void onPostExecute(List<B_T_ItemContent> result) {
				mItemContents = result;
				scoreItem.setAdapter(mScoreAdapter);
				mProgressDialog.dismiss();

			}

		}.execute();

	}

	/**
	 * Opens the check-basis screen for one content, passing the content id as the chapter id.
	 */
	private void checkReluer(String itemId) {
		Intent intent = new Intent(mContext, CheckBasisActivity_N.class);
		intent.putExtra("t_chapterId", itemId);
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == iv_standard) {
			viewStandard();
		}
	}

	/**
	 * The dialog is built once and reused on later clicks.
	 */
	private void viewStandard() {
		if (mDialog == null) {
			createDialog();
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * The standards are fetched from sDB only on first use and kept in mStandards. Picking one
	 * opens its detail screen with its id and name, and closes the dialog.
	 */
	private void createDialog() {
		if (mStandards == null) {
			mStandards = sDB.getRelaStandard(mItemID);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("相关规范");

		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_relative_standard_aqjc, null);
		ListView lvStandard = (ListView) contentView
				.findViewById(R.id.lv_standard);
		if (mStandardAdapter == null)
			mStandardAdapter = new StandardAdapter();
		lvStandard.setAdapter(mStandardAdapter);

		builder.setView(contentView);
		builder.setNegativeButton("确定", null);
		mDialog = builder.create();

		lvStandard.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						StandardDetailActivity.class);
				intent.putExtra("standard_id", mStandards.get(position).getId());
				intent.putExtra("standard_name", mStandards.get(position)
						.getName());
				startActivity(intent);
				mDialog.dismiss();
			}

		});
	}

	class StandardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mStandards == null ? 0 : mStandards.size();
		}

		@Override
		public Object getItem(int position) {
			return mStandards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_standard_aqjc, null);
				holder = new ViewHolder();
				holder.icon_develop = (ImageView) convertView
						.findViewById(R.id.icon_develop);
				holder.name = (TextView) convertView
						.findViewById(R.id.standard_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The book icon is set on every bind, because recycled rows keep whatever state they
			// last had.
			holder.icon_develop.setVisibility(View.VISIBLE);
			holder.icon_develop.setImageResource(R.drawable.book);
			StandardItem item = mStandards.get(position);
			holder.name.setText(item.getName() + "(" + item.getSerialnumber()
					+ ")");

			return convertView; 
		}

		class ViewHolder {
			ImageView icon_develop;
			TextView name;
		}
	}

	class ScoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItemContents == null ? 0 : mItemContents.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemContents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.layout_assement_item_aqjc, null, false);
				holder.ll_container = (LinearLayout) convertView
						.findViewById(R.id.ll_score_item);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_getscore = (TextView) convertView
						.findViewById(R.id.tv_getscore);
				holder.tv_should_score = (TextView) convertView
						.findViewById(R.id.tv_should_score);
				holder.rl_rule = (RelativeLayout) convertView
						.findViewById(R.id.rl_rule);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Rule views are appended on every bind, so a recycled row must be emptied first
				// or it would show the previous content's rules too.
				holder.ll_container.removeAllViews();
			}

			
			// 布局根据position添加
			final B_T_ItemContent item = mItemContents.get(position);

			float shouldScore = item.getShouldScore();
			
			// Contents flagged by isItemType show their title disabled.
			if(item.isItemType()){
				holder.tv_content.setEnabled(false);
			}else{
				holder.tv_content.setEnabled(true);
			}

			holder.tv_content.setText(item.getTitle());
			holder.tv_should_score.setText(shouldScore + "");

			// The returned object is dereferenced directly; an empty id marks a content with no
			// saved record yet.
			ScoreItemDetailBig bigItem = uDB.getScoreItemDetailBig(
					mScoreItem.getId(), item.getId());

			final float score = item.getShouldScore();
			float realScore;
			final String bigId;
			final ScoreItemDetailBig big;
			if (!TextUtils.isEmpty(bigItem.getId())) {
				big = bigItem;
				// 代表已经检查
				realScore = item.getShouldScore() - big.getConScore();
				// Earned score is the should-score minus the stored deduction, floored at zero:
				// should 10 and deducted 12 gives -2, shown as 0.
				if (realScore < 0) {
					realScore = 0;
				}
				int chosen = big.getChosen();
				holder.tv_content.setSelected(chosen==1 ? true:false);

			} else {
				// First display stores a new big record marked as chosen, so every content starts
				// selected with its full score.
				holder.tv_content.setSelected(true);
				big = bigItem;
				big.setId(UUID.randomUUID().toString());
				big.setItemContentId(item.getId());
				big.setScoreItemId(mScoreItem.getId());
				big.setChosen(1); // 默认勾选
				uDB.insertScoreItemDetailBig(big);
				realScore = score;
			}
			bigId = big.getId();
			holder.tv_getscore.setText("实得分:" + realScore);

			holder.rl_rule.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					checkReluer(item.getId());
				}
			});

			ScoreItemDetailSmall smallItem = null;
			
			// Toggling is ignored once the data is uploaded. Otherwise it flips the chosen flag in
			// memory and in uDB, then recomputes and saves the item total and the score-check
			// total.
			holder.tv_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!isUploaded){
						int chosen = big.getChosen();
						holder.tv_content.setSelected(chosen != 1);
						// Flips between 1 and 0: chosen 1 gives (1+1)%2 = 0, and 0 gives 1.
						chosen = (chosen+1)%2;
						big.setChosen(chosen);
						uDB.updateScoreItemDetailBigChosen(bigId,chosen);
						
						//需要更新总分和扣分
						String totalScore = CalculateScoreUtil.calculateTotalScore(
								mScoreItem.getItemId(), mScoreItem.getId(), sDB);
						// The new total is stored on the in-memory item as well, so the next
						// deduction screen opened from this row receives it as totalScore.
						mScoreItem.setScore(totalScore);
						uDB.updateScoreItemScore(mScoreItem.getId(), totalScore);
						CalculateScoreUtil.updateScoreCheckScore(scoreCheckId, sDB);
						tv_total_score.setText("分数:"+totalScore);
					}
				}
			});
			
			List<B_T_ItemContent_Detail> itemContentDetails = item
					.getItemContentDetails();
			for (int i = 0; i < itemContentDetails.size(); i++) {
				View childView = LayoutInflater.from(mContext).inflate(
						R.layout.item_assement_aqjc, null, false);
				final TextView reduce_score  = (TextView) childView.findViewById(R.id.reduce_score);
				TextView tv_rule = (TextView) childView.findViewById(R.id.tv_rule);
				final B_T_ItemContent_Detail detail = itemContentDetails.get(i);
				// Score type 1 shows a fixed deduction of the max score, type 2 a min~max range,
				// and any other type a per-occurrence deduction of the max score.
				if (detail.getScoreType() == 1) {
					tv_rule.setText(detail.getContentTitle() + ",扣减"
							+ detail.getMaxScore() + "分");
				} else if (detail.getScoreType() == 2) {
					tv_rule.setText(detail.getContentTitle() + ",扣减"
							+ detail.getMinScore() + "~" + detail.getMaxScore()
							+ "分");
				} else {
					tv_rule.setText(detail.getContentTitle() + ",每处扣减"
							+ detail.getMaxScore() + "分");
				}

				ImageView ivImage = ((ImageView) childView.findViewById(R.id.image));
				Button btnRecheck = (Button) childView.findViewById(R.id.btn_recheck);

				((View) ivImage.getParent()).setVisibility(View.INVISIBLE);
				// By default the photo area is hidden but still takes its space, and the recheck
				// button is removed from the layout.
				btnRecheck.setVisibility(View.GONE);

				if (big != null) {
					// The small detail ties this rule to the current score item and big record;
					// when none exists, the rule shows no deduction, photo or recheck.
					smallItem = uDB.getScoreItemDetailSamll(
							mScoreItem.getId(), big.getId(), detail.getId());
					if (smallItem != null) {
						// A zero deduction leaves the field blank.
						if (smallItem.getConScore() > 0) {
							reduce_score.setText(""
									+ smallItem.getConScore());
						}

						if (smallItem.getHasPicture() == 1) {
							((View) ivImage.getParent()).setVisibility(View.VISIBLE);
						} else {
							((View) ivImage.getParent()).setVisibility(View.INVISIBLE);
						}

						final ScoreItemDetailSmall temp = smallItem;
						ivImage.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										PictureActivity.class);
								intent.putExtra("check_id",
										temp.getCheckResultId());
								intent.putExtra("flag", 0);
								startActivity(intent);
							}
						});

						// The recheck button shows only for details flagged for recheck. Its label
						// follows the stored result: 0 gives "复查符合", 1 gives "复查不符合", and any
						// other value gives plain "复查".
						if (smallItem.getHasRecheck() == 1) {
							btnRecheck.setVisibility(View.VISIBLE);

							int checkAgain = uDB
									.getCheckAgainResult(smallItem.getId());

							if (checkAgain == 0) {
								btnRecheck.setText("复查符合");
							} else if (checkAgain == 1) {
								btnRecheck.setText("复查不符合");
							} else {
								btnRecheck.setText("复查");
							}

						} else {
							btnRecheck.setVisibility(View.GONE);
						}
					}
				}

				final B_T_ItemContent content = item;

				// The recheck screen receives the content id as bigId, while the deduction editor
				// below receives the big record's id.
				btnRecheck.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AssementRecheckActivity.class);
						smallId = detail.getId();
						intent.putExtra("smallId", detail.getId());
						intent.putExtra("bigId", content.getId());
						intent.putExtra("scoreItemId", mScoreItem.getId());
						intent.putExtra("flag", 0);
						startActivity(intent);
					}
				});
				
				reduce_score.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The editor opens when the rule already shows a deduction or the data is
						// not uploaded; otherwise a toast refuses. It receives the rule's score
						// range and type, the content's should-score and the current totals, so it
						// can recompute them.
						if (!TextUtils.isEmpty(reduce_score.getText().toString().trim()) || !isUploaded) {
							float maxScore = detail.getMaxScore();
							float minScore = detail.getMinScore();
							Intent intent = new Intent(mContext,
									ScoreCheckActivity_new.class);
							intent.putExtra("from_assement", true);
							intent.putExtra("should_score", maxScore);
							intent.putExtra("minScore", minScore);
							intent.putExtra("content", "检查评分");
							smallId = detail.getId();
							intent.putExtra("smallId", detail.getId());
							intent.putExtra("bigId", bigId);
							intent.putExtra("scoreItemId", mScoreItem.getId());
							intent.putExtra("scoreCheckId", scoreCheckId);
							intent.putExtra("totalScore", mScoreItem.getScore());
							intent.putExtra("bigScore", score);
							intent.putExtra("itemId", mScoreItem.getItemId());
							intent.putExtra("pItemId", mItemID);
							intent.putExtra("projectId", projectId);
							intent.putExtra("conNote", detail.getConNote());
							intent.putExtra("ScoreType", detail.getScoreType());
							startActivity(intent);
						} else {
							Toast.makeText(mContext, "数据已上传，不可以继续评价", Toast.LENGTH_SHORT).show();
						}
					}
				});


				holder.ll_container.addView(childView);
				// A 2-pixel, full-width separator goes between rule views but not after the last
				// one, so n rules add n-1 lines.
				if (i != itemContentDetails.size() - 1) {
					View line = new View(mContext);
					line.setBackgroundResource(R.color.pressed_color);
					line.setLayoutParams(new LayoutParams(-1, 2));
					holder.ll_container.addView(line);
				}
			}

			return convertView;
		}

		class ViewHolder {

			LinearLayout ll_container;
			RelativeLayout rl_rule;
			TextView tv_content;
			TextView tv_should_score;
			TextView tv_getscore;

		}

	}

}
