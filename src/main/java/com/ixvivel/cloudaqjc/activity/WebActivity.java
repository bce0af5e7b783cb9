/*
 * Shows a web page from the "url" extra in a WebView. The title comes from the "tag" extra: known
 * tags get fixed titles, tags 3 and 100 build the title from extras, and any other tag shows the
 * default. Both the header back icon and the hardware back key go back in the page history first
 * and only close the screen when there is no history.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyWebViewClient;

public class WebActivity extends BaseActivity {
    private WebView wv_content;
    private int mTag;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_aqjc);
        context = this;

        init();
    }

    private void init() {
        url = getIntent().getStringExtra("url");
        // Missing tag defaults to 0, which picks the first title below.
        mTag = getIntent().getIntExtra("tag", 0);
        findView();
        setListener();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void findView() {
        wv_content = (WebView) findViewById(R.id.wv_content);

        if (mTag == 0) {
            setTitle("行业动态");
        } else if (mTag == 3) {
            // Appends a fixed suffix to the "appName" extra.
            setTitle(getIntent().getStringExtra("appName") + "应用软件");
        } else if (mTag == 4) {
            setTitle("服务协议");
        } else if (mTag == 100) {
            setTitle(getIntent().getStringExtra("name"));
        } else {
            setTitle("推荐");
        }

        WebSettings settings = wv_content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        wv_content.loadUrl(url);
        // The client is set right after loadUrl, within the same call, so it also handles the
        // first page load. It gets the loading dialog from the base activity.
        wv_content.setWebViewClient(new MyWebViewClient(this, wv_content, animationLoadingDialog));
    }

    private void setListener() {
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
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
        // Returning true consumes the back key, so the activity stays open while the page history
        // has entries.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
            wv_content.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
