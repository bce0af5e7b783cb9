/*
 * Downloads the drawing groups, change groups and relation records for one unit project, caches
 * them in the local UserDBOperation store, and shows the groups on two ExpandableListView pages of
 * a ViewPager. The network steps run as a chain: getTzClassiFication clears and refills cached
 * groups and drawings, then calls getBgClassiFication, which updates the groups, then getTzGl,
 * which stores relation records and posts message 1009 so initData reads the cache back and
 * rebuilds both pages. mUnitProId is shared by every step; picking a unit in the popup changes it
 * and restarts the chain. When started with interFlag 1, the screen carries a list of selected
 * drawings in and returns it with result code 102.
 */
package com.ixvivel.mobiletzgl.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.adapter.DrawingClassifyAdapter;
import com.ixvivel.mobiletzgl.adapter.DrawingClassifyChangeAdapter;
import com.ixvivel.mobilejzqy.adapter.MyPagerAdapter;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.mobiletzgl.bean.DrawingClassify;
import com.ixvivel.mobiletzgl.bean.Mid;
import com.ixvivel.mobiletzgl.bean.Project;
import com.ixvivel.mobiletzgl.db.UserDBOperation;
import com.ixvivel.mobiletzgl.net.MobileEduService;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.adapter.AbstractListViewAdapter;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Both pages, their list views and their no-data views are inflated again each time initData
 * finishes, so the fields that point at them are reassigned on every refresh.
 */
public class TzglActivity extends BaseActivity{
	private ViewPager mViewPager;
	private List<View> mListViews;
	private MyPagerAdapter mPagerAdapter;
	private TextView mDrawTv;
	private TextView mDrawChangeTv;

	private DrawingClassifyAdapter mClassifyAdapter;
	private DrawingClassifyChangeAdapter mClassifyBgAdapter;
	private PopupWindow mPopupWindow;
	private String mAddClassifyName="";
	private UserDBOperation mUdb;

	private Project mProject;
	private String mProJectId;
	private String mKey;
	/**
	 * Unit project id sent with every request and stamped on every cached row; it starts as
	 * Constants.MONOMER_ID and changes when a unit is picked in the popup.
	 */
	private String mUnitProId;
	/**
	 * Message 529 comes from the refresh observer and re-reads the chosen project; message 1009
	 * comes from the last network step and rebuilds the pages.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==529){
				setMainProject();
			}
			if(msg.what==1009){
				initData();
			}
		}
	};
	
	private TextView mClassifyNoDataTv;
	private View mClassifyNoDataView;
	private TextView mChangeClassifyNoDataTv;
	private View mChangeClassifyNoDataView;
	private View mMoveViewOne ;
	private View mMoveViewTwo ;
	private ExpandableListView lv_drawing_classify;
	private ExpandableListView lv_change_classify;
	private List<DrawingClassify> mClassifies;
	private List<DrawingClassify> mClassifiesChange;
	private EditText mAddClassifyEt;
	private Dialog mAddDialog;
	
	//标识：下个界面是哪里
	private int interFlag=0;
	/**
	 * Replaced in innitView by the intent extra, so it is null when the caller passed no
	 * selection; setMainProject checks for that before showing the counter.
	 */
	private List<Drawing> drawingsSelect=new ArrayList<Drawing>();
	private TextView tv_drawing_num;
	/**
	 * Registered in innitView under keys 9992 and 1000 and removed under the same keys in
	 * onDestroy.
	 */
	private ObserverListener mRefreshObserver, mClassifyObserver;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tzgl_fragment_drawing);
		mUdb = UserDBOperation.getInstance(this);
 		// Set before the chain starts, because every request and every stored row uses this id.
 		mUnitProId=Constants.MONOMER_ID;
 		// innitView registers the observers and opens the progress dialog that the network
 		// callbacks or initData close later.
 		innitView();
 		getTzClassiFication();
 	}

	@Override
	protected void onDestroy() {
		// Unregistering with the same key and instance stops notifications from reaching a
		// destroyed activity.
		AppObserverUtils.unregisterObserver(9992, mRefreshObserver);
		AppObserverUtils.unregisterObserver(1000, mClassifyObserver);
		super.onDestroy();
	}

 	/**
 	 * 获取分组
 	 */
	public void getTzClassiFication() {
		// Without a user id no request is made and the rest of the chain does not run.
		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			MobileEduService.getInstance(this).getDrawAlertList(
					Constants.USER_ID, mUnitProId,
					new RequestCallBackBase<GsonObjModel<List<DrawingClassify>>>() {
						@Override
						public void onSuccess(String string, String tag) {
							super.onSuccess(string, tag);
							closeConnectionProgress();
							// Only a zero code continues the chain; any other code leaves the
							// cache and the pages unchanged.
							if (code == 0) {
								// Cached groups and drawings are wiped first, so the cache holds
								// only rows from this response; the next step only updates groups
								// and adds drawings, so it relies on this clear.
								mUdb.deleteTzFz();
								mUdb.deleteTZ();
								// A missing body counts as an empty list, so the cache stays
								// cleared and the chain still goes on and ends with the no-data
								// views showing.
								if (jsonResult == null) {
									jsonResult = new GsonObjModel<List<DrawingClassify>>();
									jsonResult.Data = new ArrayList<DrawingClassify>();
								}
								for (int i = 0; i < jsonResult.Data.size(); i++) {
									DrawingClassify drawingClassify = jsonResult.Data
											.get(i);
									List<Drawing> drawAlert = drawingClassify
											.getDrawAlert();
									for (int j = 0; j < drawAlert.size(); j++) {
										Drawing drawing = drawAlert.get(j);
										// Each drawing is stamped with the current unit, so later
										// lookups by unit find it.
										drawing.setUnitProjectId(mUnitProId);
										mUdb.insertDrawing(drawing);
									}
									drawingClassify.setUserID(Constants.USER_ID);
									drawingClassify.setUnit_pro_id(mUnitProId);
									mUdb.insertDrawingClassify(drawingClassify);
								}
								// The change groups are requested only after this response has
								// been fully written to the cache.
								getBgClassiFication();
							}
						}

						@Override
						public void onFailed(VolleyError arg0) {
							// A failure stops the chain here, so the pages are not rebuilt and a
							// toast asks the user to retry.
							closeConnectionProgress();
							showShortToast("获取失败 请重试！");
							super.onFailed(arg0);
						}
					}, "getDrawAlertList");
		}
	}

	/**
	 * 获取变更分组
	 */
	public void getBgClassiFication() {
		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			MobileEduService.getInstance(TzglActivity.this).getChangeType(Constants.USER_ID, mUnitProId,
					new RequestCallBackBase<GsonObjModel<List<DrawingClassify>>>() {
						@Override
						public void onSuccess(String arg0, String tag) {
							super.onSuccess(arg0, tag);
							closeConnectionProgress();
							if (code == 0) {
								if (jsonResult == null) {
									jsonResult = new GsonObjModel<List<DrawingClassify>>();
									jsonResult.Data = new ArrayList<DrawingClassify>();
								}
								for (int i = 0; i < jsonResult.Data.size(); i++) {
									DrawingClassify drawingClassify = jsonResult.Data
											.get(i);
									List<Drawing> drawAlert = drawingClassify
											.getDrawAlert();
									for (int j = 0; j < drawAlert.size(); j++) {
										Drawing drawing = drawAlert.get(j);
										drawing.setUnitProjectId(mUnitProId);
										mUdb.insertDrawing(drawing);
									}
									drawingClassify.setUserID(Constants.USER_ID);
									drawingClassify.setUnit_pro_id(mUnitProId);
									// Change groups are written with updateDrawingClassify rather
									// than insertDrawingClassify, while their drawings are
									// inserted the same way as in the first step.
									mUdb.updateDrawingClassify(drawingClassify);
								}
								getTzGl();
							}
						}

						@Override
						public void onFailed(VolleyError arg0) {
							closeConnectionProgress();
							showShortToast("获取失败 请重试！");
							super.onFailed(arg0);
						}
					}, "getBgClassiFication");
		}
	}

	/**
	 * Last step of the chain: stores the relation records for the unit, then triggers the page
	 * rebuild.
	 */
	protected void getTzGl() {
		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			MobileEduService.getInstance(this).getDrawAlertRelation(Constants.USER_ID, mUnitProId,
					new RequestCallBackBase<GsonObjModel<List<Mid>>>() {
						@Override
						public void onSuccess(String arg0, String tag) {
							super.onSuccess(arg0, tag);
							if (code == 0) {
								if (jsonResult == null) {
									jsonResult = new GsonObjModel<List<Mid>>();
									jsonResult.Data = new ArrayList<Mid>();
								}
								Mid mid;
								for (int i = 0; i < jsonResult.Data.size(); i++) {
									mid = jsonResult.Data.get(i);
									mid.setUnit_pro_id(mUnitProId);
									mUdb.insertMid(mid);
								}
								// Posting through mHandler makes initData start from the handler's
								// thread instead of from the request callback.
								mHandler.sendEmptyMessage( 1009);
							}
						}
					}, "getDrawAlertRelation");
		}
	}


    /**
	 * 解析获取图纸管理分组集合参数
	 *
	 * @param json
	 *          获取图纸管理分组集合参数的Json字符串
	 */
	private void parseAlertList(String json) {
		DrawingClassify drawingClassify = JsonParse.toObject(json.toString(),
				DrawingClassify.class);
		if (drawingClassify == null) {
			return;
		}
		mUdb.insertDrawingClassify(drawingClassify);
	}

	/**
	 * 界面初始化
	 */
	private void innitView() {
		Intent intent=getIntent();
		// interFlag 1 is selection mode: the counter is shown, the project name is hidden, and
		// group clicks open DrawingSelectActivity.
		interFlag=intent.getIntExtra("interFlag", 0);
		drawingsSelect=(List<Drawing>) intent.getSerializableExtra("drawingsSelect");
		
		setTitle("图纸管理");
        tv_project_name.setVisibility(View.VISIBLE);

		mDrawTv = (TextView) findViewById(R.id.tv_drawing);
		mDrawChangeTv = (TextView) findViewById(R.id.tv_drawing_change);
		mMoveViewOne=findViewById(R.id.move_view1);
		mMoveViewTwo=findViewById(R.id.move_view2);
		// Tab 0 starts highlighted to match the setCurrentItem(0) call in initData.
		mMoveViewOne.setBackgroundDrawable(getResources().getDrawable(R.color.title_color));
		mDrawTv.setTextColor(getResources().getColor(R.color.title_color));
		mMoveViewTwo.setBackgroundDrawable(getResources().getDrawable(R.color.gray));
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		tv_drawing_num=(TextView) findViewById(R.id.tv_drawing_num);
		
		if (interFlag==1) {
			tv_drawing_num.setVisibility(View.VISIBLE);
			tv_project_name.setVisibility(View.GONE);
		}else {
			tv_drawing_num.setVisibility(View.GONE);
			tv_project_name.setVisibility(View.VISIBLE);
		}

		if(!TextUtils.isEmpty(Constants.MONOMER_ID)){
			mProject=mUdb.getProjectsByUnitid(Constants.MONOMER_ID);
		}
		mProject=mUdb.getProjectById(Constants.PROJECT_ID);
		// An empty Project keeps mProject non-null; its unit list is then absent, so no unit name
		// is set and showUnitPop shows nothing.
		if (mProject==null) {
			mProject=new Project();
		}
		// Shows the name of the first unit whose id equals Constants.MONOMER_ID.
		if(mProject!=null&&mProject.getMonomers()!=null&&mProject.getMonomers().size()>0){
			for (Project temp : mProject.getMonomers()) {
				if(TextUtils.equals(Constants.MONOMER_ID, temp.getId())){
					tv_project_name.setText(temp.getProjectName());
					break;
				}
			}
		}
		tv_project_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showUnitPop();
			}
		});

		// The back icon does the same as onBackPressed, so both exits return the selection in
		// selection mode.
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (interFlag==1) {
					Intent intent = getIntent();
					intent.putExtra("drawingsSelect", (Serializable) drawingsSelect);
					setResult(102, intent);
				}
				finish();
			}
		});

		// Each notification is forwarded as message 529, so setMainProject runs on the handler's
		// thread.
		AppObserverUtils.registerObserver(9992, mRefreshObserver = new ObserverListener(){
			@Override
			public void notifyChange(Bundle extras, Object data) {
				System.out.println("Drawing监听生效");
				mHandler.sendEmptyMessage(529);
			}
		});

		// Fired after the add dialog inserts a group; both group lists are read again from the
		// cache for the current unit, and the list-view checks skip binding when initData has not
		// yet built the pages.
		AppObserverUtils.registerObserver(1000, mClassifyObserver = new ObserverListener() {

			@Override
			public void notifyChange(Bundle extras, Object data) {
				mClassifies = mUdb.getDrawingClassifyByUnitId(mUnitProId,0);
				mClassifiesChange = mUdb.getDrawingClassifyByUnitId(mUnitProId,1);
				if (mClassifyAdapter == null) {
					mClassifyAdapter = new DrawingClassifyAdapter(context,
							mClassifies,0);
				}
				if (lv_drawing_classify != null) {
					// An empty result shows the no-data view and leaves the list's current adapter
					// in place.
					if (mClassifies.size() <= 0) {
						mClassifyNoDataView.setVisibility(View.VISIBLE);
					} else {
						mClassifyNoDataView.setVisibility(View.GONE);
						mClassifyAdapter.setData(mClassifies);
						lv_drawing_classify.setAdapter(mClassifyAdapter);
					}
				}
				if (lv_change_classify != null) {
					if (mClassifiesChange.size() <= 0) {
						mChangeClassifyNoDataView.setVisibility(View.VISIBLE);
					} else {
						mChangeClassifyNoDataView.setVisibility(View.GONE);
						mClassifyBgAdapter.setData(mClassifiesChange);
						lv_change_classify.setAdapter(mClassifyBgAdapter);
					}
				}
			}

		});
		
		// Fills the header and the counter from saved preferences; the progress dialog stays open
		// until a request fails or initData finishes.
		setMainProject();
		showConnectionProgress();
	}

	@Override
	public void onBackPressed() {
		// In selection mode the current selection goes back to the caller with result code 102
		// before the activity closes.
		if (interFlag==1) {
			Intent intent = getIntent();
			intent.putExtra("drawingsSelect", (Serializable) drawingsSelect);
			setResult(102, intent);
		}
		finish();
	}

	/**
	 * Lists the units of mProject in the popup; clicking a row switches the screen to that unit
	 * and reruns the whole chain.
	 */
	class TypeSelectAdapter extends AbstractListViewAdapter<Project> {
		public TypeSelectAdapter(Context context, List<Project> lists) {
			super(context, lists);
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder mHolder;

			// Rows are recycled, and the holder keeps the looked-up TextView with the row so it is
			// found only once.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
				mHolder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Captured as finals so the click listener uses this row's unit even after the row is
			// recycled.
			final String uName=lists.get(position).getProjectName();
			final String uId=lists.get(position).getId();
			mHolder.text.setText(uName);
			convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// mUnitProId is set before getTzClassiFication because the requests and the
					// rows they store use it; the pager returns to page 0, and key 9995 tells
					// other listeners that the unit changed.
					showConnectionProgress();
					tv_project_name.setText(uName);
					mPopupWindow.dismiss();
					mUnitProId=uId;
					mViewPager.setCurrentItem(0);
					AppObserverUtils.notifyDataChange(9995, null, null);
					getTzClassiFication();
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView text;
		}
	}

	/**
	 * Does nothing unless mProject has units. The longest unit name is put into tv_maxlength
	 * before measuring, so the wrap-content popup is sized with that text in it; for names "A1"
	 * and "Block B" it is "Block B" (7 > 2), and on a tie the first name stays because the test is
	 * strict.
	 */
	private void showUnitPop(){
		View view = LayoutInflater.from(this).inflate(R.layout.layout_unitpop, null);
		TextView tv_maxlength=(TextView) view.findViewById(R.id.tv_maxlength);
		if(mProject!=null&&mProject.getMonomers()!=null&&mProject.getMonomers().size()>0){
			String maxName="";
			for (Project temp : mProject.getMonomers()) {
				if(temp.getProjectName().length()>maxName.length()){
					maxName=temp.getProjectName();
				}
			}
			tv_maxlength.setText(maxName);
			// Zero specs are MeasureSpec.UNSPECIFIED, so the view takes its natural size.
			view.measure(0, 0);
			mPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			ListView lv_units = (ListView) view.findViewById(R.id.lv_units);
			TypeSelectAdapter adapter = new TypeSelectAdapter(TzglActivity.this,mProject.getMonomers());
			lv_units.setAdapter(adapter);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
			// A background drawable is set so that touches outside the popup can dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The large x offset places the popup toward the right side, relative to
			// tv_project_name.
			mPopupWindow.showAsDropDown(tv_project_name,10000, 0);

		}
	}
	/**
	 * Reads the saved project for this user from the preferences file, keyed by the user id or
	 * "default_user" when there is none. With no saved id, a toast appears unless the "cancle"
	 * flag is true, and the header asks the user to choose a project. With an id that has no
	 * project row, the header asks to choose and the stored value is cleared.
	 */
	private void setMainProject(){
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			mKey="default_user";
		}else{
			mKey=Constants.USER_ID;
		}
		mProJectId = getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE).getString(mKey, null);
		boolean cancle = getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE).getBoolean("cancle", false);
		if (TextUtils.isEmpty(mProJectId)) {
			if (!cancle) {
				showShortToast(getResources().getString(R.string.no_check_project));
			}
			tv_project_name.setText(getResources().getString(R.string.choose_check_project));
		}else {
			Project project=UserDBOperation.getInstance(this).getProjectById(mProJectId);
			if (project==null) {
				tv_project_name.setText(getResources().getString(R.string.choose_check_project));
				mProJectId=null;
				// Clearing the stored id makes later calls treat the project as not chosen.
				getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE).edit().putString(mKey, null).commit();
			}else {
				tv_project_name.setText(project.getProjectName());
			}
		}
		if (drawingsSelect!=null) {
			// The counter shows the selected count out of 5; for three selected drawings it reads
			// 3/5.
			tv_drawing_num.setText("已选择（"+drawingsSelect.size()+"/5）张");
		}
	}
	/**
	 * 初始化
	 */
	private void initData(){
		(new AsyncTask<Void, Void,Void>(){
			protected void onPreExecute() {
				super.onPreExecute();
				showConnectionProgress();
			};
			// The cache reads run off the main thread; the null checks are overwritten by the two
			// queries below.
			protected Void doInBackground(Void... params) {
				if(mClassifies==null){
					mClassifies = new LinkedList<DrawingClassify>();
				}
				if(mClassifiesChange==null){
					mClassifiesChange = new LinkedList<DrawingClassify>();
				}
				mClassifies = mUdb.getDrawingClassifyByUnitId(mUnitProId,0);
				mClassifiesChange = mUdb.getDrawingClassifyByUnitId(mUnitProId,1);
				return null;
			};
			// Runs on the main thread once both group lists have been read.
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Must come first: it creates the list views and no-data views used below.
				mListViews = initPagerViews();
				if (mClassifies.size() <= 0) {
					mClassifyNoDataView.setVisibility(View.VISIBLE);
				} else {
					mClassifyNoDataView.setVisibility(View.GONE);
					// The adapters are created once and after that only get new data, while the
					// list views themselves are new on every rebuild.
					if(mClassifyAdapter==null){
						mClassifyAdapter = new DrawingClassifyAdapter(context,mClassifies,0);
					}
					mClassifyAdapter.setData(mClassifies);
					
					lv_drawing_classify.setAdapter(mClassifyAdapter);
				}
				if (mClassifiesChange.size() <= 0) {
					mChangeClassifyNoDataView.setVisibility(View.VISIBLE);
				} else {
					mChangeClassifyNoDataView.setVisibility(View.GONE);
					if(mClassifyBgAdapter == null){
						mClassifyBgAdapter = new DrawingClassifyChangeAdapter(context,mClassifiesChange);
					}
					mClassifyBgAdapter.setData(mClassifiesChange);
					lv_change_classify.setAdapter(mClassifyBgAdapter);
				}
				// 新建一个适配器并采用这个方法把一张一张的页面返回
				mPagerAdapter = new MyPagerAdapter(mListViews);
				// 然后就是把这个适配器设给ViewPager啦
				mViewPager.setAdapter(mPagerAdapter);
				// 给ViewPager添加页面监听器
				mViewPager.setOnPageChangeListener(onPageChangeListener);
				// The tags set here are the page indexes that textChangeListener reads, so tapping
				// a tab title selects its page.
				mViewPager.setCurrentItem(0);
				mDrawTv.setTag(0);
				mDrawChangeTv.setTag(1);
				mDrawTv.setOnClickListener(textChangeListener);
				mDrawChangeTv.setOnClickListener(textChangeListener);
				closeConnectionProgress();
			};
		}).execute();

		
	}
	
	/**
	 * 添加PagerView
	 */
	private List<View> initPagerViews() {
		// The same list instance is cleared and refilled, and a new pager adapter is made for it
		// in initData.
		if (mListViews == null){
			mListViews = new LinkedList<View>();
		}else{
			mListViews.clear();
		}
		View vClassify = LayoutInflater.from(this).inflate(R.layout.view_drawing_classify, null);
		mClassifyNoDataView = vClassify.findViewById(R.id.no_data_view);
		mClassifyNoDataTv = (TextView) vClassify.findViewById(R.id.no_data_tv);
		mClassifyNoDataTv.setText(getResources().getText(R.string.no_data_tzgl));
		lv_drawing_classify = (ExpandableListView) vClassify.findViewById(R.id.lv_drawing_classify);
		lv_drawing_classify.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Both pages send child clicks to getIntentInfo, which picks its list by the
				// current page; returning false leaves the default click handling in place.
				getIntentInfo(groupPosition, childPosition);
				return false;
			}
		});
		
		mListViews.add(vClassify);

		View vChange = LayoutInflater.from(this).inflate(R.layout.view_change_classify, null);
		mChangeClassifyNoDataView = vChange.findViewById(R.id.no_data_view);
		mChangeClassifyNoDataTv = (TextView) vChange.findViewById(R.id.no_data_tv);
		mChangeClassifyNoDataTv.setText(getResources().getText(R.string.no_data_tzgl));
		lv_change_classify = (ExpandableListView) vChange.findViewById(R.id.lv_change_classify);
		lv_change_classify.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				getIntentInfo(groupPosition, childPosition);
				return false;
			}
		});
		mListViews.add(vChange);
		return mListViews;
	}
	
	/**
	 * ViewPager的PageChangeListener(页面改变的监听器)
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		// Highlights the tab for the selected page and saves the page index in the global
		// Constants.DRAWING_FLAG.
		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				mMoveViewOne.setBackgroundDrawable(getResources().getDrawable(R.color.title_color));
				mMoveViewTwo.setBackgroundDrawable(getResources().getDrawable(R.color.gray));
				mDrawTv.setTextColor(getResources().getColor(R.color.title_color));
				mDrawChangeTv.setTextColor(getResources().getColor(R.color.black));
				Constants.DRAWING_FLAG = 0;
			} else if (arg0 == 1) {
				mMoveViewOne.setBackgroundDrawable(getResources().getDrawable(R.color.gray));
				mMoveViewTwo.setBackgroundDrawable(getResources().getDrawable(R.color.title_color));
				mDrawTv.setTextColor(getResources().getColor(R.color.black));
				mDrawChangeTv.setTextColor(getResources().getColor( R.color.title_color));
				Constants.DRAWING_FLAG = 1;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	
	/**
	 * TextView点击后改变ViewPager
	 */
	private View.OnClickListener textChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the integer page index set in initData: 0 for the drawing tab, 1 for the
			// change tab.
			mViewPager.setCurrentItem((Integer) v.getTag());
			Constants.DRAWING_FLAG = (Integer) v.getTag();
		}
	};
	
	/**
	 * Handles the add-group dialog. Cancel only dismisses it. OK builds a group with a random UUID
	 * id, the trimmed name, unit Constants.MONOMER_ID and an uploaded flag of 0, stores it, then
	 * notifies key 1000 so the classify observer reloads both lists.
	 */
	private View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_cancel) {
				mAddDialog.dismiss();
			} else if (v.getId() == R.id.tv_ok) {
				mAddClassifyName = mAddClassifyEt.getText().toString().trim();
				DrawingClassify classify = new DrawingClassify();
				classify.set_id(UUID.randomUUID().toString());
				classify.setClassify_name(mAddClassifyName);
				classify.setUnit_pro_id(Constants.MONOMER_ID);
				classify.setUploaded(0);
				mUdb.insertDrawingClassify(classify);
				AppObserverUtils.notifyDataChange(1000, null, null);
				mAddDialog.dismiss();
			}
		}
	};
	
	/**
	 * groupPosition indexes mClassifies on page 0 or mClassifiesChange on page 1, and childPosition
	 * indexes that group's getChild list.
	 */
	private void getIntentInfo(final int groupPosition, final int childPosition) {
		DrawingClassify drawingClassify = new DrawingClassify();
		// Page 1 uses the change groups and any other page uses the drawing groups; the indexes
		// come from the clicked ExpandableListView.
		List<DrawingClassify> groups = (mViewPager.getCurrentItem() == 1 ? mClassifiesChange : mClassifies).get(groupPosition)
				.getChild();
		drawingClassify = groups.get(childPosition);
		String classifyId = drawingClassify.get_id();
		int drawing_number = drawingClassify.getDrawing_number();
		// In the XMXT version a group with zero drawings only shows a toast; otherwise selection
		// mode opens DrawingSelectActivity with the current selection and request code 201, and
		// other modes open DrawingActivity. The TZGL version always opens DrawingActivity, even
		// for an empty group, and any other version opens nothing.
		if (Constants.mVerEnum == VerEnum.MobileXMXT) {
			if (drawing_number == 0) {
				ToastUtil.showToast(context, "没有图纸");
				return;
			} else {
				if(interFlag==1){
					Intent intent=new Intent(context, DrawingSelectActivity.class);
					intent.putExtra("classifyId", classifyId);
					intent.putExtra("drawingsSelect", (Serializable) drawingsSelect);
					intent.putExtra("classifyName", drawingClassify.getClassify_name());
					intent.putExtra("interFlag", 2);
					// The returned selection arrives in onActivityResult with request code 201.
					startActivityForResult(intent, 201);
				}else{
					Intent intent=new Intent(context, DrawingActivity.class);
					intent.putExtra("classifyId", classifyId);
					intent.putExtra("classifyName", drawingClassify.getClassify_name());
					intent.putExtra("interFlag", 2);
					context.startActivity(intent);
				}
			}
		}else if (Constants.mVerEnum==VerEnum.MobileTZGL) {
			Intent intent=new Intent(context, DrawingActivity.class);
			intent.putExtra("classifyId", classifyId);
			intent.putExtra("classifyName", drawingClassify.getClassify_name());
			intent.putExtra("interFlag", 2);
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 201 with result 202 replaces the selection and refreshes the counter; any
		// other result keeps the old selection.
		if(requestCode==201&&resultCode==202){
			drawingsSelect=(List<Drawing>) data.getSerializableExtra("drawingsSelect");
			tv_drawing_num.setText("已选择（"+drawingsSelect.size()+"/5）张");
		}
	}

}
