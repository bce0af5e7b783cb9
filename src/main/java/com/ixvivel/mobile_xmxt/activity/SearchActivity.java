/*
 * Lets a user pick a search module, type a keyword and search that module's local database on a
 * background task, then open a module-specific screen for a tapped result. The module list comes
 * from the "homeModuleNum" extra. mModule holds the selected module, and a moduleNum of -1 means
 * none is chosen. mResultList is replaced wholesale by each query, by checkDb and by stateChange,
 * and is handed to the adapter through frushData each time. Before a module is selected or
 * searched, checkDb confirms its database files exist, otherwise routing to a download prompt.
 * Login, logout and project-change observers re-render through stateChange until onDestroy
 * unregisters them.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.activity.AssementActivity;
import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.ModuleAdapterListView;
import com.ixvivel.mobilejzqy.activity.NewCheckActivity;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.SearchResultAdapter;
import com.ixvivel.xmxtcommonlib.bean.FormItemBean;
import com.ixvivel.xmxtcommonlib.bean.Module;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;
import com.ixvivel.zlys.activity.NewJypActivity;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.db.SystemDBOperation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SearchActivity extends BaseActivity{

	private TextView mModuleTv;
	private EditText mContentEdt;
	/**
	 * Currently selected module; a moduleNum of -1 is the sentinel that searchData rejects with a
	 * "choose a module" message.
	 */
	private Module mModule;
	private List<Module> mQuickSearchModuleList;
	private View mNoDataView;
	/**
	 * Reassigned rather than only mutated (by queries, checkDb and stateChange), so any reference
	 * to an older list goes stale; the adapter is re-fed the current one through frushData.
	 */
	private List<SearchItem> mResultList;
	private PopupWindow mPopupWindow;
	//适配器
	private SearchResultAdapter mResultAdapter;
	/**
	 * True after the module popup opens and false after the search button is pressed; when true,
	 * checkDb clears the keyword and re-renders after switching module, so the automatic first
	 * selection in initView keeps the text.
	 */
	private boolean isResest = false;
	private RecyclerView mResultRlv;
	/**
	 * Kept as fields so onDestroy can unregister the exact instances registered here.
	 */
	private ObserverListener mLogoutObserver, mLoginObserver, mChangeProjectObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}

	private TextView mTvNoData;
	private void initView() {
		setTitle("快速查找");
		mModule=new Module();
		mModule.moduleNum=-1;
		mResultList = new ArrayList<SearchItem>();
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mModuleTv = (TextView) findViewById(R.id.tv_select_module);
		mContentEdt = (EditText) findViewById(R.id.et_content);
		mResultRlv = (RecyclerView) findViewById(R.id.lv_item);

		int homeModuleNum=getIntent().getIntExtra("homeModuleNum", 0);
		if (homeModuleNum == 101) {//质量管理
			mQuickSearchModuleList = Constants.QUICK_SEARCH_LIST_QUALITY;
		}else if(homeModuleNum == 102){//安全管理
			mQuickSearchModuleList = Constants.QUICK_SEARCH_LIST_SAFETY;
		}else {
			mQuickSearchModuleList = Constants.QUICK_SEARCH_LIST_ALL;
		}
		
		
		mModuleTv.setOnClickListener(noDoubleClickListener);
		findViewById(R.id.search_tv).setOnClickListener(noDoubleClickListener);
		mResultRlv.setLayoutManager(new LinearLayoutManager(context));

		mTvNoData.setText("当前没有查询到数据");
		mNoDataView.setVisibility(View.VISIBLE);
		// Preselects the first listed module; clickPostion runs checkDb, which may start the
		// database download flow instead of completing the selection.
		if (mQuickSearchModuleList != null && mQuickSearchModuleList.size() > 0) {
			mModule = mQuickSearchModuleList.get(0);
			mModuleTv.setText(mModule.moduleName);
			clickPostion(mModule);
		}
		
		AppObserverUtils.registerObserver(MyApplication.LOGOUT, mLogoutObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle b, Object o) {
				stateChange();
			}
		});
		AppObserverUtils.registerObserver(MyApplication.LOGIN, mLoginObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle b, Object o) {
				stateChange();
			}
		});
		//AQJC更新观察者
		AppObserverUtils.registerObserver(MyApplication.CHANGE_PROJECT, mChangeProjectObserver = new ObserverListener() {
			@Override
			public void notifyChange(Bundle b, Object o) {
				stateChange();
			}
		});
		//添加适配器
		mResultAdapter = new SearchResultAdapter(mResultList, context, "");
		mResultRlv.setAdapter(mResultAdapter);
		//item点击事件
		mResultAdapter.setOnSearchItemClicklistener(new SearchResultAdapter.OnSearchItemClicklistener() {
			@Override
			public void onItemClick(SearchItem searchItem) {
				clickResult(searchItem);
			}
		});
	}
	//子条目点击跳转
	protected void clickResult(SearchItem searchItem) {
		// Each branch casts getObject() to the type that the matching query in searchData produces
		// for that moduleNum; a result from another module would throw ClassCastException.
		int moduleNum = searchItem.getModuleNum();
		if (moduleNum == 3) {
			//进场取样
			MaterialStandard material= (MaterialStandard) searchItem.getObject();
			Log.i("wtt",material.toString());
			Intent intent=new Intent(context,NewCheckActivity.class);
			intent.putExtra("materialName", material.getMaterial_name());
			intent.putExtra("test_period", material.getTest_period());
			intent.putExtra("project_id", Constants.PROJECT_ID);
			intent.putExtra("material_id", material.get_id());
			context.startActivity(intent);
		} else if (moduleNum == 4) {
			//质量验收
			JypInfo.SubJypInfo jyi= (JypInfo.SubJypInfo) searchItem.getObject();
			Log.i("wtt","质量验收jyp"+jyi.toString());
			// Opens the entry screen only when the system database has items for this id;
			// otherwise it shows a toast and stays here.
			if (SystemDBOperation.getInstance().hasItems(jyi.getId())){
				Intent intent=new Intent(context,NewJypActivity.class);
				intent.putExtra("checkTypeId", Integer.valueOf(jyi.getCheckTypeid()));
				intent.putExtra("jypId", jyi.getId());
				intent.putExtra("itemId", jyi.getJypid());
				context.startActivity(intent);
			}else{
				ToastUtil.showToast(context,"该检验批下面没有条目！");
			}
			
		}else if(moduleNum==6){
			//安全检查
			Intent intent=null;
			// The module function number picks the target: 0 is an item-content detail opened in a
			// new-check screen, and 1 is a check item opened in an assessment screen.
			int funcNum = searchItem.getModuleFunctionNum();
			if (funcNum == 0) {
				B_T_ItemContent_Detail b_content=(B_T_ItemContent_Detail) searchItem.getObject();

				intent=new Intent(context,com.ixvivel.cloudaqjc.activity.NewCheckActivity.class);
				intent.putExtra("flag", 0);
				intent.putExtra("checkDate", TimeUtil.getStringDateShort());
				intent.putExtra("itemContentDetailId", b_content.getId());
				intent.putExtra("itemContentId", b_content.getPid());
				intent.putExtra("fbfxName", searchItem.getCatalog());
				try {
					// The article is stored as bytes and decoded as GBK; if that charset is
					// unsupported, the extra is left out and the screen still opens.
					String article=new String(b_content.getArticle(),"GBK");
					intent.putExtra("article",article);
					Log.i("article",article);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (funcNum == 1) {
				//获取对象
				B_T_CheckItem b_CheckItem= (B_T_CheckItem) searchItem.getObject();
				//创建意图
				intent=new Intent(context,AssementActivity.class);
				intent.putExtra("itemId", b_CheckItem.getId());
				intent.putExtra("name", b_CheckItem.getItemName());
				intent.putExtra("projectId", Constants.PROJECT_ID);
				// A new score-check row keyed by a random UUID is written before startActivity, so
				// the row exists even if the launch below fails, and every tap creates a fresh
				// one.
				String scoreCheckId = UUID.randomUUID().toString();
				AqjcUserDBOperation.getInstance().insertListScoreCheck(scoreCheckId, Constants.PROJECT_ID);
				intent.putExtra("scoreCheckId", scoreCheckId);
			}
			// Any failure to launch is caught here, shown as a toast, and ends the method.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "新建模块请联系开发商");
				return;
			}
		}else if (moduleNum == 7) {
				// Modules 7 and 8 both open the common form screen in add mode, with the table id
				// and name from the bean and a rule id chosen by Constants.isGd.
				FormItemBean bean = (FormItemBean) searchItem.getObject();
			Intent intent = new Intent(context, CommonFormViewActivity.class);
			intent.putExtra("intent_from", CommonFormViewActivity.FLAG_ADD);
			intent.putExtra("TableId", bean.TableID);
			intent.putExtra("TableName", bean.TableName);
			intent.putExtra("RULEID", Constants.isGd ? "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16" : "6A4E33E2-072F-495E-B99D-675BD0F2725D");//与模块入口相同的规则表ID
			context.startActivity(intent);
		}else if (moduleNum == 8) {
			FormItemBean bean = (FormItemBean) searchItem.getObject();
			Intent intent = new Intent(context, CommonFormViewActivity.class);
			intent.putExtra("intent_from", CommonFormViewActivity.FLAG_ADD);
			intent.putExtra("TableId", bean.TableID);
			intent.putExtra("TableName", bean.TableName);
			intent.putExtra("RULEID", Constants.isGd ? "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16" : "6A4E33E2-072F-495E-B99D-675BD0F2725D");//与模块入口相同的规则表ID
				context.startActivity(intent);
			}
	}

//重写onDestroy
	@Override
	protected void onDestroy() {
		// Must run before super.onDestroy so the callbacks stop reaching a destroyed activity's
		// views.
		AppObserverUtils.unregisterObserver(MyApplication.LOGOUT, mLogoutObserver);
		AppObserverUtils.unregisterObserver(MyApplication.LOGIN, mLoginObserver);
		AppObserverUtils.unregisterObserver(MyApplication.CHANGE_PROJECT, mChangeProjectObserver);
		super.onDestroy();
	}
	
	//状态改变时
	protected void stateChange() {
		// When no user is logged in, resets the selection to the -1 sentinel and clears the list,
		// module label and keyword; in every case it then redraws the no-data view and adapter
		// from whatever mResultList now holds, using the trimmed keyword.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			mModule=new Module();
			mModule.moduleNum=-1;
			mResultList = new ArrayList<SearchItem>();
			mModuleTv.setText("");
			mContentEdt.setText("");
		}
		if (mResultList!=null) {
			if (mResultList.size() > 0) {
				mNoDataView.setVisibility(View.GONE);
			} else {
				mTvNoData.setText("当前没有查询到数据");
				mNoDataView.setVisibility(View.VISIBLE);
			}
			if (mResultAdapter == null) {
				mResultAdapter = new SearchResultAdapter(mResultList, context,mContentEdt.getText().toString().trim());
				mResultRlv.setAdapter(mResultAdapter);
			} else {
				mResultAdapter.frushData(mResultList,mContentEdt.getText().toString().trim());
			}
		}
	}
	//查询数据
	private void searchData() {
		// A missing database aborts the search and starts the download flow. Old results are then
		// cleared before validation, so they vanish even when a check below fails.
		if (!checkDb(mModule)) {
			return;
		}
		mResultList.clear();
		if (mResultAdapter == null) {
			mResultAdapter = new SearchResultAdapter(mResultList, context, "");
			mResultRlv.setAdapter(mResultAdapter);
		} else {
			mResultAdapter.frushData(mResultList, "");
		}
		
		// Captured as finals for the task, so edits to the input or module while the query runs do
		// not change what is searched.
		final int moduleNum = mModule.moduleNum;
		final String content = mContentEdt.getText().toString().trim();
		// Checks run in a fixed order (login, project, module, keyword), and each one stops at the
		// first failure with a toast and a no-data message.
		if(TextUtils.isEmpty(Constants.USER_ID)){
			ToastUtil.showToast(context, "请先登录");
			mTvNoData.setText("请先登录");
			mNoDataView.setVisibility(View.VISIBLE);
			return;
		}
		if(TextUtils.isEmpty(Constants.PROJECT_ID)){
			ToastUtil.showToast(context, "请先选择工程");
			mTvNoData.setText("请先选择工程");
			mNoDataView.setVisibility(View.VISIBLE);
			return;
		}
		if (moduleNum==-1) {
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
				mResultList.clear();
				showConnectionProgress();
			};

			@Override
			protected Void doInBackground(Void... params) {
				// Each query receives mResultList and returns the list that replaces it;
				// onPostExecute then reads the field. For example, moduleNum 4 with "abc" fills it
				// from getSearchJyp.
				if (moduleNum==3) {
					mResultList=com.ixvivel.mobilejzqy.db.SystemDBOperation.getInstance().getSearchMaterialStandard(mResultList, content,moduleNum);
				}else if (moduleNum==4) {
					mResultList=SystemDBOperation.getInstance().getSearchJyp(mResultList, content, moduleNum);
				}else if (moduleNum== 6) {
					// Projects whose area id equals "110000" are searched with database instance
					// DB383_RCJC; all others use DB592.
					if (TextUtils.equals("110000",AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID))) {
						mResultList=AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383_RCJC).getSearchaqjc(mResultList, content, moduleNum,0);
					}else {
						mResultList=AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592).getSearchaqjc(mResultList, content, moduleNum,0);
					}
				}else if (moduleNum==7) {
					//工地信息索引跟管理
					mResultList = GdjtFormDBOperation.getInstance().getSearch_GD_xxsy_sgjl_item(mResultList,content, moduleNum);
				}else if (moduleNum==8) {
					//工地信息索引跟管理
					mResultList = GdjtFormDBOperation.getInstance().getSearch_GD_xxsy_sgjl_item(mResultList,content, moduleNum);
				}else {
					// An unrecognised moduleNum leaves an empty list, so onPostExecute shows the
					// no-data text.
					ToastUtil.showToast(context, "新增模块,请联系开发人员");
					mResultList = new ArrayList<SearchItem>();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread: it hides the progress indicator, shows the no-data string
				// from resources when the list is empty, and passes the keyword to the adapter
				// along with the results.
				closeConnectionProgress();
				Log.i("wtt",mResultList.toString());
				if (mResultList!=null) {
					if (mResultList.size() > 0) {
						mNoDataView.setVisibility(View.GONE);
					} else {
						mTvNoData.setText(getResources().getString(R.string.no_data_search_item));
						mNoDataView.setVisibility(View.VISIBLE);
					}
					if (mResultAdapter == null) {
						mResultAdapter = new SearchResultAdapter(mResultList, context, content);
						mResultRlv.setAdapter(mResultAdapter);
					} else {
						mResultAdapter.frushData(mResultList, content);
					}
				}
			}

		}.execute();
	}

	/**
	 * Shared by the module label and the search button, and branches on the clicked view's id.
	 */
	private NoDoubleClickListener noDoubleClickListener=new NoDoubleClickListener() {
		
		@Override
		public void onNoDoubleClick(View v) {
			if (v.getId()==R.id.tv_select_module) {
				if (mQuickSearchModuleList != null && mQuickSearchModuleList.size() > 0) {
					showModulePop();
				} else {
					showShortToast("当前暂无可查询模块");
				}
			}else if (v.getId()==R.id.search_tv) {
				isResest = false;
				searchData();
			}
		}
	}; 
	
	/**
	 * 模块选择弹框
	 */
	private void showModulePop() {
		// Marks that a selection made from this popup should reset the keyword through checkDb.
		isResest = true;
		// Dims the window behind the popup to half opacity; the dismiss listener restores it to 1.
		PhoneUtil.setBackgroundAlpha(context,0.5f);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_flow_section_listview, null);
		ListView flowSectionRcv = (ListView) view.findViewById(R.id.flow_section_rcv);
		// The adapter receives the current moduleNum together with the list.
		ModuleAdapterListView moduleAdapter = new ModuleAdapterListView(context, mQuickSearchModuleList, mModule.moduleNum);
		flowSectionRcv.setAdapter(moduleAdapter);

		// The popup matches the module label's width and drops below it; being focusable and
		// outside-touchable with a non-null background lets a touch outside dismiss it.
		mPopupWindow = new PopupWindow(view, mModuleTv.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(mModuleTv);

		moduleAdapter.setOnModuleSelectListener(new ModuleAdapterListView.OnModuleSelectListener() {
			@Override
			public void onSelect(Module module) {
				clickPostion(module);
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				PhoneUtil.setBackgroundAlpha(context,1f);
			}
		});
	}
	
	/**
	 * Requires both a user and a project. A module with an empty activityAction only shows an
	 * "under construction" toast and is not selected; otherwise checkDb performs the selection or
	 * starts the download flow.
	 */
	private void clickPostion(Module module) {
		if(TextUtils.isEmpty(Constants.USER_ID)){
			Toast.makeText(context, "您还没有登录", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(Constants.PROJECT_ID)){
			Toast.makeText(context, "请先选择工程", Toast.LENGTH_SHORT).show();
			return;
		}
			if (module.activityAction.length() > 0) {
				boolean is = checkDb(module);
				if (!is) {
					return;
				}
			} else {//正在建设
				ToastUtil.showToast(context, "模块正在建设中，敬请期待！");
			}
	}
	
	/**
	 * With no user logged in, returns true without changing the selection. Otherwise FileUtil
	 * lists this module's database files missing from the database path: if any are missing it
	 * starts the download flow and returns false. If none are, it records the module in
	 * Constants.MODULE_TYPE, closes the popup, makes the module current and starts an empty result
	 * list.
	 */
	private boolean checkDb(Module module) {
		int moduleNum = module.moduleNum;//获取模块编号
		boolean isLogin=!TextUtils.isEmpty(Constants.USER_ID);//是否已经登陆
		if (isLogin) {
			List<Integer> modulenums = new ArrayList<Integer>();
			modulenums.add(moduleNum);
			String filesPath = FileUtil.getDBpath();//获取数据库存储路径
			List<String> needDownLoadDBs = FileUtil.getNeedDownLoadDBs(modulenums, filesPath);
			if (needDownLoadDBs != null && needDownLoadDBs.size() > 0) {
				// startDownloadActivity recomputes the missing list itself, so this copy is only
				// used as the test.
				needDownLoadDBs.clear();
				startDownloadActivity(module);
				return false;
			}
			Constants.MODULE_TYPE = module.moduleNum;
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mModule = module;
			mModuleTv.setText(mModule.moduleName);
			mResultList = new ArrayList<SearchItem>();
			// After a popup choice, for example picking module 4 whose files exist, the keyword is
			// cleared and stateChange shows the no-data view for the new empty list.
			if (isResest) {//初始化重置数据
				mContentEdt.setText("");
				stateChange();
			}
		}
		return true;
	}
	
	/**
	 * Recomputes the missing files for this module, turns them into one string with
	 * FileUtil.getDbNums, and offers the download only when that string is non-empty.
	 */
	private void startDownloadActivity(Module module) {
		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			List<Integer> modulenums = new ArrayList<Integer>();
			modulenums.add(module.moduleNum);
			List<String> needDownLoadDBs = FileUtil.getNeedDownLoadDBs(modulenums, FileUtil.getDBpath());
			if (needDownLoadDBs != null && needDownLoadDBs.size() > 0) {
				String needDownLoadDb = FileUtil.getDbNums(needDownLoadDBs);
				if (!TextUtils.isEmpty(needDownLoadDb)) {
					showDownLoadDialog(needDownLoadDb);
				}
			}
		}
	}
	
	private void showDownLoadDialog(final String dbs) {
		// Confirming opens DownLoadDbActivity with the database string as "needDownLoadDb";
		// cancelling does nothing, so the module stays unselected.
		SimpleDialog simpleDialog = new SimpleDialog(context, "温馨提示", "缺少系统数据库，是否下载？", "稍后下载", "下载", false);
		simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
			@Override
			public void onMySure() {
				Intent intent=new Intent(context,DownLoadDbActivity.class);
				intent.putExtra("needDownLoadDb", dbs);
				startActivity(intent);
			}

			@Override
			public void onMyCancle() {

			}
		});
	}
}
