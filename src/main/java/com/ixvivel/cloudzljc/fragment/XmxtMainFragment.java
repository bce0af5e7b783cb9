/*
 * Runs the project home screen as three swipeable pages: daily check records read from the local
 * database, a quality score page or a plain record layout, and special checks. Clicking a tab
 * switches pages, and a bar animates under the selected tab. Loads run off the main thread and
 * swap their lists in on it. Long-press edits or deletes a record. Upload and push build payloads
 * from database rows and send them through MobileEduServiceNew. One callback turns each reply into
 * a message code for mHnadler, which updates the stored flags and reloads. Other screens switch
 * pages or ask for reloads through the observer keys registered in onActivityCreated.
 */
package com.ixvivel.cloudzljc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.CheckDetailAndAgainActivity_N;
import com.ixvivel.cloudzljc.activity.ItemSelectActivity;
import com.ixvivel.cloudzljc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.cloudzljc.activity.NewCheckActivity_XMXT;
import com.ixvivel.cloudzljc.activity.NewCheckActivity_XMXT_BIM;
import com.ixvivel.cloudzljc.activity.SpecialCheckActivity;
import com.ixvivel.cloudzljc.adapter.SpecialCheckAdapterXmxt;
import com.ixvivel.cloudzljc.adapter.XmxtSafetyAssementAdapter;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.util.CalcPixelValues;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.util.Utils;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.bean.OwnerInfo;
import com.ixvivel.xmxtcommonlib.net.bean.PushNormalCheckInfo;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.ixvivel.xmxtcommonlib.utils.ModulePowerUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 个人项目首页
 */
public class XmxtMainFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * The host activity, assigned in onActivityCreated before initView, because page inflation,
	 * dialogs and toasts all use it.
	 */
	private Context context;
	private TextView tv_normal_check;
	private View moveView;
	private ViewPager viewPager;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private ListView elv_score_check_pro;
	private TextView mScoreCheckTitleTv;
	private PullToRefreshListView pelv_nc_project;
	private ListView elv_normal_check_pro;
	private CheckItemAdapter checkItemAdapter;
	private Toast toast;
	/**
	 * Both this and mdb come from UserDBHelperZLJC.getInstance(); mdb is only used to load score
	 * items.
	 */
	private UserDBHelperZLJC udb;
	private UserDBHelperZLJC mdb;
	/**
	 * Today's date taken when the activity is created; it is passed as the checkDate extra to the
	 * item selection and edit screens.
	 */
	private String current_date = "";
	/**
	 * Nothing shown changes pager or pagerCount, so getData always asks for page 1 with five rows.
	 */
	private int pager = 1;
	private int pagerCount = 5;
	private View mNoDataView;
	private View mPriceNoDataView;
	private TextView mTvNoData;
	private List<Bean_NormalCheckDetail> normalCheckDetailList;
	private List<Bean_CheckResult> checkResultList;
	private List<Bean_CheckAgain> checkAgainList;
	private List<Bean_CheckPicture> checkPictureList;
	/**
	 * Holds its initial value until uploadNormalCheck looks it up. The detail and edit screens
	 * receive whatever it holds at click time.
	 */
	private String normalCheckId = "";
	/**
	 * Lets the pre-draw setup in setListener run once, on the first draw after layout.
	 */
	private boolean isFirstMove = true;
	/**
	 * Nav tab TextViews in child order; list index, tag value and pager page index match.
	 */
	private List<TextView> tvLists = new ArrayList<>();
	/**
	 * X offset the indicator animation starts from on the next page change; it starts at two
	 * thirds of the screen width.
	 */
	private float lastMoveX = 0;
	/**
	 * Rows shown by CheckItemAdapter. getData replaces the whole list, and deleteCheckItem removes
	 * single entries from it.
	 */
	private List<Bean_CheckResult> results = new ArrayList<>();
	private SpecialCheckAdapterXmxt mSpecialCheckAdapter;
	private ListView elv_special_check_pro;
	private List<Bean_SpecialCheckList> mSpecialCheckLists;
	private View mSpecialNoDataView;
	private TextView mSpecialNoDataTv;
	private TextView mPriceTvNoData;
	/**
	 * True when the project item type is "3". It picks the title of the second tab and which view
	 * fills the second page.
	 */
	private boolean isGd = false;
	private XmxtSafetyAssementAdapter safetyAssementAdapter;
	/**
	 * Score items loaded by initScoreData on a background thread and handed to the adapter in
	 * onPostExecute.
	 */
	private List<ScoreCheckItem> items;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent and kept in the field view, which initView and loopAddLayout
		// search for child views.
		view = inflater.inflate(R.layout.myprofragment_layout, null);
		return view;
	}
	private View view;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set first, because initView inflates the pages and starts the first loads with this
		// context.
		context = getActivity();
		//切换到专项检测并刷新
		AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHSpecialCheck, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object o) {
				viewPager.setCurrentItem(2);
				initSpecialCheckData();
			}
		});
		//刷新检查记录
		AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHNORMAL_URI, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object o) {
				getData();
			}
		});
		// Assigned before initView, because initPagerViews starts getData and the special check
		// load, and both read udb.
		udb = UserDBHelperZLJC.getInstance();
		mdb = UserDBHelperZLJC.getInstance();
		current_date = TimeUtil.longToDate2(System.currentTimeMillis());
		initView();
		setListener();
		// Moves to page 0 and reloads the daily check list.
		AppObserverUtils.registerObserver(MobileZljcApplication.TO_NORMAL_CHECK, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object o) {
				viewPager.setCurrentItem(0);
				getData();
			}
		});
		// Reloads the special check list without changing the page.
		AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_SPECIAL_CHECK, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object o) {
				initSpecialCheckData();
			}
		});
		// Moves to page 1 and reloads score items. When isGd is false the second page is a plain
		// layout and elv_score_check_pro stays null, so initScoreData changes no list.
		AppObserverUtils.registerObserver(MobileZljcApplication.TO_AQPJ, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object o) {
				viewPager.setCurrentItem(1);
				initScoreData();
			}
		});
	}



	/**
	 * Reloads the daily check list on each change, using a Handler made on the thread that builds
	 * the fragment.
	 */
	private ContentObserver observernotify = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			getData();
		}
	};
	/**
	 * Does the same as the observerREFRESHSpecialCheck listener: it moves to page 2 and reloads
	 * special checks.
	 */
	private ContentObserver refashSpecialcheck = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			viewPager.setCurrentItem(2);
			initSpecialCheckData();
		}
	};
	/**
	 * Reads the rows in doInBackground and applies them in onPostExecute, so the adapter's list is
	 * only replaced on the main thread.
	 */
	private void getData(){
		new AsyncTask<Void, Void, Void>(){
			private List<Bean_CheckResult> loaded;

			@Override
			protected Void doInBackground(Void... params) {
				// Requests page pager with pagerCount rows per page, so page 1 with five rows
				// here. The field is swapped for the new list on the UI thread, and the adapter
				// picks it up because it reads results on every call.
				loaded = udb.getNormalChecks(Constants.MONOMER_ID,pager,pagerCount,Constants.USER_ID);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// Replaces the list and does not refill it, so positions taken before this point
				// refer to the old list.
				results = loaded;
				// An empty result shows the page's no-data view; any rows hide it.
				if (results.size() <= 0) {
					mNoDataView.setVisibility(View.VISIBLE);
				} else {
					mNoDataView.setVisibility(View.GONE);
				}


				// Needed after the swap, because the ListView only asks the adapter again when it
				// is notified.
				checkItemAdapter.notifyDataSetChanged();
			}
		}.execute();
	}
	/**
	 * Finds the tab views, sets up the pull-to-refresh widget, picks the second tab's title,
	 * builds the pages and wires the tabs. It needs onCreateView to have set view.
	 */
	@SuppressLint("ResourceAsColor")
	private void initView() {
		tv_normal_check = view.findViewById(R.id.tv_normal_check);
		moveView = view.findViewById(R.id.move_view);
		viewPager = view.findViewById(R.id.viewpager);
		mSwipeRefreshWidget = view.findViewById(R.id.swipe_refresh_widget);
		mScoreCheckTitleTv = view.findViewById(R.id.tv_score_check);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		mSwipeRefreshWidget.setColorScheme(R.color.color1,
				R.color.color2, R.color.color3,
				R.color.color4);
		// The widget starts disabled. The touch listener below disables it again on move and
		// cancel, so a sideways page swipe is not taken as a pull to refresh.
		mSwipeRefreshWidget.setEnabled(false);
		// Only the exact string "3" sets isGd; any other value, null included, leaves it false.
		if (TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(),"3")){
			isGd = true;
		}
		if (isGd){
			mScoreCheckTitleTv.setText("质量评价");
		}else {
			mScoreCheckTitleTv.setText("质量测评");
		}
		List<View> views = initPagerViews();
		// Pages are built before the adapter. Their order (0 daily checks, 1 score or record page,
		// 2 special checks) must match the tab tags from loopAddLayout.
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.setOnPageChangeListener(pageChangeListener);
		// The listener returns false, so the ViewPager still gets every event and keeps swiping.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_MOVE:
						mSwipeRefreshWidget.setEnabled(false);
						break;
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_CANCEL:
						mSwipeRefreshWidget.setEnabled(false);
						break;
				}
				return false;
			}
		});
		// Runs after the pager is set, because the tab click listener switches its page.
		loopAddLayout();

	}

	/**
	 * Builds the three page views in pager order. Each builder also finds that page's widgets and
	 * starts its first data load.
	 */
	private List<View> initPagerViews() {
		List<View> list = new ArrayList<>();
		View v1 = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_xmxt, null);
		Button btn_start_ys = v1.findViewById(R.id.btn_start_ys);
		Button mBtnBim = v1.findViewById(R.id.btn_check_bim);
		btn_start_ys.setVisibility(View.VISIBLE);
		mBtnBim.setVisibility(View.VISIBLE);
		// Both buttons are shown only when ModulePowerUtil allows adding for
		// Constants.MODULE_TYPE; otherwise they are hidden. This overrides the VISIBLE set just
		// above.
		if (ModulePowerUtil.isAddAble(Constants.MODULE_TYPE)) {
			btn_start_ys.setVisibility(View.VISIBLE);
			mBtnBim.setVisibility(View.VISIBLE);
		} else {
			btn_start_ys.setVisibility(View.GONE);
			mBtnBim.setVisibility(View.GONE);
		}
		btn_start_ys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ItemSelectActivity.class);
				intent.putExtra("projectName", "");
				intent.putExtra("checkDate", current_date);
				// The two start buttons open the same selection screen with the same extras; only
				// flag differs, 3 here and 4 for the BIM button.
				intent.putExtra("flag", 3);
				getActivity().startActivity(intent);
			}
		});

		mBtnBim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到选择检查项界面
				Intent intent = new Intent();
				intent.setClass(getActivity(), ItemSelectActivity.class);
				intent.putExtra("projectName", "");
				intent.putExtra("checkDate", current_date);
				intent.putExtra("flag", 4);
				getActivity().startActivity(intent);
			}
		});

		mNoDataView = v1.findViewById(R.id.no_data_view);
		mTvNoData = v1.findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getText(R.string.no_data_zljc));
		pelv_nc_project = (PullToRefreshListView) v1.findViewById(R.id.pelv_normal_check_project);
		pelv_nc_project.setVisibility(View.VISIBLE);
		// Only pull-up is allowed on this list, the gesture used to load more rows.
		pelv_nc_project.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		elv_normal_check_pro = pelv_nc_project.getRefreshableView();
		// getData is asynchronous, so the check below still sees the old results. On first build
		// that is the empty list, so 0 < 5 and pull-up is disabled.
		getData();
		if (results.size() < pagerCount) {
			pelv_nc_project.setPullToRefreshEnabled(false);
		}
		// onPostExecute can only run after this main-thread call returns, so checkItemAdapter is
		// always assigned before getData notifies it.
		checkItemAdapter = new CheckItemAdapter();
		elv_normal_check_pro.setAdapter(checkItemAdapter);
		list.add(v1);
		View v3;
		// The second page depends on isGd, the score list when true and the plain record layout
		// otherwise.
		if (isGd){
			v3  = getSafetyAssessment();
		}else {
			v3 = getZlbzhView();
		}

		list.add(v3);
		View v4 = getSpecialCheckView();
		list.add(v4);
		return list;
	}

	/**
	 * Inflates the record layout and binds no data; elv_score_check_pro and mPriceNoDataView stay
	 * null.
	 */
	private View getZlbzhView() {
		View v3 = LayoutInflater.from(context).inflate(R.layout.layout_zlbzh_record, null);
		return v3;
	}
	//质量评价页
	private View getSafetyAssessment(){
		// Sets elv_score_check_pro and mPriceNoDataView before initScoreData runs, because its
		// onPostExecute uses both. The layout's other list is hidden, and the start button is set
		// up only for role "1".
		View v3 = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_aqjc_xmxtb, null);
		mPriceNoDataView = v3.findViewById(R.id.no_data_view);
		mPriceTvNoData = v3.findViewById(R.id.no_data_tv);
		mPriceTvNoData.setText(getResources().getText(R.string.no_data_zlpj));
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) v3.findViewById(R.id.pelv_normal_check_project);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		elv_score_check_pro  = pullToRefreshListView.getRefreshableView();
		v3.findViewById(R.id.lv_normal_check_project).setVisibility(View.GONE);
		Button btn_start_ys = v3.findViewById(R.id.btn_start_ys);
		if (TextUtils.equals(Constants.USER_ROLE,"1")){
			btn_start_ys.setText("开始评价");
			btn_start_ys.setVisibility(View.VISIBLE);
		}
		initScoreData();
		return v3;
	}

	/**
	 * Loads score items for the current project and user off the main thread. On the main thread
	 * it creates the adapter once and later only resets its data; then it shows either the list or
	 * the no-data view.
	 */
	private void initScoreData() {
		new AsyncTask<Void,Void,Void>(){


			@Override
			protected Void doInBackground(Void... params) {
				items = mdb.getScoreCheckItem(Constants.PROJECT_ID,Constants.USER_ID);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				// A null list means the plain record page is in use, and then the loaded items are
				// kept in the field but not shown.
				if (elv_score_check_pro != null){
					if (safetyAssementAdapter == null){
						safetyAssementAdapter = new XmxtSafetyAssementAdapter(items,getActivity());
						elv_score_check_pro.setAdapter(safetyAssementAdapter);
					}else {
						safetyAssementAdapter.setDatas(items);
						elv_score_check_pro.setAdapter(safetyAssementAdapter);
					}

					if (items.size() > 0){
						elv_score_check_pro.setVisibility(View.VISIBLE);
						mPriceNoDataView.setVisibility(View.GONE);
					}else {
						elv_score_check_pro.setVisibility(View.GONE);
						mPriceNoDataView.setVisibility(View.VISIBLE);
					}
				}

			}
		}.execute();
	}

	/**
	 * Reads results on every call instead of keeping its own copy, so getData only needs to swap
	 * the field and notify.
	 */
	class CheckItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int i) {
			return results.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the row id; rows have no stable id of their own.
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. Its child views are
			// stored in a ViewHolder tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_normal_check_list_item, viewGroup, false);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
				holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
				holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
				holder.title = convertView.findViewById(R.id.title);
				holder.ll_check_list = convertView.findViewById(R.id.ll_check_list);
				holder.tv_date = convertView.findViewById(R.id.tv_date);
				holder.ibtn_upload = convertView.findViewById(R.id.ibtn_upload);
				holder.btn_push = (Button) convertView.findViewById(R.id.btn_push);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Bean_CheckResult checkResult = results.get(position);
			// The first ten characters of the check time serve as the day key; any time shorter
			// than ten characters makes substring throw StringIndexOutOfBoundsException.
			String checkDate = checkResult.getCheckTime().substring(0, 10);
			// A day header shows on row 0 and on any row whose day key differs from the row above.
			// With day keys A, A, B, headers show on rows 0 and 2.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
			} else if (!TextUtils.equals(checkDate, results.get(position - 1).getCheckTime().substring(0, 10))) {
				holder.title.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);
			}

			// The upload button is part of the header, so its state for a day group comes from
			// that group's first row's detail id.
			if (holder.title.getVisibility() == View.VISIBLE) {
				holder.tv_date.setText(checkDate);
				if (udb.isNcUploaded(checkResult.getCheck_detail_id())) {
					holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
					holder.ibtn_upload.setEnabled(false);
				} else {
					holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
					holder.ibtn_upload.setEnabled(true);
				}
			}
			// Only the values 1 and 0 are handled. Any other value keeps whatever push-button
			// state the recycled row view last had.
			if (checkResult.getPushed() == 1) {
				holder.btn_push.setBackgroundColor(getResources().getColor(R.color.gray_bg_color));
				holder.btn_push.setEnabled(false);
				holder.btn_push.setText("已推送");
			} else if (checkResult.getPushed() == 0) {
				holder.btn_push.setBackgroundResource(R.drawable.selector_btn_confirm_1);
				holder.btn_push.setEnabled(true);
				holder.btn_push.setText("推送");
			}


			// Result 0 shows no icon and 1 shows the first warning. For 2 the icon follows the
			// recheck history, read on the main thread during the bind.
			int checkResultState = checkResult.getCheckResult();
			if (checkResultState == 0) {
				holder.iv_state.setVisibility(View.INVISIBLE);
			} else if (checkResultState == 1) {
				holder.iv_state.setVisibility(View.VISIBLE);
				holder.iv_state.setImageResource(R.drawable.c_warning1);
			} else if (checkResultState == 2) { // 按复查记录决定图标
				List<Integer> _list = udb.getCheckAgainResultByCheckResultID(checkResult.getCheckResultID());
				// Only the last recheck counts. For rechecks [1, 0] there is no icon, [0, 1] shows
				// warning 1, and [0, 3] shows warning 2.
				if (recheckResultOk(_list) == 0) {
					holder.iv_state.setVisibility(View.INVISIBLE);
				} else if (recheckResultOk(_list) == 1) {
					holder.iv_state.setVisibility(View.VISIBLE);
					holder.iv_state.setImageResource(R.drawable.c_warning1);
				} else if (recheckResultOk(_list) == 2) {
					holder.iv_state.setImageResource(R.drawable.c_warning2);
					holder.iv_state.setVisibility(View.VISIBLE);
				}
			}

			holder.tv_check_time.setText(TimeUtil.formatTime(checkResult.getCheckTime()));
			holder.tv_check_des.setText(checkResult.getResultDescription());
			// Rows without an owner id hide the push button, because the push needs that id as its
			// target.
			if (TextUtils.isEmpty(checkResult.getOwnerManID())) {//如果没有业主id也不让推送
				holder.btn_push.setVisibility(View.GONE);
			} else {
				holder.btn_push.setVisibility(View.VISIBLE);
			}
			// Listeners are reset on every bind so they capture this row's checkResult and not the
			// one a recycled view last showed.
			holder.btn_push.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkResult.getPushed() == 0) {
						// Stored before the push starts, because mHnadler marks this id as pushed
						// when the push succeeds.
						checkResultID = checkResult.getCheckResultID();
						pushOwenrInfo(checkResult);
					}
				}
			});
			holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes this row's result id, but uploadNormalCheck resolves it to the whole
					// normal check and sends every pending row under it.
					uploadNormalCheck(checkResult.getCheckResultID());
				}
			});
			holder.ll_check_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the normalCheckId field as it stands; it only holds a real id after an
					// upload has resolved one.
					Intent intent = new Intent(context, CheckDetailAndAgainActivity_N.class);
					intent.putExtra("checkResultId", checkResult.getCheckResultID());
					intent.putExtra("normalCheckId",normalCheckId);
					startActivity(intent);
				}
			});
			holder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// The position is resolved against results only when a menu item is chosen, so
					// a reload in between changes which row it names.
					longClickItem(position);
					// Consumed, so lifting the finger opens no detail screen over the menu.
					return true;
				}
			});

			return convertView;
		}
		/*
	 * 按最后一次复查结果返回状态：0 无复查记录或最后结果为0；1 最后结果为1；2 其他结果
	 */
		private int recheckResultOk(List<Integer> checkResultList) {
			// An empty history counts the same as a last result of 0, so both show no icon.
			if (checkResultList.size() == 0) {
				return 0;
			} else {
				if (checkResultList.get(checkResultList.size() - 1) == 0) {
					return 0;
				} else if (checkResultList.get(checkResultList.size() - 1) == 1) {
					return 1;
				} else {
					return 2;
				}
			}
		}
		/**
		 * Caches the child views of one row layout so later binds avoid repeated lookups.
		 */
		class ViewHolder {
			View title;
			ImageView iv_state;
			TextView tv_check_time;
			TextView tv_check_des;
			TextView tv_date;
			LinearLayout ll_check_list;
			ImageButton ibtn_upload;
			Button btn_push;
		}

	}
	/**
	 * Id of the record being pushed. The success handler reads it, so only one push can be tracked
	 * at a time.
	 */
	private String checkResultID = "";
	/**
	 * Returns early, with a toast, if no user is logged in or the network is off. Otherwise it
	 * shows the loading dialog and builds both JSON payloads on a worker thread. It then sends
	 * them as the "MessagePush" request, and photos follow only after that succeeds.
	 */
	private void pushOwenrInfo(final Bean_CheckResult checkResult) {
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		if (!NetUtil.isNetWorkEnable(getActivity())) {
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}
		LoadingDialog.ShowProgressDialog(context);
		// Resets the photo counters and failure flag so counts from an earlier push do not carry
		// over.
		success = true;
		requestCount = 0;
		respondCount = 0;
		// Database reads, JSON building and the request start run on a new thread, off the main
		// thread.
		new Thread() {
			@Override
			public void run() {
				List<OwnerInfo> mTest = new ArrayList<OwnerInfo>();
				OwnerInfo info = new OwnerInfo();
				// Each payload object gets a new random UUID as its ID.
				info.setID(UUID.randomUUID().toString().trim());
				info.setCheckID(checkResult.getCheckResultID());
				info.setPushUser(checkResult.getOwnerManID());
				info.setUserID(Constants.USER_ID);
				info.setIsSucces(0);
				info.setDateTime(TimeUtil.getStringDateShort());
				info.setModuleType("2");
				info.setType("1");
				info.setIsNeedFeedBack(checkResult.getIsNeedFeedBack() + "");
				mTest.add(info);
				String ownerInfo = JsonParse.toJson(mTest);

				List<PushNormalCheckInfo> mTest2 = new ArrayList<PushNormalCheckInfo>();
				PushNormalCheckInfo normalCheckInfo = new PushNormalCheckInfo();
				normalCheckInfo.setID(UUID.randomUUID().toString().trim());
				normalCheckInfo.setProjectName(Constants.PROJECT_NAME);
				normalCheckInfo.setCheckID(checkResult.getCheckResultID());
				// The detail row supplies the check part and item name that the check result
				// itself does not carry.
				Bean_NormalCheckDetail checkDetail = udb.getNormalCheckDetail(checkResult.getCheck_detail_id());
				String part = checkDetail.getCheckPart();
				normalCheckInfo.setSingleName(Constants.MONOMER_NAME);
				normalCheckInfo.setItemName(checkDetail.getFbfxName().toString().trim());
				normalCheckInfo.setCheckPart(part);
				normalCheckInfo.setRealName(Constants.USER_NAME);
				// The stored time is parsed to milliseconds and formatted again with longToDate3
				// for the payload.
				normalCheckInfo.setCheckTime(TimeUtil.longToDate3(TimeUtil.dateToLongNew(checkResult.getCheckTime())));
				normalCheckInfo.setDescription(checkResult.getResultDescription());
				normalCheckInfo.setCheckResult(checkResult.getCheckResult()+"");
				normalCheckInfo.setRectification(checkResult.getReckeckrequire());
				normalCheckInfo.setStandardID(checkResult.getStandID());
				normalCheckInfo.setStandardName(checkResult.getStandardName());
				normalCheckInfo.setStandardItem(checkResult.getStandardItem());
				normalCheckInfo.setItemContentID("");
				normalCheckInfo.setOwnerManID(checkResult.getOwnerManID());
				String reCheckTime = udb.getRecheckTime(checkResult.getCheckResultID());
				normalCheckInfo.setReCheckTime(TimeUtil.formatTime1(reCheckTime));
				mTest2.add(normalCheckInfo);
				String normalcheckInfoJson = JsonParse.toJson(mTest2);
				// Saved to the field before the request is sent, so the handler can upload these
				// pictures once the text push succeeds.
				pushPictures = udb.getPicturesByCheckId(checkResult.getCheckResultID());
				MobileEduServiceNew.getInstance(getActivity()).pushOwnerInfo(ownerInfo, normalcheckInfoJson, "MessagePush", uploadZLNormalCheckCallBack);
			}
		}.start();
	}
	/*
	* 长按Item
	*/
	private void longClickItem(final int position) {
		// Menu index 0 edits the record; any other index deletes it.
		new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
			@Override
			public void myListItemClick(int position2, String itemName) {
				switch (position2) {
					case 0:
						// 修改
						alterCheckItem(position);
						break;
					default:
						// 删除
						deleteCheckItem(position);
						break;
				}
			}

			@Override
			public void myCancleClick(String cancleName) {
			}
		});
	}

	/**
	 * 修改检查记录
	 *
	 * @param position
	 */
	private void alterCheckItem(final int position) {
		// Editing stops with a toast when canAlterNormalCheck refuses the record.
		String checkResultID = results.get(position).getCheckResultID();
		if (!udb.canAlterNormalCheck(checkResultID)) {
			showShortToast("已经上传或存在复查记录,不可修改！");
			return;
		}
		Intent intent = null;
		// The edit screen depends on the app version; in the XMXT version, part type 1 opens the
		// BIM screen.
		if (VerEnum.MobileZLJC == MobileZljcApplication.getInstance().mVerEnum) {
			//单机版
			intent = new Intent(context, NewCheckActivity_DanJiBan.class);
		} else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum) {
			//判断是否是bim检查
			if (results.get(position).getPartType() ==1){
				intent = new Intent(context, NewCheckActivity_XMXT_BIM.class);
			} else {
				intent = new Intent(context, NewCheckActivity_XMXT.class);
			}
		}
		// The project name comes from the project stored under Constants.MONOMER_ID; flag 2 marks
		// the screen as editing.
		intent.putExtra("projectName", new UserDBOperationXMXTCommom().getInstance().getProjectById(Constants.MONOMER_ID).getProjectName());
		intent.putExtra("checkResultId", checkResultID);
		intent.putExtra("normalCheckId", normalCheckId);
		intent.putExtra("checkDetailId", results.get(position).getCheck_detail_id());
		intent.putExtra("checkDate", current_date);
		intent.putExtra("itemId", results.get(position).getFbfxID());
		intent.putExtra("stadId", results.get(position).getStandID());
		intent.putExtra("cname", results.get(position).getCheckAccordingDescription());
		intent.putExtra("flag", 2);
		startActivity(intent);
	}

	/**
	 * 删除检查记录
	 *
	 * @param position
	 */
	private void deleteCheckItem(final int position) {
		// Deletes only after the dialog is confirmed. The database work runs in the background,
		// and the list update and broadcasts happen on the main thread.
		new SimpleDialog(getActivity(), "提示", "确定删除这条检查记录及其相关数据吗？", "取消", "确定", true).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
			@Override
			public void onMySure() {
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						// Reads results at the long-pressed position in the background, so it
						// depends on no reload having replaced the list since.
						String checkDetailId = results.get(position).getCheck_detail_id();
						// With one loaded row, the whole parent normal check is deleted through
						// that row's detail. With more rows, only this detail is deleted. The
						// count is of rows in results, at most five.
						if (results.size() == 1) {
							Bean_NormalCheckDetail checkDetail = udb.getNormalCheckDetail(checkDetailId);
							udb.deleteNormalCheckByID(checkDetail.getNormalCheckID());
						} else {
							udb.deleteNormalCheckDetailByID(checkDetailId);
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						// Removed locally for an immediate update; the observerREFRESHNORMAL_URI
						// broadcast below then makes this fragment reload anyway.
						results.remove(position);
						checkItemAdapter.notifyDataSetChanged();
						showShortToast("删除成功");
						AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHRECHECKNUM,null,null);
						AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN,null,null);
						AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI,null,null);
					}
				}.execute();
			}

			@Override
			public void onMyCancle() {

			}
		});
	}


	/*
	 * 上传检查记录
	 */
	private void uploadNormalCheck(final String checkResultId) {
		// Stops with a toast if the network is off or no user is logged in. Otherwise it collects
		// the pending rows and sends them as "upAQNormalCheckNew". mHnadler closes the dialog on
		// the reply, and onPostExecute closes it only when collection failed.
		if (!NetWorkStatus()) {
			showShortToast("网络异常，请检查!");
			return;
		}

		if (TextUtils.isEmpty(Constants.USER_ID)) {
			showShortToast("您还没有登录，请先登录！");
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}

		new AsyncTask<String, String, String>() {
			AnimationLoadingDialog animationLoadingDialog = null;
			boolean tryNeedUploadList = true;

			@Override
			protected void onPreExecute() {
				LoadingDialog.ShowProgressDialog(context);
			}

			@Override
			protected String doInBackground(String... params) {
				// Stores the parent id in the field, because the upload-success handler marks that
				// normal check as uploaded.
				normalCheckId = udb.getNormalCheckId(checkResultId);
				tryNeedUploadList = getNeedUploadList(normalCheckId);//整理需要上传的数据
				if (tryNeedUploadList) {
					// Each detail is stamped with the current user before it is turned into JSON.
					for (int i = 0; i < normalCheckDetailList.size(); i++) {
						normalCheckDetailList.get(i).setUserID(Constants.USER_ID);
					}

					Bean_NormalCheck normalCheck = udb.getBean_NormalCheckById(normalCheckId);
					Map<String, String> worksJson = new HashMap<String, String>();
					// The builder returns one JSON string per table, read back below by fixed
					// keys.
					worksJson = CreateJsonUtil.createNormalCheckJson(normalCheck, normalCheckDetailList, checkAgainList, checkResultList, checkPictureList);//组织json并上传
					String normalCheckList = worksJson.get("normalCheckList");
					String normalDetailList = worksJson.get("normalDetailList");
					String checkResultList = worksJson.get("checkResultList");
					String checkAgainList = worksJson.get("checkAgainList");
					String checkPictureList = worksJson.get("checkPictureList");
					MobileEduServiceNew.getInstance(context).uploadAQNormalCheck_new(normalCheckList, normalDetailList, checkResultList,
							checkAgainList, checkPictureList, "upAQNormalCheckNew", uploadZLNormalCheckCallBack);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// If collection threw, no request was sent. The normal check is marked not
				// uploaded (0), and the dialog is closed here because no reply will close it.
				if (!tryNeedUploadList) {
					showShortToast("数据组织异常,请重试!");
					udb.setNormalCheckUploaded(normalCheckId, 0);
					LoadingDialog.CloseProgressDialog();
				}
			}
		}.execute();
	}

	/*
	 * 上传前先判断需要上传的内容
	 */
	private boolean getNeedUploadList(String normalCheckId) {
		// Fills the four list fields with the rows of one normal check that still need uploading.
		// It returns true, or false if any step threw. Afterwards the fields hold exactly what the
		// upload-success handler marks as uploaded.
		try {
			if (normalCheckDetailList == null) {
				normalCheckDetailList = new ArrayList<Bean_NormalCheckDetail>();
			} else {
				normalCheckDetailList.clear();
			}
			if (checkResultList == null) {
				checkResultList = new ArrayList<Bean_CheckResult>();
			} else {
				checkResultList.clear();
			}
			if (checkAgainList == null) {
				checkAgainList = new ArrayList<Bean_CheckAgain>();
			} else {
				checkAgainList.clear();
			}
			if (checkPictureList == null) {
				checkPictureList = new ArrayList<Bean_CheckPicture>();
			} else {
				checkPictureList.clear();
			}

			// Replaces the detail list with the database one. The loop below then adds one check
			// result per detail, so index i pairs a detail with its result in both lists.
			normalCheckDetailList = udb.getAllNormalCheckDetailByNormalCheckID(normalCheckId);
			for (int i = 0; i < normalCheckDetailList.size(); i++) {
				checkResultList.add(udb.getCheckResultByNormalCheckDetailID(normalCheckDetailList.get(i).getNormalCheckDetailID()));
			}
			for (int i = 0; i < checkResultList.size(); i++) {
				// Rechecks are gathered for every result before uploaded results are dropped, so a
				// pending recheck of an uploaded result is still sent.
				List<Bean_CheckAgain> _listAgains = udb.getCheckAgainNeedUpByCheckResultID(checkResultList.get(i).getCheckResultID());
				if (_listAgains.size() > 0) {
					checkAgainList.addAll(_listAgains);
				}
			}
			for (int i = 0; i < checkResultList.size(); i++) {
				List<Bean_CheckPicture> listPictures = udb.getCheckPictureNeedupByCheckID(checkResultList.get(i).getCheckResultID());
				if (listPictures.size() != 0) {
					checkPictureList.addAll(listPictures);
				}
			}
			// Pictures are looked up by recheck id as well as by result id, so pictures of
			// rechecks are included too.
			for (int i = 0; i < checkAgainList.size(); i++) {
				List<Bean_CheckPicture> listAgainPictures = udb.getCheckPictureNeedupByCheckID(checkAgainList.get(i).getCheckAgainID());
				if (listAgainPictures.size() != 0) {
					checkPictureList.addAll(listAgainPictures);
				}
			}

			// An uploaded result is removed with its detail at the same index, and i-- rechecks
			// the element that moved down. Flags [1, 0, 1] remove index 0, keep the new index 0,
			// then remove index 1, leaving one pair.
			for (int i = 0; i < checkResultList.size(); i++) {
				if (checkResultList.get(i).isUploaded() == 1) {
					checkResultList.remove(i);
					normalCheckDetailList.remove(i);
					i--;
				}
			}
			
			// Same remove-and-step-back pattern: rechecks already uploaded are dropped.
			for (int i = 0; i < checkAgainList.size(); i++) {
				if (checkAgainList.get(i).isUploaded()==1) {
					checkAgainList.remove(i);
					i--;
				}
			}
			
			// Pictures already uploaded are dropped the same way, whether they came from a result
			// or a recheck.
			for (int i = 0; i < checkPictureList.size(); i++) {
				if (checkPictureList.get(i).getUploaded() == 1) {
					checkPictureList.remove(i);
					i--;
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Inflates the special check page and wires its rows. The row click always reads item position
	 * from the check items of the first list entry, so it depends on the adapter showing that
	 * entry's items in order.
	 */
	private View getSpecialCheckView() {
		View v4 = LayoutInflater.from(context).inflate(R.layout.layout_special_check_xmxt, null);
		mSpecialNoDataView = v4.findViewById(R.id.no_data_view);
		mSpecialNoDataTv = v4.findViewById(R.id.no_data_tv);
		mSpecialNoDataTv.setText(getResources().getText(R.string.no_data_zljc_zxjc));
		elv_special_check_pro = v4.findViewById(R.id.elv_special);
		elv_special_check_pro.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), SpecialCheckActivity.class);
				Bean_SpecialCheckList specialCheckList = mSpecialCheckLists.get(0);
				List<Bean_SpecialCheckList.SpecialCheckItem> list = specialCheckList.getCheckItems();
				Bean_SpecialCheckList.SpecialCheckItem item = list.get(position);
				intent.putExtra("id", item.getId());
				intent.putExtra("name", item.getName());
				intent.putExtra("projectId", Constants.PROJECT_ID);
				startActivity(intent);
			}
		});
		// Loads on the main thread, unlike the other two pages, so the list is filled before the
		// page is returned.
		initSpecialCheckData();
		return v4;
	}

	/**
	 * Reads the lists synchronously, creates the adapter once and afterwards only resets its data.
	 * It then shows either the list or the no-data view by size.
	 */
	private void initSpecialCheckData() {
		mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
		if (mSpecialCheckAdapter == null) {
			mSpecialCheckAdapter = new SpecialCheckAdapterXmxt(getActivity(), mSpecialCheckLists);
			elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
		} else {
			mSpecialCheckAdapter.setData(mSpecialCheckLists);
		}
		if (mSpecialCheckLists.size() > 0) {
			elv_special_check_pro.setVisibility(View.VISIBLE);
			mSpecialNoDataView.setVisibility(View.GONE);
		} else {
			elv_special_check_pro.setVisibility(View.GONE);
			mSpecialNoDataView.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 给textview设置点击事件
	 */
	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
		// The tag is the integer index set in loopAddLayout, so a tab click opens the page with
		// that index.
		@Override
		public void onClick(View view) {
			viewPager.setCurrentItem(Integer.parseInt(view.getTag().toString()));
		}
	};

	/**
	 * Widths are only known after layout, so the indicator is set up on the first pre-draw;
	 * isFirstMove makes later calls do nothing. Returning true lets every draw go ahead.
	 */
	private void setListener() {
		tv_normal_check.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (isFirstMove) {
					//计算出textview的宽度
					int tvWidth = tv_normal_check.getWidth();
					//设置moveview的初始位置和宽度
					addMoveView(tvWidth);
					isFirstMove = false;
					WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
					DisplayMetrics dm = new DisplayMetrics();
					manager.getDefaultDisplay().getMetrics(dm);
					// Two thirds of the screen width is the starting x of the first animation; a
					// 1080 px wide screen gives 720.
					lastMoveX = (float) ((double) dm.widthPixels / 3) * 2;
					viewPager.setCurrentItem(0);
				}
				return true;
			}
		});
	}

	/**
	 * The bar is 4 dp high with a fixed 40 px left margin (pixels, not dp), and is 80 px narrower
	 * than the tab. A 300 px tab gives a 220 px bar starting at 40 px.
	 */
	private void addMoveView(int w) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, CalcPixelValues.dip2px(context, 4));
		int margin = 40;
		lp.leftMargin = margin;
		lp.width = w - margin * 2;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveView.setLayoutParams(lp);
	}

	/*
	 * 遍历添加事件
	 */
	private void loopAddLayout() {
		// Only TextView children get tags, counted among TextViews alone. Children [TextView,
		// View, TextView] get tags 0 and 1, so the TextView count must match the pager's three
		// pages.
		LinearLayout llt_nav_layout = (LinearLayout) view.findViewById(R.id.nav_layout);
		int count = 0;
		for (int i = 0; i < llt_nav_layout.getChildCount(); i++) {
			View _rtl = llt_nav_layout.getChildAt(i);
			if (_rtl instanceof TextView) {
				TextView tv = (TextView) _rtl;
				tv.setOnClickListener(exchangeTextviewListener);
				tv.setTag(count);
				tvLists.add(tv);
				count++;
			}
		}
	}

	/*
	 * 移动指示条
	 */
	private void moveFrontBg(View v, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		// The translation only moves the drawing, and fillAfter keeps the bar at its end point.
		// Both x values are offsets from its laid-out position at the left margin.
		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		ta.setDuration(150);
		ta.setFillAfter(true);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		v.startAnimation(ta);
	}
	/**
	 * 重新设置MoveView的布局参数
	 * @param w
	 */
	private void resetMoveViewW(int w){
		// Reapplies moveView's current layout params, which requests a new layout of the bar.
		ViewGroup.LayoutParams lp = moveView.getLayoutParams();
		moveView.setLayoutParams(lp);
	}
	/**
	 * Cancels the previous toast so quick messages replace each other and do not queue. A null or
	 * empty message is ignored.
	 */
	private void showShortToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	/**
	 * Each of the five keys registered in onActivityCreated is unregistered here, so their
	 * listeners stop using this fragment's views.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppObserverUtils.unRegisterObserver(MobileZljcApplication.TO_NORMAL_CHECK);
		AppObserverUtils.unRegisterObserver(MobileZljcApplication.observerREFRESHSpecialCheck);
		AppObserverUtils.unRegisterObserver(MobileZljcApplication.observerREFRESHNORMAL_URI);
		AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_SPECIAL_CHECK);
		AppObserverUtils.unRegisterObserver(MobileZljcApplication.TO_AQPJ);
	}

	/**
	 * On page selection it colours the chosen tab and the others. It then slides the bar from
	 * lastMoveX to the chosen tab's x and stores that x as the next start.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < tvLists.size(); i++) {
				if (i == position) {
					// ARGB colours: the selected tab gets 0xff3780a0, every other tab gets
					// 0xff3d3b37.
					tvLists.get(position).setTextColor(0xff3780a0);
				} else {
					tvLists.get(i).setTextColor(0xff3d3b37);
				}
			}
			resetMoveViewW(tvLists.get(position).getWidth());
			float currentX = tvLists.get(position).getX();
			moveFrontBg(moveView, lastMoveX, currentX, 0, 0);
			lastMoveX = currentX;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	/**
	 * Pages are built once and kept in a fixed list. instantiateItem adds the stored view and
	 * returns it as its own key, which isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}
	}


	/**
	 * 刷新部分
	 */
	@Override
	public void onRefresh() {
		// Shows the spinner and posts message 1 after 1200 ms; the handler then clears the
		// spinner.
		mSwipeRefreshWidget.setRefreshing(true);
		handler.sendEmptyMessageDelayed(1, 1200);
	}
	/**
	 * Runs on the main thread. When Utils.checkNetInfo reports no connection, it only shows a
	 * toast and stops the spinner.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (Utils.checkNetInfo(context)) {
				switch (msg.what) {
					case 1:
						if (!NetUtil.isNetWorkEnable(context)) {
							initSpecialCheckData();
						}
						showShortToast("刷新成功！");
						mSwipeRefreshWidget.setRefreshing(false);
						break;
					case 2:
						showShortToast("刷新失败，请重试！");
						mSwipeRefreshWidget.setRefreshing(false);
						break;
				}
			} else {
				showShortToast("网络连接失败，请检查网络！");
				mSwipeRefreshWidget.setRefreshing(false);
			}
		}
	};

	/*
	 * 检查网络状态
	 */
	@SuppressLint("MissingPermission")
	private boolean NetWorkStatus() {
		// Returns true only when there is an active network and it reports itself available; with
		// no active network it returns false.
		boolean netStatus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			netStatus = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return netStatus;
	}

	/**
	 * Counters for the photo phase of a push. requestCount goes up as each photo request is sent
	 * and respondCount on each successful reply; pushOwenrInfo resets both.
	 */
	private int requestCount = 0;
	private int respondCount = 0;
	/**
	 * Set false by a failed photo reply; while false, the handler's photo loop sends no more
	 * requests.
	 */
	private boolean success = true;

	/**
	 * Routes each reply by its model string: upload replies give 273 or 274, text push replies 275
	 * or 276, photo replies 277 or 278. Each branch checks code after super.onSuccess, and 0 means
	 * success.
	 */
	private RequestListener uploadZLNormalCheckCallBack = new RequestCallBackModel() {
		@Override
		public void onSuccess(String response, String model) {
			super.onSuccess(response, model);
			if ("upAQNormalCheckNew".equals(model)) {
				Message msg = new Message();
				if (code == 0) {//上传成功
					Message message = new Message();
					message.what = 273;
					mHnadler.sendMessage(message);    //发消息
				} else {
					msg.what = 274;
					msg.obj = response.toString();
					mHnadler.sendMessage(msg);    //发消息
				}
			} else if ("MessagePush".equals(model)) {
				Message message = new Message();
				if (code == 0) {  //推送成功
					message.what = 275;
					mHnadler.sendMessage(message);    //发消息
				} else {
					message.what = 276;
					message.obj = response.toString();
					mHnadler.sendMessage(message);    //发消息
				}
			} else if (TextUtils.equals("pushPhotoData", model)) {
				Message msg = new Message();
				if (code == 0) {
					success = true;
					respondCount++;
					// Only the reply that brings all three counts level sends 277. With three
					// pictures, the third success makes respondCount, requestCount and the size
					// all 3, so one message is sent.
					if (respondCount == requestCount && respondCount == pushPictures.size()) {
						msg.what = 277;
						msg.obj = response.toString();
						mHnadler.sendMessage(msg);    //发消息
					}
				} else {
					success = false;
					msg.what = 278;
					msg.obj = response.toString();
					mHnadler.sendMessage(msg);    //发消息
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Any transport failure, whatever request it came from, is sent as 274. The handler
			// then shows the upload-failure toast and closes the dialog.
			super.onFailed(error);
			Log.e("upAQNormalCheckNew", error.toString());
			Message msg = new Message();
			msg.what = 274;
			msg.obj = "上传失败，请重试！";
			mHnadler.sendMessage(msg);    //发消息
		}
	};

	/**
	 * Applies replies on the main thread. Successes update stored flags and reload the list,
	 * failures show a toast, and most branches close the loading dialog. 275 instead starts the
	 * photo uploads.
	 */
	private Handler mHnadler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
				// Marks every row still in the lists from getNeedUploadList, so they must not have
				// been refilled between the upload and its reply.
				for (int j = 0; j < checkResultList.size(); j++) {
					udb.setCheckResultUploaded(checkResultList.get(j).getCheckResultID(), 1);
				}
				for (int i = 0; i < checkAgainList.size(); i++) {
					udb.setCheckAgainUploaded(checkAgainList.get(i).getCheckAgainID(), 1);
				}
				for (int j = 0; j < normalCheckDetailList.size(); j++) {
					udb.setnormalCheckDetailUserid(normalCheckDetailList.get(j).getNormalCheckDetailID(), Constants.USER_ID);
				}
				for (int k = 0; k < checkPictureList.size(); k++) {
					udb.updatePicUploaded(checkPictureList.get(k).getPictureID(), 1, 1);
				}
				udb.setNormalCheckUploaded(normalCheckId, 1);
				getData();
				LoadingDialog.CloseProgressDialog();
			} else if (msg.what == 274) {
				String message = (String) msg.obj;
				Toast.makeText(context, "上传失败请重试！", Toast.LENGTH_SHORT).show();
				LoadingDialog.CloseProgressDialog();
			} else if (msg.what == 275) {
				// After the text push succeeds, each picture is read, Base64-encoded and sent as
				// its own request. Without pictures the record is marked pushed at once.
				if (pushPictures != null && pushPictures.size() > 0) {
					for (int i = 0; i < pushPictures.size(); i++) {
						if (success) {
							String pictureId = pushPictures.get(i).getId();
							String checkId = pushPictures.get(i).getCheckId();
							String BitmapBase64 = "";
							try {
								BitmapBase64 = CloudPlatformUtil.bitmapToBase64(pushPictures.get(i).getPicturePath());
							} catch (IOException e) {
								// If reading the file fails, this message text is sent in place of
								// the image data.
								BitmapBase64 = "照片转化失败，请联系app开发人员";
								e.printStackTrace();
							}
							// Counted before sending, so the success branch compares replies
							// against requests already made.
							requestCount++;
							MobileEduServiceNew.getInstance(getActivity()).pushFeedBackPhotos(pictureId, checkId, BitmapBase64, "pushPhotoData", uploadZLNormalCheckCallBack);
						} else {
							showShortToast("推送失败,请重试！");
						}
					}
				} else {//不含有照片直接推送成功；
					Toast.makeText(getActivity(), "推送成功", Toast.LENGTH_SHORT).show();
					udb.updatePushState(checkResultID, 1);
					getData();
					LoadingDialog.CloseProgressDialog();
				}
			} else if (msg.what == 276) {
				String info = (String) msg.obj;
				Toast.makeText(getActivity(), "推送失败" + info, Toast.LENGTH_SHORT).show();
				LoadingDialog.CloseProgressDialog();
			} else if (msg.what == 277) {
				showShortToast("推送成功！");
				// Marks the record stored in checkResultID when the push began, and reloads so the
				// row shows as pushed.
				udb.updatePushState(checkResultID, 1);
				getData();
				LoadingDialog.CloseProgressDialog();
			} else if (msg.what == 278) {
				showShortToast("推送失败,请重试！");
				LoadingDialog.CloseProgressDialog();
			}
		}
	};
	/**
	 * Pictures of the record being pushed, filled by the worker thread in pushOwenrInfo before the
	 * push request is sent.
	 */
	List<CheckPicture> pushPictures;
}
