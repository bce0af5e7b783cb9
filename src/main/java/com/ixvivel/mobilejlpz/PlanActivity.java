/*
 * Shows, for the stored project and monomer, a yearly calendar of sampling-plan counts read from
 * the local database, paged by year through a ViewPager whose middle page is the current year.
 * Page changes, resume and a finished sync all turn the pager position back into a year and reload
 * counts through getYearPlan into one shared CalendarAdapter. Pull-to-refresh sends a sync request
 * tagged "SyncJlpzPlan"; the listener parses the returned plans, stores them with their details,
 * and reloads the displayed year.
 */
package com.ixvivel.mobilejlpz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.adapter.CalendarAdapter;
import com.ixvivel.mobilejlpz.bean.PlanCount;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.SamplingPlan;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.net.MobileEduService_new;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.mobilejlpz.net.bean.PlanArrayNet;
import com.ixvivel.mobilejlpz.net.bean.PlanNet;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlanActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private UserDBOperation udb;
	private ImageButton ibtn_back;
	private ImageButton ibtn_lastyear;
	private ImageButton ibtn_nextyear;
	private TextView tv_project_name;
	private TextView tv_current_year;
	private ViewPager mViewPager;
	private GridView gv_plan;
	/**
	 * Year shown at pager position Integer.MAX_VALUE / 2; every other page's year is an offset
	 * from it.
	 */
	private int mYear;
	/**
	 * One adapter instance is set on the grid of every inflated page, so each page shows whatever
	 * counts were loaded last.
	 */
	private CalendarAdapter mCalendarAdapter;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private String projectId;
	private List<PlanCount>planCounts;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planmonth);
		initView();
	}

	private void initView() {
		context=this;
		udb=UserDBOperation.getInstance();
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		ibtn_lastyear = (ImageButton) findViewById(R.id.ibtn_lastyear);
		ibtn_nextyear = (ImageButton) findViewById(R.id.ibtn_nextyear);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_current_year = (TextView) findViewById(R.id.tv_current_year);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
                   
		ibtn_back.setOnClickListener(this);
		tv_project_name.setOnClickListener(this);
		ibtn_lastyear.setOnClickListener(this);
		ibtn_nextyear.setOnClickListener(this);
		mSwipeRefreshWidget.setOnRefreshListener(this);

		// Pager position is converted to a year in three places: shown year = mYear + position -
		// Integer.MAX_VALUE / 2.
		mYear = Calendar.getInstance().get(Calendar.YEAR);
		tv_current_year.setText(mYear + "年");
		mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2,
				R.color.color3, R.color.color4);
		// Built before the pager adapter is set, because each page's grid receives this adapter
		// when the page is instantiated.
		mCalendarAdapter = new CalendarAdapter(projectId, this);

		mViewPager.setAdapter(new YearPagerAdapter());
		// Starting in the middle of the huge page range leaves room to page about a billion years
		// back or forward.
		mViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
		getYearPlan(mYear);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Example: position Integer.MAX_VALUE / 2 - 1 gives yearPos -1, so mYear - 1 is
				// shown and loaded.
				int yearPos = position - (Integer.MAX_VALUE / 2);
				int currentYear = yearPos + mYear;
				tv_current_year.setText(currentYear + "年");
				getYearPlan(currentYear);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
// 初始化项目名称
		updateProject();
	}
//根据用户选择更新项目显示名称
	private void updateProject() {
		// Copies the saved IDs into the shared Constants fields, which getYearPlan and the sync
		// read later.
		SharedPreferences sp=getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
		Constants.MONOMER_ID=sp.getString("monmer_id", null);
		Constants.PROJECT_ID=sp.getString("project_id", null);
		String project_name="***";
		String monomer_name="***";
		if(!TextUtils.isEmpty(Constants.PROJECT_ID)){//项目名称
			project_name=udb.getProjectName(Constants.PROJECT_ID);
		}
		if(!TextUtils.isEmpty(Constants.MONOMER_ID)){//单体名称
			monomer_name=udb.getProjectName(Constants.MONOMER_ID);
		}
		// If either ID gives an empty name, both IDs are cleared in memory and in preferences and
		// the label keeps its layout text; "***" is only seen when an ID is empty but the other
		// name resolves.
		if(TextUtils.isEmpty(project_name)||TextUtils.isEmpty(monomer_name)){
			Constants.PROJECT_ID="";
			Constants.MONOMER_ID="";
			SharedPreferences.Editor editor=sp.edit();
			editor.putString("monmer_id", Constants.MONOMER_ID);
			editor.putString("project_id", Constants.PROJECT_ID);
			editor.commit();
		}else{
			tv_project_name.setText(project_name+"-"+monomer_name);
		}
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Reloads counts for whichever year page is current, using the same position-to-year
		// formula as onPageSelected.
		int currentYear=mYear+mViewPager.getCurrentItem()-(Integer.MAX_VALUE / 2);
		getYearPlan(currentYear);
	}

	/**
	 * The list is replaced by the database result for the monomer, year and user in Constants,
	 * then handed to the shared adapter, which every page's grid uses.
	 */
	private void getYearPlan(int currentYear) {
		if(planCounts!=null&&planCounts.size()>0){
			planCounts.clear();
		}else{
			planCounts=new ArrayList<PlanCount>();
		}
		planCounts=udb.getPlanNums(Constants.MONOMER_ID,currentYear,Constants.USER_ID);
		mCalendarAdapter.setPlanCounts(planCounts);
	}

	/**
	 * Inflates a fresh year page; gv_plan ends up pointing at the most recently created page's
	 * grid.
	 */
	private View pagerView() {
		View parent = LayoutInflater.from(this)
				.inflate(R.layout.layout_year, null);
		gv_plan = (GridView) parent.findViewById(R.id.gv_plan);
		gv_plan.setAdapter(mCalendarAdapter);
		return parent;
	}

	class YearPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages make the year range unbounded in practice; pages are built
			// lazily by instantiateItem.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are plain Views, so the object returned by instantiateItem is the view itself
			// and is removed directly.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagerView();
			container.addView(view);
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.tv_project_name:

			break;
		case R.id.ibtn_lastyear:
			// Moving one page back triggers onPageSelected, which updates the label and loads the
			// previous year.
			int currentItem = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(currentItem - 1, true);
			break;
		case R.id.ibtn_nextyear:
			int currentItem2 = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(currentItem2 + 1, true);
			break;
		}
	}

	@Override
	public void onRefresh() {
		//获取用户ID，判断是否有登录
		if(!TextUtils.isEmpty(Constants.USER_ID)){

			// The latest set time stored for this user is sent with the user ID, and the tag must
			// match the one checked in the listener.
			String setTime=udb.getPlanMaxSetTime(Constants.USER_ID);
			MobileEduService_new  sdk=MobileEduService_new.getInstance(this);
			sdk.SyncJZPlan(setTime,Constants.USER_ID, listener, "SyncJlpzPlan");
		}else{
			mSwipeRefreshWidget.setRefreshing(false);
			showShortToast("您还没有登录！");
		}
	}

	private RequestListener listener=new RequestCallBackModel(){

		@Override
		public void onSuccess(String response, String requestTag) {
			super.onSuccess(response, requestTag);
			// An empty response only stops the refresh spinner; no message is shown.
			if (TextUtils.isEmpty(response)) {
				mSwipeRefreshWidget.setRefreshing(false);
				return;
			}
			// code and data come from the base callback model and are read only after
			// super.onSuccess has handled the response.
			if("SyncJlpzPlan".equals(requestTag)){
				
				if (code == 0) {
					paseJlpzPlan(data);
					mSwipeRefreshWidget.setRefreshing(false);
				}else{
					showShortToast("获取失败，请重试！");
					mSwipeRefreshWidget.setRefreshing(false);
				}
				
			}
			
		}

		@Override
		public void onFailed(VolleyError mError) {
			super.onFailed(mError);
			showShortToast("获取失败，请重试！");
			mSwipeRefreshWidget.setRefreshing(false);
		}
		
	};
	/**
	 * head and end wrap the returned array as an object with a plans field so it parses into
	 * PlanArrayNet, e.g. "[...]" becomes {"plans": [...]}.
	 */
	private  String head="{\"plans\": ";
	private String end="}";
	//解析实测设计抽样计划
	protected void paseJlpzPlan(String data) {

		StringBuilder sb=new StringBuilder();
		sb.append(head).append(data.toString()).append(end);
		PlanArrayNet pan=JsonParse.toObject(sb.toString(), PlanArrayNet.class);
		// A null parse or empty list stores nothing and skips the reload, so the calendar keeps
		// its current counts.
		if(pan!=null&&pan.plans.size()>0){
			for(int i=0;i<pan.plans.size();i++){
				SamplingPlan plan=new SamplingPlan();
				PlanNet pn=pan.plans.get(i);
				plan.setId(pn.planId);
				plan.setProjectId(pn.projectId);
				plan.setCreatTime(pn.creatTime);
				plan.setPlanTime(pn.planDate);
				// Each synced plan is saved as not uploaded and owned by the current user.
				plan.setUploaded(0);
				plan.setUserId(Constants.USER_ID);
				udb.insertSamplingPlan(plan);//保存设计抽样计划
                 //保存设计抽样计划条目
				if (pn.planDetails!=null&&pn.planDetails.size()>0) {
					// Local details for this plan are read once before its details are inserted,
					// so the comparison below sees only rows that existed before this sync.
					List<PlanDetail> plans=udb.getHzPlanDetails(plan.getId());
					for(int j=0;j<pn.planDetails.size();j++){
						PlanDetail pd=new PlanDetail();
						com.ixvivel.mobilejlpz.net.bean.PlanNet.PlanDetailNet pdn=pn.planDetails.get(j);
						pd.setActualNumber(pdn.actualNumber);
						pd.setClassificationId(pdn.classificationId);
						pd.setDetailId(pdn.detailId);
						pd.setId(pdn.id);
						pd.setItemId(pdn.itemId);
						pd.setMaterialName(pdn.name);
						pd.setPid(pdn.pid);
						pd.setPlanNumber(pdn.planNumber);
						pd.setSetTime(pdn.setTime);
						// 保留本地已有的实际数量
						if(plans!=null&&plans.size()>0){
							for(int k=0;k<plans.size();k++){
								PlanDetail temp_pd =plans.get(k);
								if(TextUtils.equals(pd.getId(), temp_pd.getId())){
									pd.setActualNumber(temp_pd.getActualNumber());
									break;
								}
							}
						}
						udb.insertPlanDetail(pd);
					}	
				}
			}
			// After every plan is stored, counts for the displayed page's year are reloaded so the
			// calendar reflects the sync.
			int currentYear=mYear+mViewPager.getCurrentItem()-(Integer.MAX_VALUE / 2);
			getYearPlan(currentYear);

		}
	}
}
