/*
 * Shows a project's BIM model in an X5 web view and lets the user pick a model element, returning
 * it to the caller as the activity result. The page calls back through the myObj bridge, and every
 * step that touches views or the page goes through handler messages: 1000 when the model has
 * loaded, 1001 when confirm is tapped, and 1002 when a flow section is picked. The section list
 * read at 1000 feeds the selector, the section chosen there sets the 1002 filter, and the current
 * section is added to the 1001 result.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.commonlib.view.X5WebView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BimPointInfo;
import com.ixvivel.xmxtcommonlib.bean.BimSelection;
import com.ixvivel.xmxtcommonlib.view.PopView;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import java.util.List;

// 网页展示BIM
public class WebViewBIMActivity_ZLJC extends BaseActivity {
	
	/**
	 * Built in code rather than inflated, so it is added to llWeb here and must be detached and
	 * destroyed in onDestroy.
	 */
	private X5WebView mWebView;
	private TextView tvConfirm;
	private String mUrl;
	private String mTitle;
	private LinearLayout llWeb;
	/**
	 * Stays null until message 1000 parses the page's list; when the list is non-empty, index 0
	 * holds the added "全部" entry with an empty ID.
	 */
	private List<BimSelection> mBimSelectionList;
	/**
	 * The current flow section; an empty ID means the whole model and leads 1002 to call
	 * showAllElements instead of filtering.
	 */
	private BimSelection mSelectSelection;
	private PopupWindow popupWindow;
	private String mElementId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_zljc_bim);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// 默认隐藏软键盘，弹出时调整布局大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mUrl = getIntent().getStringExtra("url");
		mTitle = getIntent().getStringExtra("title");
		
		mTitle = "BIM模型";
		// The current project ID is appended straight after "ProjectID=", so it becomes that query
		// parameter's value.
		mUrl = ServerConst.getNewFullURL("/ZHGD/BIM/ProBIMShow.html?ProjectID=") + Constants.PROJECT_ID;
		findView();
		
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void findView() {
		setTitle(mTitle);
		
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		llWeb = (LinearLayout) findViewById(R.id.ll_web);
		mWebView = new X5WebView(this);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llWeb.addView(mWebView);
		
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Message 1001 asks the page for the selected elements and then finishes with the
				// result.
				handler.sendEmptyMessage(1001);
			}
		});
		
		WebSettings settings = mWebView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		
		// 允许JavaScript自动打开窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// 暴露 java对象 myObj 给js，供js回调
		mWebView.addJavascriptInterface(new JavaScriptObject(context), "myObj");
		
		settings.setGeolocationEnabled(true);
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		// 设置缓存路径
		settings.setAppCachePath(getDir("appcache", 0).getPath());
		settings.setDatabasePath(getDir("databases", 0).getPath());
		settings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		long time = System.currentTimeMillis();
		TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
		// createInstance has to run before getInstance on the next line can return the manager.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();

		// Nothing more happens until the page calls finishLoadCallBackAndroid, which shows the
		// confirm button and loads the sections.
		mWebView.loadUrl(mUrl);
		
		// 切换流水段
		tv_current_project.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is kept in a field so the item listener below can dismiss it.
				popupWindow = PopView.showBimSelectionPop(context, tv_current_project, mBimSelectionList, 
						new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// position indexes mBimSelectionList directly, so 0 picks the "全部" entry
						// with its empty ID.
						mSelectSelection = mBimSelectionList.get(position);
						tv_current_project.setText(mSelectSelection.getName());
						
						popupWindow.dismiss();
						// Sent after mSelectSelection is set, so the 1002 case always reads the
						// section just chosen.
						handler.sendEmptyMessage(1002);
					}
					
				});
			}
		});
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history; only when no history is left does the
		// activity finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back after finish() and every other key fall through to false.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detached from its parent before destroy() so the layout holds no reference to a
		// destroyed view.
		llWeb.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
	}
	
	class JavaScriptObject{
		Context mContxt;
		
		public JavaScriptObject(Context mContxt) {
			super();
			this.mContxt = mContxt;
		}

		//BIM加载完毕
		@JavascriptInterface
		public void finishLoadCallBackAndroid(){
			LogUtil.i("wtt", "BIM加载完毕");
			// The handler was created on the activity's thread, so the view changes for message
			// 1000 run there and not on the thread that called the bridge.
			handler.sendEmptyMessage(1000);
		}
		
		//点击构件id
		@JavascriptInterface
		public void selectCallBackAndroid(String[] data){
			// Joins the IDs with commas: ["a","b","c"] gives "a,b,c" and an empty array leaves "".
			String elementId = "";
			for (int i = 0; i < data.length; i++) {
				if(i == 0){
					elementId = data[i];
				}else {
					elementId += "," + data[i];
				}
			}
			mElementId = elementId;
			LogUtil.i("wtt", "点击构件id为："+elementId);
		}
		
	};
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000://BIM加载完毕
				tvConfirm.setVisibility(View.VISIBLE);
				// A property expression, not a call, so the callback receives the value of
				// SectionList as JSON text.
				String funcStr = "JKYBimExt." + "SectionList";
				LogUtil.i("wtt", "调用获取流水段方法："+funcStr);
				
				mWebView.evaluateJavascript(funcStr, new ValueCallback<String>() {
					
					@Override
					public void onReceiveValue(String data) {
						LogUtil.i("wtt", "流水段数据为："+data);
						
						mBimSelectionList = JsonTools.jsonToLinkedList(data, BimSelection.class);
						LogUtil.i("wtt", "解析后bimSelectionList："+mBimSelectionList);
						
						// The selector is only made visible for a non-empty list; in that case the
						// new "全部" entry becomes both index 0 and the current section.
						if(mBimSelectionList != null && mBimSelectionList.size() > 0){
							mSelectSelection = new BimSelection();
							mSelectSelection.setID("");
							mSelectSelection.setName("全部");
							mBimSelectionList.add(0, mSelectSelection);
							
							ll_current_project_container.setVisibility(View.VISIBLE);
							tv_current_project.setVisibility(View.VISIBLE);
							tv_current_project.setText(mSelectSelection.getName());
						}
					}
				});
				break;
				
			case 1001://获取选定构件的id
				String getSelectId = "JKYBimExt." + "getSelectedElements()";
				LogUtil.i("wtt", "调用获取空间id方法："+getSelectId);
				
				mWebView.evaluateJavascript(getSelectId, new ValueCallback<String>() {
					
					@Override
					public void onReceiveValue(String data) {
						LogUtil.i("wtt", "所选控件id为："+data);
						List<BimPointInfo> listBimPointInfo = JsonTools.jsonToArrayList(data, BimPointInfo.class);
						LogUtil.i("wtt", "解析后bimPointInfoList："+listBimPointInfo);

						Intent mIntent = new Intent();
						
						// Only the first parsed element is used; if nothing parses, the intent has
						// no extras but the activity still finishes with code 200.
						if(listBimPointInfo != null && !listBimPointInfo.isEmpty() && listBimPointInfo.get(0) != null){
							mIntent.putExtra("ids", listBimPointInfo.get(0).getID());
							mIntent.putExtra("bimName", listBimPointInfo.get(0).getFamilyName());
							if(mSelectSelection != null){
								mIntent.putExtra("flowSectionId", mSelectSelection.getID());
								mIntent.putExtra("flowSectionName", mSelectSelection.getName());
							}
						}
						setResult(200, mIntent);
						finish();
					}
				});
				break;
				
			case 1002:
				// An empty ID marks the "全部" entry, so the whole model is shown again.
				if(TextUtils.isEmpty(mSelectSelection.getID())){
					String functionShowAll = "JKYBimExt." + "showAllElements()";
					LogUtil.i("wtt", "调用显示所有的方法："+functionShowAll);
					
					mWebView.evaluateJavascript(functionShowAll, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							LogUtil.i("wtt", "所有的方法回调："+value);
						}
					});
				}else{
					// The ID is wrapped in single quotes as a JS string: ID 12 gives
					// JKYBimExt.showElementBySection('12').
					String functionSection = "JKYBimExt.showElementBySection('" + mSelectSelection.getID() + "')";
					LogUtil.i("wtt", "调用设置流水段方法："+functionSection);
					
					mWebView.evaluateJavascript(functionSection, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							LogUtil.i("wtt", "流水段方法回调："+value);
						}
					});
				}
				break;

			default:
				break;
			}
		}
	};
}
