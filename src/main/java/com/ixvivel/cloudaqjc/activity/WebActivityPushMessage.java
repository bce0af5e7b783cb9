/*
 * Shows the web page behind a tapped push message and drives the follow-up action for it. onCreate
 * sets up the window, then init reads the PushMessage and title from the intent, updates the
 * message's read flag and state in the local database, and configures the action button. findView
 * then sets up and loads the WebView, and setListener wires the buttons. The loadError flag is
 * shared by the two web clients: the WebChromeClient and the onReceivedError callback set it, and
 * onPageFinished reads it to choose between the page and the empty view.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

/**
 * 项目名称：cloudaqjc
 * 类描述：消息的web加载类
 */
public class WebActivityPushMessage extends BaseActivity {

    private Context context;
    private WebView mWebView;
    private ProgressBar mPb;
    private View empty_tv;

    private View xCustomView;

    private boolean loadError;
    private String mTitle;
    private UserDBOperationXMXTCommom udb;

    private PushMessage intentMessage;

    private String mMsgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        this.context = this;
        udb = UserDBOperationXMXTCommom.getInstance();
        //透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_web_push_message);
        context = this;
        init();
    }

    private void init() {
        context = this;
		// Default state of the action button; the PushOrBack checks below may hide it or relabel
		// it.
		btn_tzgl_add.setVisibility(View.VISIBLE);
        btn_tzgl_add.setText("整改");
        // The launching intent must carry extras with a PushMessage under "positionMessage"; its
        // fields are read below without a null check.
        Bundle mBundle = getIntent().getExtras();
        intentMessage = (PushMessage) mBundle.get("positionMessage");
        mTitle = mBundle.getString("title");
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "标题";
        }
        // Opening the message marks it read (1), but only when it has an ID to match in the
        // database.
        if(!TextUtils.isEmpty(intentMessage.getID())){
            udb.updateMessageIsRead(intentMessage.getID(), 1);
        }
        // Messages that need no feedback (IsNeedFeedback "0") move straight to state 2; messages
        // that need feedback keep their state.
        if (TextUtils.equals("0",intentMessage.getIsNeedFeedback() )) {
            udb.updateMessageState(intentMessage.getID(), 2);
        }

        // Button mapping: PushOrBack "1" shows "整改" unless no feedback is needed, "2" shows "原记录",
        // and any other value, including null, hides it.
        if(TextUtils.equals(intentMessage.getPushOrBack(),"1")){
            if(TextUtils.equals(intentMessage.getIsNeedFeedback(),"0")){
                btn_tzgl_add.setVisibility(View.GONE);
            }else{
                btn_tzgl_add.setVisibility(View.VISIBLE);
            }
        }else if(TextUtils.equals(intentMessage.getPushOrBack(),"2")){
            btn_tzgl_add.setVisibility(View.VISIBLE);
            btn_tzgl_add.setText("原记录");
        }else{
            btn_tzgl_add.setVisibility(View.GONE);
        }

        // findView must follow the intent parsing above, because it reads mTitle and
        // intentMessage.
        findView();
        setListener();
    }


    @SuppressLint({"NewApi", "SetJavaScriptEnabled", "JavascriptInterface"})
    private void findView() {
        empty_tv = findViewById(R.id.empty_tv);
        mWebView = (WebView) findViewById(R.id.wv_content);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);// 设置是否支持JavaScript
        ws.setSupportZoom(false);

        // 不允许访问文件系统
        ws.setAllowFileAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        // With no cache, every load of the message page is fetched from the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        // 是否支持缩放
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);// 是否显示缩放按钮
        ws.setDisplayZoomControls(false);//是否不显示缩放按钮
        ws.setUseWideViewPort(true);// 是否适合屏幕分辨率大小
        ws.setLoadWithOverviewMode(true);// 载入览模式，载入多少都适合屏幕

        // 设置编码
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        //show title
        setTitle(mTitle);
        //WebView加载web资源
        mWebView.loadUrl(intentMessage.getUrl());
        mPb = (ProgressBar) findViewById(R.id.pb);
        mPb.setMax(100);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Any non-empty title containing "error" in any case marks the load as failed; for
                // example, "404 Error" lowers to "404 error" and matches.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPb.setProgress(newProgress);
                // The bar is hidden once progress reaches 100; the code below never makes it
                // visible again.
                if (newProgress == 100) {
                    mPb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        mWebView.setWebViewClient(new WebViewClient() {

            // Every link the page follows is loaded in this same WebView, and returning true stops
            // the system from passing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page is shown only if neither the title check nor onReceivedError has set
                // loadError; otherwise empty_tv replaces the WebView.
                if (!loadError) {
                    empty_tv.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    empty_tv.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view,
                                        int errorCode,
                                        String description,
                                        String failingUrl) {
                // This is the older four-argument error callback, and it only sets the flag that
                // onPageFinished reads.
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }
        });
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer calls act on every WebView in the process, so resume and pause are kept
        // paired.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView loads a blank page, stops, and has both clients detached before destroy, so
        // no callback reaches the views afterwards; mWebView is then nulled.
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and closes the screen only when no history is left;
        // both cases consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
    private void setListener() {
        // The title-bar back button follows the same history-first rule as the hardware back key.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    WebActivityPushMessage.this.finish();
                }
            }
        });
        //安检反馈
        btn_tzgl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no branch below builds an intent, the click does nothing.
                Intent intent = null;
                if (TextUtils.equals(intentMessage.getPushOrBack(), "1")) {
                    intent = new Intent(WebActivityPushMessage.this, NewFeedBackActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("positionMessage", intentMessage);
                    intent.putExtras(bundle);
                }else if(TextUtils.equals(intentMessage.getPushOrBack(),"2")){
                    // For "2", only moduleType "1" with type "1" has an original record to open,
                    // and it is looked up by checkID in the local database.
                    if(TextUtils.equals(intentMessage.getModuleType(),"1")&&TextUtils.equals(intentMessage.getType(),"1")){
                        String checkID = intentMessage.getCheckID();
                        String checkDitailId = AqjcUserDBOperation.getInstance().getCheckDitailId(checkID);
                        if(TextUtils.isEmpty(checkDitailId)){
                            // An empty detail id means the record isn't stored locally, so the
                            // user gets a toast and nothing is started.
                            Toast.makeText(context, "原记录不在此设备上，请去其他设备查看！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent = new Intent(WebActivityPushMessage.this, CheckDetailAndAgainActivity.class);
                        intent.putExtra("checkResultId",checkID);
                        intent.putExtra("checkIdDetialId",checkDitailId);
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }


}
