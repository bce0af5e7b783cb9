/*
 * Shows one plan, chosen by the "planId" extra, as a two-page pager: page 0 lists the plan's
 * materials and page 1 lists its checked sub-items, and both lists are read from the user
 * database. Both lists are loaded in initViewPager and reloaded in onResume and from the material
 * adapter's callbacks. Each list keeps one adapter, created on the first load and given new data
 * on later loads. Upload runs in two steps: a background task builds JSON from the database into
 * planJson, then the network request is sent, and the listener marks the plan uploaded. isUploaded
 * then blocks both upload and editing.
 */
package com.ixvivel.mobilejlpz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.adapter.ItemCollectAdapter;
import com.ixvivel.mobilejlpz.adapter.MaterialCollectAdapter;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilewzys.bean.SubItem;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.net.MobileEduService_new;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.mobilejlpz.net.bean.PlanNet;
import com.ixvivel.mobilejlpz.util.NetUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves the title, the upload button, both tab labels and the edit and add
 * buttons, switching on the view id.
 */
public class MonthPlanActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	private ViewPager mPager;
	private List<View> mViews;
	private TextView title;
	private TextView tv_plan_details;
	private TextView tv_items;
	private ImageButton ibtn_upload;
	private MaterialCollectAdapter mCollectAdapter;
	private ItemCollectAdapter mItemCollectAdapter;
	private ListView lv_material;
	private ListView lv_items;
	/**
	 * Holds 1 once the plan is uploaded. Upload is refused only when the value is 1, and editing
	 * is allowed only when it is 0.
	 */
	int isUploaded = 0;
	private Button btn_alter;
	private Button btn_add;
	//是否处于编辑状态，默认为非编辑状态
	private boolean mode_alter; 
	private View line1;
	private View line2;
	//计划 id
	private String planId;
	 

	private List<PlanDetail> mPlanDetails;
	private List<SubItem> mItems;
	private SystemDBOperation sdb;//系统信息查询
	private UserDBOperation udb;//用户信息查询
	private String date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_plan);
		
		context = this;
		
		udb = UserDBOperation.getInstance();
		sdb = SystemDBOperation.getInstance();
		
		// Both extras are read before initView, because initViewPager formats the date and the
		// list loaders query by planId.
		planId = getIntent().getStringExtra("planId");
		date = getIntent().getStringExtra("date");
		initView();
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.title_name);
		tv_plan_details = (TextView) findViewById(R.id.tv_plan_detail);
		tv_items = (TextView)findViewById(R.id.tv_items);
		ibtn_upload = (ImageButton) findViewById(R.id.ibtn_upload);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		btn_alter = (Button)findViewById(R.id.btn_alter);
		btn_add = (Button)findViewById(R.id.btn_add);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		
		
		// Runs after every findViewById above, because it sets adapters on the pager and on the
		// lists.
		initViewPager();
		
		setTitleName();
		
		title.setOnClickListener(this);
		ibtn_upload.setOnClickListener(this);
		tv_plan_details.setOnClickListener(this);
		btn_alter.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		tv_items.setOnClickListener(this);
		
		// The upload state is read once here and otherwise changes only in the listener's success
		// branch.
		isUploaded = udb.getPlanUploaded(planId);
		if(isUploaded == 1){
			ibtn_upload.setImageResource(R.drawable.uploaded_new);
		}else{
			ibtn_upload.setImageResource(R.drawable.view_uploaded);
		}
		
		mPager.setOnPageChangeListener(mOnPageChangeListener);
	}
	
	
	//根据项目的不同 设置title 名称：xx项目 - xx单体
		private void setTitleName() {
			// Empty defaults keep the title from showing "null". If both ids are empty, the title
			// is just "-".
			String projectName = "";
			String subitemName = "";
			
			if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
				projectName = udb.getProjectName(Constants.PROJECT_ID);
			}

			if (!TextUtils.isEmpty(Constants.MONOMER_ID)) {
				// The sub-item name is looked up through the same getProjectName call, using
				// MONOMER_ID.
				subitemName = udb.getProjectName(Constants.MONOMER_ID);
			}
			
			title.setText(projectName + "-" + subitemName);
		}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads both lists each time the screen returns, for example from CheckPartActivity or
		// SelectSubItemActivity. On first start this repeats the loads already done in
		// initViewPager.
		updatePlan();
		updateItems();
	}

	private void initViewPager() {
		mViews = new ArrayList<View>();
		
		// Both pages are inflated once, with no parent, and kept in mViews. The pager adapter
		// attaches and detaches these same views.
		View materialView = LayoutInflater.from(context).inflate(R.layout.layout_plan_collect, null);
		lv_material = (ListView)materialView.findViewById(R.id.lv_details);
		TextView tv_date = (TextView)materialView.findViewById(R.id.tv_date);
		// Every hyphen becomes 年 and 月 is appended, so "A-B" reads "A年B月".
		tv_date.setText(date.replace("-", "年")+"月");
		
		View itemsView = LayoutInflater.from(context).inflate(R.layout.layout_item_collect, null);
		lv_items = (ListView)itemsView.findViewById(R.id.lv_items);

		// This must come after lv_material and lv_items are found, since the first load calls
		// setAdapter on them. It must also come before setOnPlanChangeListener, which needs
		// mCollectAdapter to be non-null.
		updatePlan();
		updateItems();
		
		mViews.add(materialView);
		mViews.add(itemsView);
		mPager.setAdapter(new MyViewPagerAdapter());

		mCollectAdapter.setOnPlanChangeListener(new MaterialCollectAdapter.OnPlanChangeListener(){


			@Override
			public void planDeleted() {
				// A deletion reloads both materials and checked items, while a check change
				// reloads only the materials.
				updatePlan();
				updateItems();
			}



			@Override
			public void planChanged(boolean isChecked) {
				updatePlan();
			}
			
		});
		
		
		//点击进入 该材料下的各部位
		lv_material.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mPlanDetails, the list last handed to the adapter by
				// updatePlan.
				PlanDetail planDetail = mPlanDetails.get(position);
				//判断该部位是否为自定义部位
				
				boolean isCustomSide = SystemDBOperation.getInstance().isCustomSide(planDetail.getDetailId());
				Intent intent = new Intent(context, CheckPartActivity.class);
				if(isCustomSide){
					intent.putExtra("enterFlag", 1);
				}
				intent.putExtra("side_id", planDetail.getDetailId());
				intent.putExtra("name", planDetail.getMaterialName());
				intent.putExtra("projectId", Constants.MONOMER_ID);
				intent.putExtra("planid", planDetail.getPid());
				startActivity(intent);
			}
		});

	}
	
	/**
	 * 更新计划材料 列表
	 */
	private void updatePlan() {
		//根据计划 id 查询计划明细
		mPlanDetails = udb.getHzPlanDetails(planId);
		sdb.setMaterialName(mPlanDetails);
		// The adapter is reused after the first call, so the change listener attached in
		// initViewPager stays in place across reloads.
		if (null == mCollectAdapter) {
			mCollectAdapter = new MaterialCollectAdapter(context, mPlanDetails);
			lv_material.setAdapter(mCollectAdapter);
		} else {
			mCollectAdapter.setData(mPlanDetails);
		}
	}
	
	private void updateItems(){
		String items = null;
		// If planId or the stored items are empty, mItems becomes an empty list.
		if(!TextUtils.isEmpty(planId)){
			items = udb.getCheckedItems(planId);
		}
		if(!TextUtils.isEmpty(items)){
			mItems = sdb.getSubItemsPlan(items);
		}else{
			mItems = new ArrayList<SubItem>();
		}
		
		// The adapter is created once and then only fed new data, as in updatePlan.
		if(null == mItemCollectAdapter){
			mItemCollectAdapter = new ItemCollectAdapter(context, mItems);
			lv_items.setAdapter(mItemCollectAdapter);
		}else{
			mItemCollectAdapter.setData(mItems);
		}
	}
	
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Position 0 highlights the materials tab. Any other position highlights the items
			// tab.
			if (position == 0) {
				line1.setVisibility(View.VISIBLE);
				tv_plan_details.setTextColor(getResources().getColor(R.color.common_blue));
				
				line2.setVisibility(View.INVISIBLE);
				tv_items.setTextColor(Color.BLACK);
			} else {
				line2.setVisibility(View.VISIBLE);
				tv_items.setTextColor(getResources().getColor(R.color.common_blue));
				
				tv_plan_details.setTextColor(Color.BLACK);
				line1.setVisibility(View.INVISIBLE);
			}
		}};
		
	/**
	 * Written by doInBackground and read by onPostExecute on the main thread. Each upload
	 * overwrites it.
	 */
	private String planJson = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_name:
			this.finish();
			break;
		case R.id.ibtn_upload:
			if(isUploaded == 1){
				this.showShortToast("计划已经上传！");
			}else{
				//判断网络状态
				if(!NetUtil.isNetWorkEnable(MonthPlanActivity.this)){
					this.showShortToast("请检查网络连接！");
				}else{
					UploadedPlanDetails upload = new UploadedPlanDetails();
					upload.execute();
				}
			}
			break;
		case R.id.tv_plan_detail:
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_items:
			mPager.setCurrentItem(1);
			break;
		case R.id.btn_alter:
			if(isUploaded == 0){
				modeAlter();
			}else{
				this.showShortToast("计划已经上传,不可编辑！");
			}
			break;
		case R.id.btn_add:
			// Added sub-items show up after returning, through the onResume reload.
			Intent i = new Intent(context,SelectSubItemActivity.class);
			i.putExtra("date", date);
			i.putExtra("flag", true);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles edit mode: "完成" and a visible add button while editing, "编辑" and a hidden add button
	 * otherwise. The adapter is told the new mode each time.
	 */
	private void modeAlter(){
		if(mode_alter){
			btn_alter.setText("编辑");
			mode_alter = false;
			btn_add.setVisibility(View.GONE);
		}else{
			btn_alter.setText("完成");
			mode_alter = true;
			btn_add.setVisibility(View.VISIBLE);
		}
		mCollectAdapter.changeMode(mode_alter);
	}
	
	/**
	 * 内部类，上传计划
	 */
	class UploadedPlanDetails extends AsyncTask<Void, Void,Void>{

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			PlanNet planNet = udb.getPlanNetDetail(planId);
			SystemDBOperation.getInstance().setMaterialNameNet(planNet.planDetails);
			Gson gson = new Gson();
			planJson = gson.toJson(planNet);
			Log.i("plandebug", "planNetlist is:  "+planNet.toString());
			Log.i("plandebug", "planJson is:  "+planJson);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The request name passed here is the one onSuccess compares before treating the call
			// as an upload result.
			MobileEduService_new.getInstance(context).uploadedPlanDetails(Constants.USER_ID, 
					planJson, listener, "UploadPlanDetails");
			super.onPostExecute(result);
		}
		
	}
	
	private RequestListener listener = new RequestCallBackModel(){

		@Override
		public void onSuccess(String result, String requestName) {
			super.onSuccess(result, requestName);
			closeConnectionProgress();
			// Only this request name with code 0 counts as success. Any other result closes the
			// progress but leaves the stored flag and the icon unchanged, with no message.
			if ("UploadPlanDetails".equals(requestName) && code == 0) {
				//上传成功，更新数据库中的上传标识，并更新上传状态
				udb.changePlanUploaded(planId);
				isUploaded = 1;
				ibtn_upload.setImageResource(R.drawable.uploaded_new);
				showShortToast("上传成功");
			} 
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}
		
	};
	
	
	
	
	
	
	
	/**
	 * Serves the two prebuilt pages. Each view object is its own page key, which is why
	 * isViewFromObject compares identity.
	 */
	class MyViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container,
				int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
}
