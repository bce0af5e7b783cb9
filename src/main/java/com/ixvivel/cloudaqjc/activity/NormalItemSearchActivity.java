/*
 * Searches item content by keyword and opens a new-check screen for the chosen result. A debounced
 * tap on the search button runs searchData, which checks login, project, module and input in that
 * order. It then queries a system database on an AsyncTask, choosing the database by the project's
 * area id, and hands the list plus the keyword to SearchResultAdapter. mResultList is replaced,
 * not only refilled, on each search and is written from doInBackground. With intent flag 1, the
 * built intent is passed to AppObserverUtils.notifyDataChange and the screen finishes; otherwise
 * the new-check screen is started.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.adapter.SearchResultAdapter;
import com.ixvivel.xmxtcommonlib.bean.Module;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class NormalItemSearchActivity extends BaseActivity {

	/**
	 * The search button sets this to false before each search, which skips the reset branch in
	 * searchData.
	 */
	private boolean isResest =false;
	private SearchResultAdapter mResultAdapter;
	private List<SearchItem> mResultList;
	private EditText mContentEdt;
	private RecyclerView mResultRlv;
	/**
	 * 无数据显示的提示
	 */
	private View mNoDataView;
	private TextView mTvNoData;
	/**
	 * Its moduleNum is fixed at 6; searchData rejects -1 and only runs a query for 6.
	 */
	private Module mModule;

	/**
	 * Read from the intent with default 0; a value of 1 makes a picked result go back through
	 * AppObserverUtils instead of starting a screen.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_item_search);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		this.setTitle("分项查找");
		flag = getIntent().getIntExtra("flag", 0);

		mModule = new Module();
		mModule.moduleNum = 6;
		mResultList = new ArrayList<SearchItem>();
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mContentEdt = (EditText) findViewById(R.id.et_content);
		mResultRlv = (RecyclerView) findViewById(R.id.lv_item);

		findViewById(R.id.search_tv).setOnClickListener(noDoubleClickListener);
		mResultRlv.setLayoutManager(new LinearLayoutManager(context));
		mTvNoData.setText("请输入查找内容");
		mNoDataView.setVisibility(View.VISIBLE);
		mResultAdapter = new SearchResultAdapter(mResultList, context,"");
		mResultRlv.setAdapter(mResultAdapter);


		mResultAdapter.setOnSearchItemClicklistener(new SearchResultAdapter.OnSearchItemClicklistener() {
			@Override
			public void onItemClick(SearchItem searchItem) {
				clickResult(searchItem);
			}
		});
	}

	protected void clickResult(SearchItem searchItem) {
		// Only results from module 6 with function number 0 react to a tap; others are ignored.
		if (searchItem.getModuleNum()==6 && searchItem.getModuleFunctionNum() == 0) {
			B_T_ItemContent_Detail obj = (B_T_ItemContent_Detail) searchItem.getObject();
			Intent intent = null;

			if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
				intent = new Intent(context, NewCheckActivity_DanJiBan.class);
			} else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
				intent = new Intent(context, NewCheckActivity.class);
			}
			// Flag 0 and the current short date from TimeUtil go with the chosen item's id and
			// parent id.
			intent.putExtra("flag", 0);
			intent.putExtra("checkDate", TimeUtil.getStringDateShort());
			intent.putExtra("itemContentDetailId", obj.getId());
			intent.putExtra("itemContentId", obj.getPid());
			intent.putExtra("fbfxName", searchItem.getCatalog());
			try {
				// The article is stored as bytes and decoded as GBK; if decoding throws, the
				// intent is still used without the article extra.
				String article = new String(obj.getArticle(), "GBK");
				intent.putExtra("article", article);
				Log.i("article", article);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (flag == 1) {
				AppObserverUtils.notifyDataChange(6, null, intent);
				finish();
			} else {
				startActivity(intent);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Toggles the empty view from the list size and pushes the list with the trimmed input as the
	 * keyword.
	 */
	protected void stateChange() {
		if (mResultList != null) {
			if (mResultList.size() > 0) {
				mNoDataView.setVisibility(View.GONE);
			} else {
				mTvNoData.setText("当前没有查询到数据");
				mNoDataView.setVisibility(View.VISIBLE);
			}
			if (mResultAdapter == null)

			{
				mResultAdapter = new SearchResultAdapter(mResultList, context,mContentEdt.getText().toString().trim());
				mResultRlv.setAdapter(mResultAdapter);
			}
			else {
				mResultAdapter.frushData(mResultList, mContentEdt.getText().toString().trim());
			}
		}

	}

	private void searchData() {
		// Each search starts a new list and pushes it to the adapter with an empty keyword, so old
		// results vanish even when a later check stops the search.
		mResultList=new ArrayList<SearchItem>();
		if (isResest) {
			mContentEdt.setText("");
			stateChange();
		}
		mResultList.clear();
		if (mResultAdapter == null)

		{
			mResultAdapter = new SearchResultAdapter(mResultList, context,"");
			mResultRlv.setAdapter(mResultAdapter);
		}
		else
		{
			mResultAdapter.frushData(mResultList,"");
		}
		final int moduleNum = mModule.moduleNum;
		final String content = mContentEdt.getText().toString().trim();
		// The checks run as login, project, module, then input; the first failure shows a toast
		// and a message in the empty view and runs no query.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			ToastUtil.showToast(context, "请先登录");
			mTvNoData.setText("请先登录");
			mNoDataView.setVisibility(View.VISIBLE);
			return;
		}
		if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
			ToastUtil.showToast(context, "请先选择工程");
			mTvNoData.setText("请先选择工程");
			mNoDataView.setVisibility(View.VISIBLE);
			return;
		}
		if (moduleNum == -1) {
			ToastUtil.showToast(context, "请选择模块");
			mTvNoData.setText("请选择模块");
			mNoDataView.setVisibility(View.VISIBLE);
			return;
		}
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(context, "请输入要查找的内容");
			mTvNoData.setText("当前没有查询到数据");
			mNoDataView.setVisibility(View.VISIBLE);
			return;
		}
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				KeyboardUtil.forceCloseKeybord(mContentEdt, context);
				// Clearing happens on the UI thread before the background query, and the keyboard
				// is closed first.
				mResultList.clear();
				showConnectionProgress();
			}

			@Override
			protected Void doInBackground(Void... params) {

				if (moduleNum == 6) {
					String areaId = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
					// Area id "110000" searches system database DB383_RCJC. Every other area id,
					// including empty, searches DB592.
					if (TextUtils.equals("110000", areaId)) {
						// The list passed in is the one cleared in onPreExecute, and the return
						// value replaces mResultList.
						mResultList = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383_RCJC).getSearchaqjc(
								mResultList, content, moduleNum, 1);
					} else {
						mResultList = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592).getSearchaqjc(
								mResultList, content, moduleNum, 1);
					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				closeConnectionProgress();
				Log.i("wtt", mResultList.toString());
				if (mResultList != null) {
					if (mResultList.size() > 0) {

						mNoDataView.setVisibility(View.GONE);
					} else {
						mTvNoData.setText(getResources().getString(R.string.no_data_search_item));
						mNoDataView.setVisibility(View.VISIBLE);
					}
					// initView always creates the adapter, so this normally reaches frushData with
					// the searched keyword.
					if (mResultAdapter == null)

					{
						mResultAdapter = new SearchResultAdapter(mResultList, context,content);
						mResultRlv.setAdapter(mResultAdapter);
					}
					else {
						mResultAdapter.frushData(mResultList, content);
					}
				}

			}

		}.execute();

	}

	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View view) {
			// Only the search button is handled; clicks from other views fall through unhandled.
			switch (view.getId()) {
			case R.id.search_tv:
				isResest = false;
				searchData();
				break;
			default:
				break;
			}
		}
	};
}
