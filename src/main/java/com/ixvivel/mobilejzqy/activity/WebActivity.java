/*
 * Shows the page named by the "url" extra in a WebView, with the header text chosen by the "tag"
 * extra. init reads both extras before findView uses them, and only then does setListener wire the
 * return icon. Both the return icon and the back key step back through WebView history first, and
 * close the screen only when no history is left.
 */
package com.ixvivel.mobilejzqy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.molilejzqy.R;

public class WebActivity extends BaseActivity {
	private WebView wv_content;
	private String url;
	private TextView tv_news_title;
	private ImageView iv_return;
	private View mTitleBarView;
	private Context context;
	private int mTag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_jzqy);
		context = this;
		init();

	}

	private void init() {
		context = this;
		url = getIntent().getStringExtra("url");
		mTag = getIntent().getIntExtra("tag",0);
		findView();
		setListener();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void findView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_news_title = (TextView) findViewById(R.id.tv_advanced_search);
		iv_return.setVisibility(View.VISIBLE);
		tv_news_title.setVisibility(View.VISIBLE);
		wv_content = (WebView) findViewById(R.id.wv_content);
		// Tag 3 appends a fixed suffix to the "appName" extra. A missing "tag" extra reads as 0,
		// and tags other than 0 and 3 fall to the default title.
		switch (mTag){
			case 0:
				tv_news_title.setText("行业动态");
				break;
			case 3:
				String name = getIntent().getStringExtra("appName");
				tv_news_title.setText(name+"应用软件");
				break;
			default:
				tv_news_title.setText("推荐");
				break;
		}
		WebSettings webSettings = wv_content.getSettings();
		// 设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		// 设置支持访问文件
		webSettings.setAllowFileAccess(true);

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		wv_content.loadUrl(url);

		// Returning true after loading the URL here keeps links clicked inside the page in this
		// WebView instead of handing them to another app.
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		System.out.println("url = "+url);
		mTitleBarView = findViewById(R.id.ry_base_widget_title_bar);
		// Below API 19 the title bar is given a fixed height of 47 dp; on 19 and above its layout
		// is left as inflated.
		if (Build.VERSION.SDK_INT >= 19) {
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 47));
			mTitleBarView.setLayoutParams(params);
		}
	}

	private void setListener() {
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wv_content.canGoBack()) {
					wv_content.goBack(); // goBack()表示返回WebView的上一页面
				} else {
					finish();
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) { // 表示按返回键时的操作
			wv_content.goBack(); // 后退
			return true; // 已处理
		}
		// With no history left, back closes the screen and returns false instead of calling the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
