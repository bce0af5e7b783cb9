/*
 * Shows a year calendar of plan counts in a ViewPager with Integer.MAX_VALUE pages, where page
 * 1073741823, which is Integer.MAX_VALUE / 2 rounded down, is the current year and each page step
 * is one year. All pages share one CalendarAdapter, so selecting a page or resuming reloads the
 * counts for the shown year from the user database. Pull-to-refresh posts a message to a Handler,
 * which asks the server for plans newer than the latest stored set time. The reply is merged into
 * the local database, keeping locally entered actual numbers, and the counts are then reloaded.
 */
package com.ixvivel.mobilejzqy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejzqy.adapter.CalendarAdapter;
import com.ixvivel.mobilejzqy.bean.PlanCount;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.PlanDetailInfo;
import com.ixvivel.mobilejzqy.bean.PlanDetailInfos;
import com.ixvivel.mobilejzqy.bean.SamplingPlan;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.mobilejzqy.util.JsonParse;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.Calendar;
import java.util.List;

/**
 *@description 检材日历界面
 */
public class PlanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private TextView tv_year;
	private ImageButton ibtn_backward, ibtn_forward;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private GridView gv_plan;
	private ViewPager mViewPager;
	private CalendarAdapter mCalendarAdapter;
	private List<PlanCount> planCounts;
	/**
	 * The calendar year at creation; it is the year shown at pager index 1073741823.
	 */
	private int mYear;
	private String projectId;
	private UserDBOperation_JZQY udb;

	/**
	 * On message 0x111 it syncs only when USER_ID is non-empty, sending the latest stored set time
	 * as the lower bound; otherwise it stops the spinner and asks the user to log in.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x111) {
				if (!TextUtils.isEmpty(Constants.USER_ID)) {
					String timeString = udb.getPlanMaxSetTime(Constants.USER_ID);
					MobileEduService.getInstance(PlanActivity.this).SyncJZPlan(timeString, Constants.USER_ID, listener,
							"SyncJZPlan");
				} else {
					mSwipeRefreshWidget.setRefreshing(false);
					showShortToast("您还没有登录！");
				}
			}

		}
	};
	private final Runnable mRefreshDone = new Runnable() {
		@Override
		public void run() {
			mSwipeRefreshWidget.setRefreshing(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		udb = UserDBOperation_JZQY.getInstance();
		mYear = Calendar.getInstance().get(Calendar.YEAR);
		projectId = getIntent().getStringExtra("project_id");
		initView();
	}

	private void initView() {
		tv_year = (TextView) findViewById(R.id.tv_year);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		ibtn_backward = (ImageButton) findViewById(R.id.ibtn_backward);
		ibtn_forward = (ImageButton) findViewById(R.id.ibtn_forward);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		mCalendarAdapter = new CalendarAdapter(projectId, this);
		setTitle(getIntent().getStringExtra("project_name"));
		// Stored globally so that MonthPlanActivity can use the same project name as its title.
		Constants.PROJECT_NAME = getIntent().getStringExtra("project_name");
		tv_year.setText(mYear + "年");
		ibtn_forward.setOnClickListener(this);
		ibtn_backward.setOnClickListener(this);
		mViewPager.setAdapter(new YearPagerAdapter());
		// Starting in the middle lets the user page both backward and forward. The listener is
		// attached afterwards, so this initial year is loaded explicitly on the next line.
		mViewPager.setCurrentItem(1073741823);
		getYearPlan(mYear);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Converts a page index back to a year: with mYear Y, position 1073741824 gives Y
				// + 1 and position 1073741822 gives Y - 1.
				int currentyear = position - 1073741823 + mYear;
				tv_year.setText(currentyear + "年");
				getYearPlan(currentyear);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The year is recomputed from the current page so that returning from a month screen
		// refreshes the year being viewed.
		getYearPlan(mViewPager.getCurrentItem() - 1073741823 + mYear);
	}

	/**
	 * Queries counts by project, year and user and hands them to the shared adapter; every page's
	 * grid uses that adapter, so all pages show the last loaded year.
	 */
	private void getYearPlan(int year) {
		planCounts = udb.getPlanNums(projectId, year, Constants.USER_ID);
		mCalendarAdapter.setPlanCounts(planCounts);
	}

	/**
	 * Inflates a new page on each instantiateItem and removes it on destroyItem, so only the pages
	 * the pager keeps alive exist at any time.
	 */
	class YearPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagerView();
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private View pagerView() {
		// Each call overwrites gv_plan, so the field refers to the most recently inflated grid,
		// which is not necessarily the visible one.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_year, null);
		gv_plan = (GridView) view.findViewById(R.id.gv_plan);
		gv_plan.setAdapter(mCalendarAdapter);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.ibtn_backward) {
			// The arrows move one page with animation, which fires onPageSelected and reloads that
			// year.
			int index = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(index - 1, true);
		} else if (id == R.id.ibtn_forward) {
			int index = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(index + 1, true);
		}
	}

	@Override
	public void onRefresh() {
		// The refresh callback only posts message 0x111; the sync request itself starts in
		// mHandler.
		Message msg = new Message();
		msg.what = 0x111;
		mHandler.sendMessage(msg);

	}

	/**
	 * The code and data fields used below belong to RequestCallBackModel and are read after
	 * super.onSuccess. An empty body just stops the spinner, and responses with any other request
	 * code leave the spinner unchanged.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String jsonString, String requstCode) {
			super.onSuccess(jsonString, requstCode);
			if (TextUtils.isEmpty(jsonString)) {
				mSwipeRefreshWidget.setRefreshing(false);
			} else if ("SyncJZPlan".equals(requstCode)) {
				Log.e("SyncJZPlan", jsonString);
				if (code == 0) {
					paseJzPlan(data);
					mSwipeRefreshWidget.setRefreshing(false);
				} else {
					showShortToast("获取失败，请重试！");
					mSwipeRefreshWidget.setRefreshing(false);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mSwipeRefreshWidget.setRefreshing(false);
		}
	};
	/**
	 * Wraps the returned data so JsonParse can map it onto PlanDetailInfos; for example, data
	 * "[...]" becomes {"plans": [...]}.
	 */
	private String head = "{\"plans\": ";
	private String end = "}";

	private void paseJzPlan(String jsonStrings) {
		String jString = head + jsonStrings + end;
		PlanDetailInfos planDetailInfos = JsonParse.toObject(jString, PlanDetailInfos.class);
		if (planDetailInfos != null && planDetailInfos.plans != null && planDetailInfos.plans.size() != 0) {
			for (int i = 0; i < planDetailInfos.plans.size(); i++) {
				PlanDetailInfo info = planDetailInfos.plans.get(i);
				List<PlanDetailInfo.Detail> planDetailU = info.getPlanDetails();
				SamplingPlan sampPlan = new SamplingPlan();
				sampPlan.setId(info.getId());
				sampPlan.setPlanTime(info.getPlan_time());
				sampPlan.setProjectId(info.getProjectId());
				sampPlan.setCreateTime(info.getCreate_time());
				// Plans received from the server are stored as already uploaded and are assigned
				// to the logged-in user.
				sampPlan.setUploaded(1);
				sampPlan.setUserId(Constants.USER_ID);
				udb.insertSamplingPlan(sampPlan);
				// The existing local details are read before they are deleted, so their actual
				// numbers can be carried over into the replacement rows.
				List<PlanDetail> planDetails = udb.getHzPlanDetails(sampPlan.getId());
				udb.deletePlanDetailByPid(sampPlan.getId());
				for (int j = 0; j < planDetailU.size(); j++) {
					PlanDetail planDt = new PlanDetail();
					planDt.setActualNumber(planDetailU.get(j).getActual_number());
					planDt.setClassificationId(planDetailU.get(j).getClassification_id());
					planDt.setDetailId(planDetailU.get(j).getMaterialId());
					planDt.setId(planDetailU.get(j).getId());
					planDt.setPid(info.getId());
					planDt.setPlanNumber(planDetailU.get(j).getPlan_number());
					planDt.setSetTime(planDetailU.get(j).getSet_time());
					planDt.setTestPeriod(planDetailU.get(j).getTest_period());
					planDt.setItemId(planDetailU.get(j).getItem_id());
					planDt.setMaterialName(planDetailU.get(j).name);
					planDt.setUploaded(1);
					// 保留本地已录入的实际数量
					if (planDetails != null && planDetails.size() > 0) {
						for (int k = 0; k < planDetails.size(); k++) {
							PlanDetail planDetail2 = planDetails.get(k);
							// Rows are matched by id and the first match wins; a server row with
							// no local match keeps the server's actual number.
							if (TextUtils.equals(planDt.getId(), planDetail2.getId())) {
								planDt.setActualNumber(planDetail2.getActualNumber());
								break;
							}
						}
					}
					udb.insertPlanDetail(planDt);
				}
			}
			// The toast and reload happen only when at least one plan was parsed; an empty or
			// unparsable reply changes nothing on screen here.
			showShortToast("刷新成功！");
			getYearPlan(mViewPager.getCurrentItem() - 1073741823 + mYear);
		}
	}

}
