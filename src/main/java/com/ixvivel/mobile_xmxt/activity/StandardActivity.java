/*
 * Shows a paged, pull-to-refresh list of standards loaded from the server, filtered by a level
 * tab, an optional area and a search key. Every filter change clears mStandard, sets pageIndex to
 * 1, then calls getData and refreshActivity. listener later appends each page's rows and undoes a
 * page step when a request fails. The filter and list state sit in static fields, so initView
 * resets it. A background thread reloads the area list, and handler then resets the area label and
 * index.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseSearchActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SearchView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.StandardAdapter;
import com.ixvivel.mobile_xmxt.bean.AreaInfo;
import com.ixvivel.mobile_xmxt.bean.AreaMap;
import com.ixvivel.mobile_xmxt.bean.StandardBean;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准列表界面
 */

public class StandardActivity extends BaseSearchActivity implements View.OnClickListener {
	/**
	 * Exactly one of these six views is selected after each tab click in onClick.
	 */
	private View mAllStandard;
	private View mCountryStandard;
	private View mIndustryStandard;
	private View mAreaStandard;
	private View mAssociationStandard;
	private View mCompanyStandard;
	private TextView mAreaName;
	private PullToRefreshListView mPlvStandard;
	private ListView mLvStandard;
	private View mNodataView;
	/**
	 * These fields are static, so they are shared by every instance and outlive the activity.
	 * initView resets mStandard, pageIndex, searchKey, userId, area_id and standard_level. It does
	 * not reset mAreaIndex.
	 */
	private static int pageIndex = 1;
	/**
	 * Page size sent with every request; each successful page appends up to this many rows.
	 */
	private static int pageSize = 10;
	private static List<StandardBean.Standard> mStandard = new ArrayList<StandardBean.Standard>();
	/**
	 * Created on the first refreshActivity call, then reused.
	 */
	private StandardAdapter mStandardAdapter;
	/**
	 * Assigned in initView and assigned again by the background thread started there.
	 */
	private List<AreaInfo> areas;
	private static String searchKey = "";
	private static String area_id = "";
	private static String standard_level = "";
	private static String userId = "";
	/**
	 * Index of the highlighted cell in the area popup; set by an area click and reset to 0 by
	 * handler.
	 */
	private static int mAreaIndex;
	/**
	 * A new popup is built on each showAreaPop call; an area click dismisses the latest one.
	 */
	private PopupWindow areaPop;
	/**
	 * Reacts only to message 0 from initView's thread; the message's obj is not read. It unselects
	 * four tabs but leaves the all and area tabs as they are.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mAreaIndex = 0;
				if (area_id!="") {
					// Here area_id is parsed as an int and used as an index into areas.
					mAreaName.setText(areas.get(Integer.parseInt(area_id)).getName());
				}else {
					mAreaName.setText("全部");
				}
				
				mCountryStandard.setSelected(false);
				mIndustryStandard.setSelected(false);
				mAssociationStandard.setSelected(false);
				mCompanyStandard.setSelected(false);
			}
		}
		
	};
	/**
	 * After each super call, reads the inherited code, data and msg fields.
	 */
	private RequestListener listener = new RequestCallBackModel(){
		public void onFailed(VolleyError arg0) {
			super.onFailed(arg0);
			// Undoes the pull-up increment so the next pull asks for the same page again, e.g. 3
			// back to 2; page 1 never drops below 1.
			if (pageIndex > 1) pageIndex--;
			mPlvStandard.onRefreshComplete();
			closeConnectionProgress();
		};
		public void onSuccess(String url, String tag) {
			super.onSuccess(url, tag);
			// Only this tag updates the list; closeConnectionProgress below runs for any tag.
			if ("getStandardList".equals(tag)) {
				if (code == 0) {
					List<StandardBean.Standard> mlStandards = new ArrayList<StandardBean.Standard>();
					mlStandards = JsonTools.jsonToArrayList(data,StandardBean.Standard.class);
					// Rows are appended before the emptiness check, so an empty page after earlier
					// pages shows "没有更多数据啦！" and an empty first page shows "当前无数据！".
					mStandard.addAll(mlStandards);
					if (mlStandards.isEmpty() || mlStandards.size()<=0) {
						if (mStandard.isEmpty() || mStandard.size()==0) {
							ToastUtil.showToast(context, "当前无数据！");
						}else {
							ToastUtil.showToast(context, "没有更多数据啦！");
						}							
					}else {
						refreshActivity();
					}
					setTipView();	
				} else {
					// A nonzero server code rolls back the page step just like a network failure.
					if (pageIndex > 1) pageIndex--;
					ToastUtil.showToast(context, msg);
				}
				mPlvStandard.onRefreshComplete();
			}
			closeConnectionProgress();
		}
	};
	/**
	 * Shows the no-data view whenever mStandard is empty.
	 */
	private void setTipView() {
		if (mStandard != null && mStandard.size() > 0) {
			mNodataView.setVisibility(View.GONE);
		} else {
			mNodataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets the shared static state, because a previous instance may have left filters, a page
	 * number and rows in it. The title comes from the "title" extra.
	 */
	@Override
	public void initView() {

		setTitle(getIntent().getStringExtra("title"));
		mStandard.clear();
		pageIndex = 1;
		searchKey = "";
		userId = Constants.USER_ID;
		areas = AreaMap.getAreaData();
		area_id = "";
		standard_level ="";
		// Every view here is looked up inside the ll_standard container.
		mAllStandard = findViewById(R.id.ll_standard).findViewById(R.id.ll_all_standard);
		mCountryStandard = findViewById(R.id.ll_standard).findViewById(R.id.rl_country_standard);
		mIndustryStandard = findViewById(R.id.ll_standard).findViewById(R.id.rl_industry_standard);
		mAreaStandard = findViewById(R.id.ll_standard).findViewById(R.id.rl_area_standard);
		mAssociationStandard = findViewById(R.id.ll_standard).findViewById(R.id.rl_association_standard);
		mCompanyStandard = findViewById(R.id.ll_standard).findViewById(R.id.rl_company_standard);
		mAreaName = (TextView) findViewById(R.id.ll_standard).findViewById(R.id.tv_area_name);
		mNodataView = findViewById(R.id.ll_standard).findViewById(R.id.no_data_view);
		
		mAllStandard.setOnClickListener(this);
		mCountryStandard.setOnClickListener(this);
		mIndustryStandard.setOnClickListener(this);
		mAreaStandard.setOnClickListener(this);
		mAssociationStandard.setOnClickListener(this);
		mCompanyStandard.setOnClickListener(this);
		
		mAllStandard.setSelected(true);
		mCountryStandard.setSelected(false);
		mIndustryStandard.setSelected(false);
		mAreaStandard.setSelected(false);
		mAssociationStandard.setSelected(false);
		mCompanyStandard.setSelected(false);
		
		//listview
		mPlvStandard = (PullToRefreshListView) findViewById(R.id.plv_all_standard);
		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		mPlvStandard.setMode(PullToRefreshBase.Mode.BOTH);
		mLvStandard = mPlvStandard.getRefreshableView();
		mPlvStandard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// refreshActivity right after getData shows the cleared list until the response
				// arrives.
				mPlvStandard.setRefreshing(true);
				pageIndex = 1;
				mStandard.clear();
				getData();
				refreshActivity();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPlvStandard.setRefreshing(true);
				// Incremented before the request; a failure, error code or missing network steps
				// it back.
				pageIndex++;				
				getData();
				refreshActivity();
			}
		});
		
		mLvStandard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position is reduced by 1 to index mStandard, so position 1 maps to the
				// first standard.
				StandardBean.Standard standard = mStandard.get(position - 1);
				String title = standard.getName();
				Intent intent = new Intent(context, StandardDetails.class);
				// StandardDetails receives the name at index 0 and the id at index 1 of "strings".
				ArrayList<String> strings = new ArrayList<String>();
				strings.add(title);
				strings.add(standard.getId());
				intent.putStringArrayListExtra("strings", strings);
				context.startActivity(intent);
			}
		});
		
		mSearchView.initView(context, false);
		mSearchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
			@Override
			public void onKeyChange(String key) {
				// Both mStandard and pageIndex are reset here, so results for the new key replace
				// the current list, starting at page 1.
				searchKey = mSearchView.getSearchKey();
				mStandard.clear();
				pageIndex = 1;
				getData();
				refreshActivity();
			}
			
			@Override
			public void onSearch(String key) {
				
			}
		});
		
		// Reloads the area data off the main thread, then posts message 0 to handler.
		new Thread(){
			public void run() {
				areas = AreaMap.getAreaData();
				Message m = new Message();
				m.what =0;
				m.obj = true;
				handler.sendMessage(m);
			};
		}.start();
		
		// First request with an empty key, level and area; refreshActivity creates the adapter.
		getData();
		refreshActivity();
	}


	/**
	 * The first call builds the adapter on mStandard; later calls hand it the same list object and
	 * its current size.
	 */
	public void refreshActivity() {
		if (mStandardAdapter == null) {
			mStandardAdapter = new StandardAdapter(context, mStandard, mStandard.size());
			mLvStandard.setAdapter(mStandardAdapter);
			mStandardAdapter.notifyDataSetChanged();
		}else {
			mStandardAdapter.setData(mStandard,mStandard.size());
		}
		
		setTipView();
	}

	/**
	 * Without network it sends no request, undoes any page step and stops the refresh spinner.
	 * Otherwise it shows progress and requests the current page with the static filters, and
	 * listener handles the reply.
	 */
	public void getData() {

		if (!PhoneUtil.checkNetInfo(context)) {
			if (pageIndex > 1) pageIndex--;
			mPlvStandard.onRefreshComplete();
			return;
		}
		showConnectionProgress();
		// Arguments: user, key, level, area, page, page size, then the tag that listener checks.
		MobileEduServiceCommon.getInstance(context).getStandardList(userId, searchKey, standard_level, area_id, pageIndex, pageSize,"getStandardList", listener);
	}


	@Override
	public int bindLayout() {
		return R.layout.activity_doc_standard;
	}


	@Override
	public void onClick(View v) {
		// The base class gets the click first.
		super.onClick(v);
		// Level values sent per tab: all "", country "1", industry "2", area "3", company "4",
		// association "5". Every tab except area also clears area_id.
		if (v.getId() == R.id.ll_all_standard) {
			mAllStandard.setSelected(true);
			mCountryStandard.setSelected(false);
			mIndustryStandard.setSelected(false);
			mAreaStandard.setSelected(false);
			mAssociationStandard.setSelected(false);
			mCompanyStandard.setSelected(false);
			mStandard.clear();
			standard_level ="";
			area_id = "";
			pageIndex = 1;
			getData();
			refreshActivity();
		}else if (v.getId() == R.id.rl_country_standard) {
			mAllStandard.setSelected(false);
			mCountryStandard.setSelected(true);
			mIndustryStandard.setSelected(false);
			mAreaStandard.setSelected(false);
			mAssociationStandard.setSelected(false);
			mCompanyStandard.setSelected(false);
			mStandard.clear();
			pageIndex = 1;
			standard_level = "1";
			area_id = "";
			getData();
			refreshActivity();
		}else if (v.getId() == R.id.rl_industry_standard) {
			mAllStandard.setSelected(false);
			mCountryStandard.setSelected(false);
			mIndustryStandard.setSelected(true);
			mAreaStandard.setSelected(false);
			mAssociationStandard.setSelected(false);
			mCompanyStandard.setSelected(false);
			mStandard.clear();
			pageIndex = 1;
			standard_level = "2";
			area_id = "";
			getData();
			refreshActivity();
		}else if (v.getId() == R.id.rl_area_standard) {
			mAllStandard.setSelected(false);
			mCountryStandard.setSelected(false);
			mIndustryStandard.setSelected(false);
			mAreaStandard.setSelected(true);
			mAssociationStandard.setSelected(false);
			mCompanyStandard.setSelected(false);
			mStandard.clear();
			pageIndex = 1;
			// The area tab keeps the previous area_id and fetches right away; picking a cell in
			// the popup fetches again with that cell's id.
			standard_level = "3";
			showAreaPop(v);
			getData();
			refreshActivity();
		}else if (v.getId() == R.id.rl_association_standard) {
			mAllStandard.setSelected(false);
			mCountryStandard.setSelected(false);
			mIndustryStandard.setSelected(false);
			mAreaStandard.setSelected(false);
			mAssociationStandard.setSelected(true);
			mCompanyStandard.setSelected(false);
			mStandard.clear();
			pageIndex = 1;
			standard_level = "5";
			area_id = "";
			getData();
			refreshActivity();
		}else if (v.getId() == R.id.rl_company_standard) {
			mAllStandard.setSelected(false);
			mCountryStandard.setSelected(false);
			mIndustryStandard.setSelected(false);
			mAreaStandard.setSelected(false);
			mAssociationStandard.setSelected(false);
			mCompanyStandard.setSelected(true);
			mStandard.clear();
			pageIndex = 1;
			standard_level = "4";
			area_id = "";
			getData();
			refreshActivity();
		}
	}
	/**
	 * Provides one cell per entry of areas and inflates a new view on every call; getItem returns
	 * only the position.
	 */
	private class AreaAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return areas.size();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Final copy so the click listener can read the position.
			final int position1 = position;
			View view = LayoutInflater.from(context).inflate(R.layout.layout_text, null);
			
			TextView area = (TextView) view.findViewById(R.id.tv_area);
			area.setText(areas.get(position).getName());
			if (mAreaIndex == position) {
				area.setBackground(context.getResources().getDrawable(R.drawable.area_text_bg));
			}else {
				area.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			}
			
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					mAreaName.setText(areas.get(position1).getName());
					// Sets level 3 and the chosen area's id, then clears the list and restarts at
					// page 1.
					mAreaIndex = position1;
					areaPop.dismiss();
					standard_level ="3";
					area_id = areas.get(position1).get_id();
					mStandard.clear();
					pageIndex = 1;
					getData();
					refreshActivity();
				}
			});
			return view ;
		}
		
	}

	/**
	 * The popup is 3/5 of the screen width; integer division comes first, e.g. 1080 / 5 * 3 = 648
	 * px. Focusable and outside-touchable let a tap outside close it. It is shown 6 px right of
	 * and 6 px below the anchor.
	 */
	private void showAreaPop(View anchor) {
		View popView = LayoutInflater.from(context).inflate(R.layout.area_pop_layout, null);
		GridView area = (GridView) popView.findViewById(R.id.gv_area);
		area.setAdapter(new AreaAdapter());

		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		
		areaPop = new PopupWindow(popView);
		areaPop.setWidth(outSize.x / 5 * 3);
		areaPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		areaPop.setFocusable(true);
		areaPop.setBackgroundDrawable(new BitmapDrawable());
		areaPop.setOutsideTouchable(true);
		areaPop.showAsDropDown(anchor,6,6);
	}
}
