/*
 * Fetches weighbridge groups with getWzdbList, shows them fully expanded, and lets the user toggle
 * individual records. The confirm button joins the selected records' serial numbers and sums their
 * actual weights. Both are returned to the caller with result code 444.
 */
package com.ixvivel.mobilewzys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.adapter.WeighbridgeAdapter;
import com.ixvivel.mobilewzys.bean.Weighbridge;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class WeighbridgeSelectActivity extends BaseActivity {
	private ExpandableListView mExpListView;
	/**
	 * Starts empty so the adapter can be built before any data arrives; parseData later replaces
	 * it.
	 */
	private List<Weighbridge> mList = new ArrayList<Weighbridge>();
	private WeighbridgeAdapter mAdapter;
	private View mSureBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weighbridge_select);
		initView();
	}

	private void initView() {
		setTitle("地磅称量");

		mExpListView = (ExpandableListView) findViewById(R.id.mExpListView);
		mSureBtn = findViewById(R.id.btn_finish);
		mAdapter = new WeighbridgeAdapter(context, mList);
		mExpListView.setAdapter(mAdapter);

		mExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group taps, so groups cannot be collapsed; expendList
				// opens all of them.
				return true;
			}
		});
		mExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Flips the record's flag in place, then setData redraws the list.
				boolean isSelect = mList.get(groupPosition).getRecords().get(childPosition).isSelect();
				mList.get(groupPosition).getRecords().get(childPosition).setSelect(!isSelect);
				mAdapter.setData(mList);
				return false;
			}
		});

		mSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}

		});

		getData();

	}

	/**
	 * For example, if records "A" at 10.5 and "C" at 2.0 are selected, sb holds ",A,C", dbIds
	 * becomes "A,C" and weight is 12.5. With nothing selected, dbIds is "" and weight is 0.0.
	 */
	private void back() {
		StringBuilder sb = new StringBuilder();
		double sumWeight = 0.0;
		for (Weighbridge w : mList) {
			List<Weighbridge.WeighbridgeBean> beans = w.getRecords();
			if (beans != null && beans.size() > 0) {
				for (Weighbridge.WeighbridgeBean b : beans) {
					if (b.isSelect()) {
						sb.append("," + b.getSerialNo());
						sumWeight += b.getActualWeight();
					}
				}
			}
		}
		String dbIds = sb.toString();
		if (!TextUtils.isEmpty(dbIds))
			dbIds = dbIds.substring(1);
		Intent it = new Intent();
		it.putExtra("dbIds", dbIds);
		it.putExtra("weight", sumWeight);
		// Callers must check for result code 444 to read dbIds and weight.
		setResult(444, it);
		finish();
	}

	private void getData() {
		showConnectionProgress();
		MobileEduService.getInstance(context).getWzdbList(listener, "getWzdbList");
	}

	private RequestListener listener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String clas, String method) {
			super.onSuccess(clas, method);
			// code and data are fields inherited from RequestCallBackModel, read after
			// super.onSuccess runs. Only the getWzdbList response is handled.
			if ("getWzdbList".equals(method)) {
				if (code == 0) {
					parseData(data);
				} else {
					showShortToast("获取失败，请重试！");
					// A non-zero code closes the screen, while a network failure leaves it open.
					finish();
				}
			}
			closeConnectionProgress();
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			closeConnectionProgress();
			showShortToast("获取失败，请重试！");
		}

	};

	private void parseData(String data) {
		// The parsed list replaces mList, so child clicks and back() work on the new objects.
		mList = JsonTools.jsonToArrayList(data, Weighbridge.class);
		mAdapter.setData(mList);
		expendList();
	}

	private void expendList() {
		// The confirm button shows only when at least one group was returned.
		if (mList != null && mList.size() > 0) {
			mSureBtn.setVisibility(View.VISIBLE);
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mExpListView.expandGroup(i);
			}
		} else {
			mSureBtn.setVisibility(View.GONE);
		}

	}

}
