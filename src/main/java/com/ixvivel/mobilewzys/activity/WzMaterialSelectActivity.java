/*
 * Shows a paged, searchable list of materials with pull-to-refresh in both directions, and hands
 * the tapped material back to the caller. A search, a key change or a pull-down calls resetData,
 * which clears the list and asks for page 1. A pull-up calls loadMore, which asks for the next
 * page. getData sends the key, page and size to MobileEduService, tagged "getNetRecordListNet".
 * The listener closes the dialog, stops the refresh indicator, and on a matching tag passes the
 * payload to parseData, which appends rows and toggles the no-data view. pageIndex and mResults
 * are shared by every step.
 */
package com.ixvivel.mobilewzys.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseSearchActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SearchView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.adapter.WzMateriaAdapter;
import com.ixvivel.mobilewzys.bean.WzMateria;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class WzMaterialSelectActivity extends BaseSearchActivity {

	/**
	 * The same list instance is given to the adapter, so appending here and calling setData
	 * refreshes the rows.
	 */
	private List<WzMateria> mResults;
	private View mNoDataView;
	private TextView mNoDataTv;
	private PullToRefreshListView mRecordPlv;
	private int pageSize = 10;
	/**
	 * Page numbers start at 1, the value resetData restores.
	 */
	private int pageIndex = 1;
	private ListView mRecordLv;
	private WzMateriaAdapter mAdapter;

	/**
	 * The list is allocated here so that initView can hand the adapter a list that is never null.
	 */
	public WzMaterialSelectActivity() {
		mResults = new ArrayList<WzMateria>();
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_wz_select_materia;
	}

	@Override
	public void initView() {
		this.mSearchView.initView(this.context, false);
		this.mRecordPlv = (PullToRefreshListView) this
				.findViewById(R.id.record_pull_lv);
		this.mNoDataView = this.findViewById(R.id.no_data_view);
		this.mNoDataTv = (TextView) this.findViewById(R.id.no_data_tv);
		this.mNoDataTv.setText("暂无记录");
		// BOTH turns on pull-down, which resets, and pull-up, which loads more.
		this.mRecordPlv.setMode(PullToRefreshBase.Mode.BOTH);
		this.mRecordLv = this.mRecordPlv.getRefreshableView();
		this.mAdapter = new WzMateriaAdapter(this.context, mResults);
		this.mRecordLv.setAdapter(this.mAdapter);
		this.mRecordPlv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						resetData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMore();
					}
				});
		this.mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is shifted down by one before indexing mResults, so list
				// position 1 maps to mResults[0].
				WzMateria materia = mResults.get(position - 1);

				Intent intent = getIntent();
				intent.putExtra("materia", materia);
				// The caller gets result code 333, with the material in the "materia" extra of the
				// launching intent.
				setResult(333, intent);
				finish();
			}
		});
		// The first page loads at once with whatever key the search view holds.
		this.getData();
		this.mSearchView
				.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
					@Override
					public void onSearch(String key) {
						resetData();
					}

					@Override
					public void onKeyChange(String key) {
						// Each key change restarts from page 1, just like an explicit search.
						resetData();
					}
				});
	}

	private void resetData() {
		// refresh
		if (this.netAvailable()) {
			// Page 1 and an empty list are set before the request, so the reply replaces the old
			// rows instead of being appended to them.
			pageIndex = 1;
			this.mResults.clear();
			mAdapter.setData(mResults);
			this.getData();
		}
	}

	private void loadMore() {
		if (this.netAvailable()) {
			// pageIndex is advanced before the request and is stepped back if that page fails.
			pageIndex++;
			this.getData();
		}
	}

	/**
	 * When offline it shows a toast and ends the refresh animation so the pull indicator does not
	 * stay active, and it returns false so the caller skips the request.
	 */
	private boolean netAvailable() {
		boolean isAvailable = PhoneUtil.checkNetInfo(this.context);
		if (!isAvailable) {
			ToastUtil.showToast(this.context, "请检查网络连接");
			this.mRecordPlv.onRefreshComplete();
		}
		return isAvailable;
	}

	private void getData() {
		LoadingDialog.ShowProgressDialog(this.context);
		MobileEduService eduService = MobileEduService
				.getInstance(this.context);
		// The last argument is the tag the listener receives back as groups and checks before
		// using the reply.
		eduService.getWzMaterialList(this.mSearchView.getSearchKey(),
				this.pageIndex, this.pageSize, this.listener,
				"getNetRecordListNet");
	}

	/**
	 * code, data and msg are inherited from RequestCallBackModel and are read only after
	 * super.onSuccess has run.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String randomCode, String groups) {
			super.onSuccess(randomCode, groups);
			LoadingDialog.CloseProgressDialog();
			mRecordPlv.onRefreshComplete();
			if ("getNetRecordListNet".equals(groups)) {
				if (code == 0) {
					parseData(data);
				} else {
					// Stepping back keeps paging consistent: if page 3 fails, pageIndex goes back
					// to 2 and the next pull-up asks for page 3 again. parseData("") then
					// refreshes the views without adding rows.
					if (pageIndex > 1) pageIndex--;
					parseData("");
					ToastUtil.showToast(context, msg);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			LoadingDialog.CloseProgressDialog();
			mRecordPlv.onRefreshComplete();
			ToastUtil.showToast(context, "数据获取失败");
			if (pageIndex > 1) pageIndex--;
			parseData("");
		}
	};

	/**
	 * Parsed rows are only appended. Empty data or an empty parse adds nothing, and the no-data
	 * view appears only when the whole accumulated list is empty.
	 */
	private void parseData(String data) {
		if (!TextUtils.isEmpty(data)) {
			List<WzMateria> list = JsonTools.jsonToArrayList(data,
					WzMateria.class);
			if (list != null && list.size() > 0) {
				this.mResults.addAll(list);
			}
		}
		mAdapter.setData(this.mResults);
		if (this.mResults != null && this.mResults.size() > 0) {
			this.mNoDataView.setVisibility(View.GONE);
		} else {
			this.mNoDataView.setVisibility(View.VISIBLE);
		}
	}
}
