/*
 * Shows the page from the "url" extra in a WebView with JavaScript, file access and zoom enabled,
 * titled by the integer "tag" extra. Both the back icon and the hardware back key step back
 * through WebView history first, and close the screen only when no history is left.
 */
package com.ixvivel.mobilewzys.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyWebViewClient;
import com.ixvivel.mobilewzys.R;

public class WebActivity extends BaseActivity {
	private WebView wv_content;
	private int mTag;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		context = this;
		init();
	}

	private void init() {
		url = getIntent().getStringExtra("url");
		// A missing tag defaults to 0.
		mTag = getIntent().getIntExtra("tag", 0);
		findView();
		setListener();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void findView() {
		wv_content = (WebView) findViewById(R.id.wv_content);
		// Tags 0, 3 and 4 choose fixed titles, and tag 3 adds the "appName" extra; any other tag
		// uses the last title.
		if (mTag == 0) {
			setTitle("行业动态");
		} else if (mTag == 3) {
			String appName = getIntent().getStringExtra("appName");
			setTitle(appName + "应用软件");
		} else if (mTag == 4) {
			setTitle("服务协议");
		}else 
			setTitle("推荐");
		WebSettings webSettings = wv_content.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// Pages always load from the network rather than the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);
		wv_content.loadUrl(url);
		wv_content.setWebViewClient(new MyWebViewClient(this, wv_content, animationLoadingDialog));
	}

	private void setListener() {
		findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wv_content.canGoBack()) {
					wv_content.goBack();
				} else {
					finish();

				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key after going back a page. After finish() the method
		// returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
			wv_content.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
