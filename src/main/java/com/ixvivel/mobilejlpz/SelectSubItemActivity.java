/*
 * Lets the user build a sampling plan for one date. The left list shows sub-items grouped by
 * category, and a sliding right panel lists the items and material standards of the chosen
 * sub-item. onCreate finds the plan for the monomer, date and user, creating one if none exists,
 * and loads its details into mPlanDetails, which both panels' clicks read and change. Tapping a
 * material either deletes its existing detail or asks for a count and inserts a new one, keeping
 * the database and mPlanDetails in step.
 */
package com.ixvivel.mobilejlpz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.adapter.ItemAdapter;
import com.ixvivel.mobilejlpz.adapter.SubItemAdapterPlan;
import com.ixvivel.mobilewzys.bean.MaterialStandard;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.SamplingPlan;
import com.ixvivel.mobilewzys.bean.SubItem;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;
import java.util.UUID;

public class SelectSubItemActivity extends BaseActivity implements View.OnClickListener {
	private Context context;

	private TextView title;
	private LinearLayout ll_left_container;
	private Button btn_confirm;

	private MyScrollView myView;
	private LinearLayout ll_right_view;

	/**
	 * Left-hand groups from the system database; each group's sub-deps are the clickable children
	 * whose id becomes currentItem.
	 */
	private List<SubItem> mSubItems;
	private ExpandableListView elv_subItem;
	private SubItemAdapterPlan mSubItemAdapter;
	private SystemDBOperation sDB;

	/**
	 * Id of the selected sub-item; it is stored as the classification id of every detail saved
	 * while it stays selected.
	 */
	private String currentItem;
	private ItemAdapter mAdapter;
	private ExpandableListView elv_item_material;

	private String materialId;
	/**
	 * Items of currentItem shown on the right, reloaded on each sub-item click; material taps
	 * index into it by group and child position.
	 */
	private List<SubItem> mItems;

	/**
	 * Details of the current plan held in memory; every insert and delete updates both this list
	 * and the database, so the adapter can mark planned materials without a reload.
	 */
	private List<PlanDetail> mPlanDetails;

	private UserDBOperation udb;
	private String planId;
	private String date;

	private AlertDialog mAlertDialog;
	private EditText et_input;

	/**
	 * When true, confirm just closes this screen; otherwise it opens MonthPlanActivity.
	 */
	private boolean flag;
	private String textPeriod;
	private String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_subitem);
		context = this;
		date = getIntent().getStringExtra("date");
		udb = UserDBOperation.getInstance();
		planId = udb.getSamplingplanId(Constants.MONOMER_ID, date,
				Constants.USER_ID);
		// An empty id means no plan exists yet for this monomer, date and user; insertPlan creates
		// one and sets planId, so later steps always have a plan to attach details to.
		if (TextUtils.isEmpty(planId)) {
			insertPlan();
		}
		// The field's own value, false at this point, is the default when the extra is absent.
		flag = getIntent().getBooleanExtra("flag", flag);
		mPlanDetails = udb.getPlanDetails(planId);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		myView = (MyScrollView) findViewById(R.id.right_view);
		ll_right_view = (LinearLayout) findViewById(R.id.ll_right_view);
		ll_left_container = (LinearLayout) findViewById(R.id.ll_left_container);
		elv_subItem = (ExpandableListView) findViewById(R.id.elv_material);
		elv_item_material = (ExpandableListView) findViewById(R.id.elv_item_material);
		btn_confirm = (Button) findViewById(R.id.btn_ok);
		myView.setView(ll_right_view, this);
		// The left list fades as the right panel scrolls: the alpha reported by the scroll view is
		// applied directly to the left container.
		myView.setOnScorllChangedListener(new MyScrollView.OnScorllChangedListener() {
			@Override
			public void onScorlling(float alpha, boolean open) {
				ll_left_container.setAlpha(alpha);
			}
		});
		// Monomer and project ids are reloaded from preferences; a missing key gives null, which
		// leaves that part of the title as "***".
		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT",
				MODE_PRIVATE);
		Constants.MONOMER_ID = sp.getString("monmer_id", null);
		Constants.PROJECT_ID = sp.getString("project_id", null);

		String projectName = "***";
		String monomerName = "***";
		if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
			projectName = udb.getProjectName(Constants.PROJECT_ID);
		}
		if (!TextUtils.isEmpty(Constants.MONOMER_ID)) {
			monomerName = udb.getProjectName(Constants.MONOMER_ID);
		}
		title.setText(projectName + "-" + monomerName);
		title.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		elv_subItem.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Children come from the group's sub-deps, so the clicked sub-item's id is read
				// there before the right panel is refilled.
				currentItem = mSubItems.get(groupPosition).getSubDeps()
						.get(childPosition).getId();
				openRightView();
				return false;
			}
		});
		elv_subItem.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group, so at most one category stays open.
				for (int i = 0; i < mSubItems.size(); i++) {
					if (i == groupPosition) {
						continue;
					}
					elv_subItem.collapseGroup(i);
				}
			}
		});
		elv_item_material.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				MaterialStandard materialStandard = mItems.get(groupPosition)
						.getMaterials().get(childPosition);
				materialId = materialStandard.get_id();
				textPeriod = materialStandard.getTest_period();
				itemId = mItems.get(groupPosition).getId();
				// An already planned material is removed; otherwise ask for the count to add it
				boolean flag = false;
				// A detail matches only if both material id and item id agree, so the same
				// material under two items counts as two entries; breaking right after remove
				// keeps the index valid.
				for (int i = 0; i < mPlanDetails.size(); i++) {
					PlanDetail planDetail = mPlanDetails.get(i);
					if (TextUtils.equals(planDetail.getDetailId(), materialId)
							&& TextUtils.equals(planDetail.getItemId(), itemId)) {
						flag = true;
						udb.deletePlanDetail(planDetail.getId());
						mPlanDetails.remove(i);
						mAdapter.setDatas(mPlanDetails);
						break;
					}
				}
				if (!flag) {
					showDialog();
				}
				return false;
			}
		});
		initData();
	}

	private void showDialog() {
		// The dialog is built once and reused; the showing check stops a second tap from
		// re-showing it and resetting the text.
		if (mAlertDialog == null) {
			createDialog();
		}
		if (!mAlertDialog.isShowing()) {
			// Each showing starts at the default count of 5, with the cursor at index 1, the end
			// of that one-character text.
			et_input.setText("5");
			et_input.setSelection(1);
			mAlertDialog.show();
		}
	}

	private void createDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.layout_set_check_cout, null, false);
		et_input = (EditText) dialogView.findViewById(R.id.et_input);
		Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
		Button btn_cancle = (Button) dialogView.findViewById(R.id.btn_cancle);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or non-numeric input leaves number at 0, and a detail with plan count 0 is
				// still saved.
				String num = et_input.getText().toString().trim();
				int number = 0;
				try {
					number = Integer.parseInt(num);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				savePlanDetail(number);
				mAlertDialog.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		mBuilder.setView(dialogView);
		mAlertDialog = mBuilder.create();
	}

	private void openRightView() {
		// The adapter learns the selection first, then the right list is rebuilt from
		// currentItem's items together with the current details, and only then does the panel
		// open.
		mSubItemAdapter.setCurrentItem(currentItem);
		mItems = sDB.getItems(currentItem);
		mAdapter.setDatas(mItems, mPlanDetails);
		myView.open();
	}

	/**
	 * Builds a detail linked to planId and the selected sub-item, item and material, with a random
	 * UUID, zero actual count and the current time, then writes it and adds it to mPlanDetails so
	 * both stay in step.
	 */
	private void savePlanDetail(int number) {
		PlanDetail mPlanDetail = new PlanDetail();
		mPlanDetail.setActualNumber(0);
		mPlanDetail.setClassificationId(currentItem);
		mPlanDetail.setDetailId(materialId);
		mPlanDetail.setId(UUID.randomUUID().toString());
		mPlanDetail.setPid(planId);
		mPlanDetail.setPlanNumber(number);
		mPlanDetail.setSetTime(TimeUtil.getStringDate());
		mPlanDetail.setTestPeriod(textPeriod);
		mPlanDetail.setItemId(itemId);
		udb.insertPlanDetail(mPlanDetail);
		mPlanDetails.add(mPlanDetail);
		mAdapter.setDatas(mPlanDetails);
	}

	private void initData() {
		// sDB and mAdapter are created here and used by the click handlers, which only fire after
		// initView has returned.
		sDB = SystemDBOperation.getInstance();
		mSubItems = sDB.getSubItemsPlan();
		mSubItemAdapter = new SubItemAdapterPlan(mSubItems, context);
		elv_subItem.setAdapter(mSubItemAdapter);
		mAdapter = new ItemAdapter(context);
		elv_item_material.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_name:
			finish();
			break;
		case R.id.btn_ok:
			saveItems();
			break;
		}
	}

	/**
	 * Creates a new plan, marked not uploaded, for the current monomer, date and user, and stores
	 * its random id in planId for the details that follow.
	 */
	private void insertPlan() {
		SamplingPlan mSamplingPlan = new SamplingPlan();
		planId = UUID.randomUUID().toString();
		mSamplingPlan.setId(planId);
		mSamplingPlan.setPlanTime(date);
		mSamplingPlan.setProjectId(Constants.MONOMER_ID);
		mSamplingPlan.setUploaded(0);
		mSamplingPlan.setUserId(Constants.USER_ID);
		mSamplingPlan.setCreatTime(TimeUtil.getStringDate());
		udb.insertSamplingPlan(mSamplingPlan);

	}

	private void saveItems() {
		// Confirm either closes this screen or passes the plan id and date on to
		// MonthPlanActivity, leaving this screen on the back stack.
		if (flag) {
			finish();
		} else {
			Intent intent = new Intent(context, MonthPlanActivity.class);
			intent.putExtra("planId", planId);
			intent.putExtra("date", date);
			startActivity(intent);
		}
	}
}
