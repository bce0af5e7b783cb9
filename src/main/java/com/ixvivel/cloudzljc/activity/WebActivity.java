/*
 * Shows a web page whose address comes from the "url" Intent extra, with a title chosen by the int
 * "tag" extra. init reads both extras, and findView sets the window flags, the title and the
 * WebView settings, then loads the page. Links clicked inside the page open in the same WebView.
 * The back key walks back through the WebView history before it closes the activity.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilecloudzljc.R;

public class WebActivity extends BaseActivity {
	private Context context;
	private String url;
	private int mTag;

	private WebView wv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		context = this;

		init();
	}

	private void init() {
		context = this;
		url = getIntent().getStringExtra("url");
		mTag = getIntent().getIntExtra("tag", 0);

		findView();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void findView() {
		// From API 19 the status bar becomes translucent; older versions go full screen instead.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		}
		wv_content = (WebView) findViewById(R.id.wv_content);
		// Tag 0 is also the default when the extra is missing. Tag 3 puts the "appName" extra in
		// front of the title, and any tag other than 0, 3 or 4 falls to the last branch.
		if (mTag == 0) {// 行业动态
			setTitle("行业动态");
		} else if (mTag == 3) {// 应用软件
			setTitle(getIntent().getStringExtra("appName") + "应用软件");
		} else if (mTag == 4) {// 服务协议
			setTitle("服务协议");
		} else {// 推荐信息
			setTitle("推荐");
		}
		WebSettings webSettings = wv_content.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 设置可以访问文件
		webSettings.setAllowFileAccess(true);

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存：

		webSettings.setSupportZoom(true);  //支持缩放，默认为true。是下面那个的前提。
		webSettings.setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放
		webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

		wv_content.loadUrl(url);

		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				view.loadUrl(url);
				return true;
			}
		});
		System.out.println("url = " + url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with page history steps back one page and consumes the key; back with no history
		// finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
			wv_content.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();// 结束当前页面
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		}
		// Every click, including the back icon, is also passed on to BaseActivity.
		super.onClick(v);
	}

}
