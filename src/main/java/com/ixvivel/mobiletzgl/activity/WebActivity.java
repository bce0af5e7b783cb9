/*
 * Shows a web page in a WebView, taking the URL from the launching Intent's "url" extra and
 * choosing the title from its "tag" extra, plus "appName" when tag is 3. JavaScript is on, file
 * access is off and caching is bypassed. Links open inside the same WebView, and both the hardware
 * back key and the back icon step back through its history before closing the screen.
 */
package com.ixvivel.mobiletzgl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobiletzgl.R;

public class WebActivity extends BaseActivity {
    private String url;
    private Context context;
    
    private WebView wv_content;
    private int mTag;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        context = this;
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        context = this;
        url = getIntent().getStringExtra("url");
        // A missing tag defaults to 0, which selects the "行业动态" title.
        mTag = getIntent().getIntExtra("tag", 0);
        findView();
    }

    /**
     * 初始化控件
     */
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void findView() {
    	wv_content = (WebView) findViewById(R.id.wv_content);
    	// Only tags 0, 3 and 4 have their own titles; any other value, such as 1 or 2, shows "推荐".
    	if (mTag == 0) {
			setTitle("行业动态");
		}else if (mTag == 3) {
			setTitle(getIntent().getStringExtra("appName")+"应用软件");
		}else if (mTag == 4) {
			setTitle("服务协议");
		}else{
			setTitle("推荐");
		}
    	WebSettings webSettings = wv_content.getSettings();
    	webSettings.setJavaScriptEnabled(true);//支持js
    	webSettings.setAllowFileAccess(false);
    	webSettings.setAllowFileAccessFromFileURLs(false);
    	webSettings.setAllowUniversalAccessFromFileURLs(false);
    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不走缓存
    	webSettings.setSupportZoom(true);//支持缩放
    	webSettings.setBuiltInZoomControls(true);//是否可以缩放
    	webSettings.setDisplayZoomControls(false);//隐藏WebView构建的控制
    	wv_content.loadUrl(url);
    	wv_content.setWebViewClient(new WebViewClient() {
			@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		view.loadUrl(url);
        		return true;
        	}
		});
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true consumes the key when the WebView can go back. With no history the screen
    	// finishes, and false is still returned.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {  
    		wv_content.goBack();
    		return true;
    	}else if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
		}
    	return false;
    }
    
    @Override
    public void onClick(View v) {
    	if (v.getId() == R.id.iv_common_back) {
    		if (wv_content.canGoBack()) {
				wv_content.goBack();
				return;
			}else{
				finish();
			}
    	}
    	// Clicks on other views fall through to BaseActivity. The back icon without history
    	// finishes and then also reaches this call.
    	super.onClick(v);
    }
}
