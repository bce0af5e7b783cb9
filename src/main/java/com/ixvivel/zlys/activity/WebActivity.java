/*
 * Shows a web page in a WebView: the url and a tag come from the intent, the tag picks the title,
 * and the page loads with JavaScript, file access and zoom enabled and caching turned off. Both
 * the on-screen back icon and the hardware back key first step back through the WebView history,
 * and they close the activity only when there is no history left.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyWebViewClient;
import com.ixvivel.zlys.R;

public class WebActivity extends BaseActivity {

    private WebView wv_content;

    private String url;
    private int mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        context = this;
        init();
    }

    private void init() {
        url = getIntent().getStringExtra("url");
        // The tag defaults to 0, so a caller that sends no tag gets the 行业动态 title.
        mTag = getIntent().getIntExtra("tag", 0);
        findView();
        setListener();
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void findView() {
        wv_content = (WebView) findViewById(R.id.wv_content);
        if (mTag == 0) {
            setTitle("行业动态");
        } else if (mTag == 3) {
            // Tag 3 builds the title from the appName extra; any tag other than 0, 3 or 4 falls
            // through to 推荐.
            setTitle(getIntent().getStringExtra("appName") + "应用软件");
        }else if (mTag == 4) {
            setTitle("服务协议");
		}else {
            setTitle("推荐");
        }
        WebSettings webSettings = wv_content.getSettings();
        webSettings.setJavaScriptEnabled(true);//是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//无缓存
        webSettings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        // Zoom still works by pinch gestures while the on-screen zoom buttons stay hidden.
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        //加载webview的清单url
        wv_content.loadUrl(url);
        // 重写WebViewClient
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
        // When there is history, the key is consumed here, so it only moves the page back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) { // 表示按返回键
            wv_content.goBack(); // 后退
            return true; // 已处理
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history, the key closes the activity directly and returns false instead of
            // passing the event to super.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }
}
