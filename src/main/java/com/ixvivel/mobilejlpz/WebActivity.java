/*
 * Shows the page given by the "url" intent extra in a WebView, with the title text chosen from the
 * "tag" extra. Back presses and taps on the title first step back through the WebView history and
 * close the activity only when there is none.
 */
package com.ixvivel.mobilejlpz;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;

public class WebActivity extends BaseActivity {

	private WebView wv_content;
	private String url;
	private TextView tv_news_title;
	private int mTag; //0-行业动态，3-应用软件，4-服务协议，其他-推荐

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_jlpz);
		init();

	}

	/**
	 * 初始化
	 */
	private void init() {
		url = getIntent().getStringExtra("url");
		// A missing "tag" defaults to 0, which selects the "行业动态" title.
		mTag = getIntent().getIntExtra("tag",0);
		findView();
		setListener();
	}

	/**
	 * 找控件
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void findView() {
		tv_news_title = (TextView) findViewById(R.id.tv_title);
		tv_news_title.setVisibility(View.VISIBLE);
		wv_content = (WebView) findViewById(R.id.wv_content);
		if (mTag == 0) {
			tv_news_title.setText("行业动态");
		}else if(mTag == 3){
			String appName = getIntent().getStringExtra("appName");
			tv_news_title.setText(appName+"应用软件");
		}else if(mTag == 4){
			// Tag 4 sets the activity title, not the title TextView's text.
			setTitle("服务协议");
		}else{
			tv_news_title.setText("推荐");
		}
		WebSettings webSettings = wv_content.getSettings();
		webSettings.setJavaScriptEnabled(true); // 支持javascript
		// JavaScript stays enabled while every kind of file access from pages is turned off.
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		wv_content.loadUrl(url);
		// Each link followed is loaded in this same WebView, so it is added to the history that
		// canGoBack and goBack use.
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		System.out.println("url = "+ url);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		tv_news_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title acts as a back button: one page back in the WebView, or close when
				// there is no history.
				if (wv_content.canGoBack()) {
					wv_content.goBack(); // goBack()表示返回WebView的上一页面
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * 重写运行返回键返回的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断按下的是否是返回键，和控件是否可以后退
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
			wv_content.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		// Back with no WebView history closes the activity; false is returned for every key not
		// handled above.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}


}
