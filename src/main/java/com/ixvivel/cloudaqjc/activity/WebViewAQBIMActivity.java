/*
 * Shows a BIM model page in an X5WebView and returns the model elements the user selects to the
 * calling screen. onCreate ignores the url and title extras and loads a fixed model address.
 * findView builds the WebView and adds it to ll_web, then configures it and registers a JavaScript
 * bridge named "myObj". The page calls finishLoadCallBackAndroid when the model is ready, which
 * reveals the confirm button. Tapping confirm runs JKYBimExt.getSelectedElements() in the page and
 * finishes with result code 200, carrying the returned string under "ids".
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.commonlib.view.X5WebView;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

/**
 * 加载腾讯的WebView组件界面
 * 用于请求BIM模型
 */

public class WebViewAQBIMActivity extends BaseActivity {
    private X5WebView mWebView;

    private String mUrl, mTitle;
    private String mElementId="";
    private LinearLayout llWeb;
    private TextView tvConfirm;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_webview_aq_bim );
        getWindow().setFormat( PixelFormat.TRANSLUCENT );
        // The window resizes when the keyboard appears, and the keyboard stays hidden when the
        // screen opens.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );

        mUrl = getIntent().getStringExtra("url" );
        mTitle = getIntent().getStringExtra("title" );
        // 标题和地址使用固定值
        mTitle = "BIM模型";
        mUrl = ServerConst.getNewFullURL("/bim/ProBIMShow.html?projectId=b88df2b3-5762-4e5c-89b8-95300e14ec6b&model=5e893b82-c0ba-464c-8c1e-b5ad21dd3924");
        findView();

    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void findView() {

        setTitle(mTitle);
        tvConfirm= (TextView) findViewById(R.id.tv_confirm);
        llWeb= (LinearLayout) findViewById(R.id.ll_web);
        // The WebView is created in code rather than inflated, and it fills the ll_web container.
        mWebView=new X5WebView(WebViewAQBIMActivity.this);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llWeb.addView(mWebView);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The script's return value is stored unchanged in mElementId and sent back to the
                // caller; this overwrites anything selectCallBackAndroid stored.
                mWebView.evaluateJavascript("JKYBimExt.getSelectedElements()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtil.i("wtt","所选控件id为："+value);
                        mElementId=value;
                        Intent intent=new Intent();
                        intent.putExtra("ids",mElementId);
                        // The result code is 200 rather than RESULT_OK (-1), so callers must test
                        // for 200.
                        setResult(200,intent);
                        finish();
                    }
                });
            }
        });

        WebSettings ws = mWebView.getSettings();
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportZoom( true );
        ws.setBuiltInZoomControls( true );// 是否显示缩放按钮
        ws.setUseWideViewPort( true );// 是否适合屏幕分辨率大小
        ws.setSupportMultipleWindows( false );
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // The bridge is registered before loadUrl, so page scripts can reach "myObj" from the
        // first load.
        mWebView.addJavascriptInterface(new JavaScriptObject(context), "myObj");

        /* 启用地理定位 */
        ws.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the application cache without a size cap.
        ws.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置缓存和数据库路径
        ws.setAppCachePath(getDir("appcache", 0).getPath());
        ws.setDatabasePath(getDir("databases", 0).getPath());
        ws.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);

        long time = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: "  + (System.currentTimeMillis() - time));
        // createInstance must run before getInstance, or there is no instance to sync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Back goes through the WebView history first; with no history it finishes. Every path
        // except history navigation returns false, and super is never called.
        if( keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() ) {
            mWebView.goBack();
            return true;
        }
        if( keyCode == KeyEvent.KEYCODE_BACK ) finish();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy, because it was added to ll_web by
        // hand.
        llWeb.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject( Context c ) {
            mContxt = c;
        }

        @JavascriptInterface
        public void finishLoadCallBackAndroid() {
            LogUtil.i("wtt","BIM加载完毕");
            // The bridge calls in on its own thread; the view is changed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvConfirm.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void selectCallBackAndroid( String[] array) {
            // Joins the ids with commas and no trailing separator: ["a","b","c"] gives "a,b,c",
            // and an empty array leaves "".
            String ids="";
            for(int i=0;i<array.length;i++){
                if(i==0){
                    ids=array[i];
                }else {
                    ids+=","+array[i];
                }
            }
            mElementId=ids;
            Toast.makeText( mContxt, ids, Toast.LENGTH_LONG ).show();
            LogUtil.i("wtt","点击构件id为："+ids);
        }
    }

}
