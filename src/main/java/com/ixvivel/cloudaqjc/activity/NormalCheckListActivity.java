/*
 * Shows the check records of one normal check and lets the user open, edit or delete each one.
 * Records are loaded from the user database using the normalCheckId intent extra, and they are
 * reloaded on every onResume, so changes made on the edit or detail screens appear on return. The
 * adapter reads the shared results field directly, so replacing or shrinking that list must be
 * followed by notifyDataSetChanged. When checkDate matches TimeUtil.getStringDateShort(), two
 * buttons are shown: one opens SafetyItemSelectActivity, and the other takes a photo through
 * CreateBmpFactory. The photo's path then comes back in onActivityResult and starts a new-check
 * screen chosen by the app's VerEnum.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * @des ${项目常规检查}
 */


@Deprecated
public class NormalCheckListActivity extends BaseActivity {

	private Context context;
	private ImageView title_back, iv_random_check, iv_item_check;
	private TextView tv_check_date;
	private PullToRefreshListView plv_check_condition;
	private ListView lv_check_condition;
	private AqjcUserDBOperation udb;
	private CreateBmpFactory mCreateBmpFactory;

	private String projectName = "";
	private String checkDate = "";
	/**
	 * Overwritten in init by intent extras, which are null when the extra is absent; an empty or
	 * missing normalCheckId leaves the list with no adapter and no long-press handling.
	 */
	private String normalCheckId = "";
	/**
	 * Backs CheckItemAdapter by position; init and onResume swap in a fresh database result, and
	 * deletion removes by the same position the view reported.
	 */
	private List<CheckResult> results = new ArrayList<CheckResult>();
	private CheckItemAdapter mCheckItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_check_list_aqjc);
		init();
		setListener();
	}

	private void init() {
		context = this;
		udb = AqjcUserDBOperation.getInstance();
		projectName = this.getIntent().getStringExtra("projectName");
		checkDate = this.getIntent().getStringExtra("checkDate");
		normalCheckId = this.getIntent().getStringExtra("normalCheckId");
		title_back = (ImageView) this.findViewById(R.id.title_back);
		iv_random_check = (ImageView) this.findViewById(R.id.iv_random_check);
		iv_item_check = (ImageView) this.findViewById(R.id.iv_item_check);
		tv_check_date = (TextView) this.findViewById(R.id.tv_check_date);
		plv_check_condition = (PullToRefreshListView) this.findViewById(R.id.plv_check_condition);
		lv_check_condition = plv_check_condition.getRefreshableView();
		tv_check_date.setText(checkDate);
		// A null checkDate makes equals false, which hides both buttons.
		if(TimeUtil.getStringDateShort().equals(checkDate)) {
			iv_item_check.setVisibility(View.VISIBLE);
			iv_random_check.setVisibility(View.VISIBLE);
		}else {
			iv_item_check.setVisibility(View.GONE);
			iv_random_check.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(normalCheckId)) {
			// Records are filtered by the logged-in user from Constants.USER_ID as well as by the
			// check id.
			results = udb.getNormalCheckListItemByID(normalCheckId, Constants.USER_ID);
			mCheckItemAdapter = new CheckItemAdapter();
			lv_check_condition.setAdapter(mCheckItemAdapter);
			lv_check_condition.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					longClickItem(position);
					// Returning true consumes the long press, so the ordinary item click that
					// opens the detail screen does not also fire.
					return true;
				}
			});
		}
	}

	private void longClickItem(final int position) {
		// Index 0 is the edit entry; any other list index deletes.
		new MyPopBottom(context, "取消", new String[] { "修改", "删除" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

			@Override
			public void myCancleClick(String clickItem) {
			}

			@Override
			public void myListItemClick(int index, String clickItem) {
				if (index == 0) {
					alterCheckItem(position);
				} else {
					deleteCheckItem(position);
				}
			}
		});
	}

	private void alterCheckItem(final int position) {
		String checkResultId = results.get(position).getId();
		// The database decides whether the record can still be edited; when it cannot, only a
		// toast is shown and nothing opens.
		if(!udb.canAlterNormalCheck(checkResultId)) {
			showShortToast("已经上传或存在复查记录,不可修改！");
			return;
		}
		Intent intent = null;
		// The edit screen depends on the app version: MobileAQJC opens NewCheckActivity_DanJiBan
		// and MobileXMXT opens NewCheckActivity.
		if(VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
			intent = new Intent(context,NewCheckActivity_DanJiBan.class);
		}else {
			if(VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
				intent = new Intent(context,NewCheckActivity.class);
			}
		}
		intent.putExtra("checkResultId",checkResultId);
		intent.putExtra("normalCheckId",normalCheckId);
		intent.putExtra("checkDetailId",results.get(position).getCheckDetailId());
		// Flag 2 marks editing an existing record, unlike flag 1 sent after a photo in
		// onActivityResult and flag 0 sent from the item search screen.
		intent.putExtra("flag", 2);
		startActivity(intent);
	}

	private void deleteCheckItem(final int position) {
		new SimpleDialog(context, "温馨提示", "确定删除这条检查记录及其相关数据吗？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				// The database rows go first, then the same position is removed from results and
				// the adapter is notified, so the row disappears without a reload.
				udb.deleteNormalCheckDetail(results.get(position).getCheckDetailId(), results.get(position).getId());
				results.remove(position);
				mCheckItemAdapter.notifyDataSetChanged();
				showShortToast("删除成功");
			}

			@Override
			public void onMyCancle() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(normalCheckId)) {
			// onResume also runs right after onCreate, so the list is loaded twice on first start;
			// because init already set the adapter, that first pass only calls
			// notifyDataSetChanged.
			results = udb.getNormalCheckListItemByID(normalCheckId, Constants.USER_ID);
			if (mCheckItemAdapter == null) {
				mCheckItemAdapter = new CheckItemAdapter();
				lv_check_condition.setAdapter(mCheckItemAdapter);
			} else {
				mCheckItemAdapter.notifyDataSetChanged();
			}
		}
	}

	private void setListener() {
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NormalCheckListActivity.this.finish();
			}
		});
		iv_random_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Created lazily on the first photo tap; until then onActivityResult returns early
				// and ignores every result.
				if(mCreateBmpFactory == null) {
					mCreateBmpFactory = new CreateBmpFactory(NormalCheckListActivity.this);
				}
				mCreateBmpFactory.OpenCamera();
			}
		});
		iv_item_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SafetyItemSelectActivity.class);
				intent.putExtra("projectName", projectName);
				intent.putExtra("checkDate", checkDate);
				startActivity(intent);
			}
		});
		lv_check_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked CheckResult is taken from the adapter, and its id opens the detail
				// and recheck screen.
				CheckResult cs = (CheckResult) parent.getItemAtPosition(position);
				Intent intent = new Intent(context, CheckDetailAndAgainActivity.class);
				intent.putExtra("checkResultId", cs.getId());
				intent.putExtra("normalCheckId", normalCheckId);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mCreateBmpFactory == null) {
			return;
		}
		// CreateBmpFactory turns the camera result into a file path and calls back; an empty path
		// starts nothing.
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
			
			@Override
			public void onFilish(String filePath) {
				if(!TextUtils.isEmpty(filePath)) {
					Intent intent = null;
					if(VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
						intent = new Intent(context,NewCheckActivity_DanJiBan.class);
					}else {
						if(VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
							intent = new Intent(context,NewCheckActivity.class);
						}
					}
					// The new record gets the current project from Constants, the photo path and
					// this list's checkDate, with flag 1 for photo-first creation.
					intent.putExtra("projectId",Constants.PROJECT_ID);
					intent.putExtra("photo_path",filePath);
					intent.putExtra("checkDate",checkDate);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			}
		});
	}
	class CheckItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, not database ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_list_item_aqjc, parent, false);
				viewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
				viewHolder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
				viewHolder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CheckResult cr = results.get(position);
			// Recheck results are read from the database each time a row is bound, and they only
			// matter when the record's own result is 2.
			List<Integer> checkAgainResult = udb.getCheckAgainResultByCheckResultID(cr.getId());
			// 0 hides the icon, 1 shows c_warning1, and 2 defers to the latest recheck. For
			// example, rechecks [1, 0] end in 0, which hides the icon, while [0, 3] end in 3,
			// which maps to 2 and shows c_warning2.
			int nowrecheckresult = cr.getCheckResult();
			if(nowrecheckresult == 0) {
				viewHolder.iv_state.setVisibility(View.INVISIBLE);
			}else if(nowrecheckresult == 1) {
				viewHolder.iv_state.setVisibility(View.VISIBLE);
				viewHolder.iv_state.setImageResource(R.drawable.c_warning1);
			}else if(nowrecheckresult == 2) {
				if(recheckResultOk(checkAgainResult) == 0) {
					viewHolder.iv_state.setVisibility(View.INVISIBLE);
				}else if(recheckResultOk(checkAgainResult) == 1) {
					viewHolder.iv_state.setVisibility(View.VISIBLE);
					viewHolder.iv_state.setImageResource(R.drawable.c_warning1);
				}else if(recheckResultOk(checkAgainResult) == 2) {
					viewHolder.iv_state.setVisibility(View.VISIBLE);
					viewHolder.iv_state.setImageResource(R.drawable.c_warning2);
				}
			}
			viewHolder.tv_check_time.setText(TimeUtil.formatTime(cr.getCheckTime()));
			viewHolder.tv_check_des.setText(cr.getCheckDescription());
			return convertView;
		}

		/**
		 * Only the last entry counts: an empty list or a last value of 0 gives 0, a last value of
		 * 1 gives 1, and any other value gives 2.
		 */
		private int recheckResultOk(List<Integer> checkAgainResult) {
			if(checkAgainResult.size() == 0) {
				return 0;
			}else {
				if(checkAgainResult.get(checkAgainResult.size() - 1) == 0) {
					return 0;
				}else if(checkAgainResult.get(checkAgainResult.size() - 1) == 1) {
					return 1;
				}else {
					return 2;
				}
			}
		}

		/**
		 * Kept in the row's tag, so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			ImageView iv_state;
			TextView tv_check_time;
			TextView tv_check_des;
		}
	}
}
