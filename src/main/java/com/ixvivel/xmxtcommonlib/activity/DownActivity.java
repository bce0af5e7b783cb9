/*
 * Opens the app-store web page of another module in a WebView, chosen by the "tagnew" intent
 * extra. Each known tag loads the page for the package with the matching suffix, and an
 * unrecognized tag loads nothing. JavaScript is enabled on the view once the load call has been
 * made.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.R;

/**
 * 功能：下载最新的模块  跳转到应用宝web页面
 */
public class DownActivity extends BaseActivity {
/**
 * The view showing the store page; it is looked up in setViews.
 */
private WebView webView;
    private String appTag;
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down);
        // setViews must run first, because the tag check below loads into webView.
        setViews();
        appTag = getIntent().getStringExtra("tagnew");
        if (appTag.equals("mobilecloudzljc")){
            webView.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvivel.mobilecloudzljc");
        }else if (appTag.equals("mobilexcsy")){
            webView.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvivel.mobilexcsy");
        }else if (appTag.equals("mobilesgjl")){
            webView.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvivel.mobilesgjl");
        }else if (appTag.equals("mobilefhyslib")){
            webView.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvivel.mobilefhyslib");
        }else if (appTag.equals("cloudaqjc")){
            webView.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvivel.cloudaqjc");
        }
        else if (appTag.equals("mobile_xmxt")){
            webView.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvivel.mobile_xmxt");
        }
        else if (appTag.equals("mobilecloudzljc")){
            webView.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvivel.mobilecloudzljc");
        }
        else if (appTag.equals("mobilejlpz")){
            webView.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvivel.mobilejlpz");
        }
        else if (appTag.equals("molilejzqy")){
            webView.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvivel.molilejzqy");
        }else if (appTag.equals("zlys")){
            webView.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvivel.zlys");
        }
        setSetttings();

    }

    /**
     * Turns on JavaScript for the view; it runs after loadUrl, on the same WebView.
     */
    private void setSetttings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
    }

    private void setViews() {
        // The title comes from a string resource.
        setTitle(getResources().getString(R.string.down_load));
        webView = (WebView) findViewById(R.id.webViewss);
    }
}
