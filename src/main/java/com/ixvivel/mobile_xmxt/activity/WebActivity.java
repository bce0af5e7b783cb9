/*
 * Shows a push message's web page without a title bar and offers one action button whose role
 * depends on the message. init reads the PushMessage and title from the intent extras, updates the
 * message's read and feedback state in the local database, and sets up the button. findView then
 * configures and loads the WebView, and setListener wires the back icon and the button. Load
 * errors, reported either by the page title or by the client, gather in loadError and decide on
 * page finish whether the page or the empty view shows. The button opens either a feedback screen
 * or the original check record, which is looked up in one of two local databases.
 */
package com.ixvivel.mobile_xmxt.activity;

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

import com.ixvivel.cloudaqjc.activity.CheckDetailAndAgainActivity;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudzljc.activity.CheckDetailAndAgainActivity_N;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

public class WebActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * Comes from the "title" extra and falls back to "标题" when empty.
     */
    private String mTitle;
    private View xCustomView;
    private ProgressBar mPb;
    private View empty_tv;
    private Context context;

    private UserDBOperationXMXTCommom udb;

    /**
     * The message on show; its url, id, feedback flag, push-or-back kind, module and type drive
     * the whole screen.
     */
    private PushMessage intentMessage;
    /**
     * Set by an error title or by onReceivedError and not cleared afterwards, so once true every
     * later page finish also shows the empty view.
     */
    private boolean loadError;
    private String mMsgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this call comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        udb = UserDBOperationXMXTCommom.getInstance();
        // From KitKat on, the status bar turns translucent over the content; older releases hide
        // it with full-screen mode instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_web_xmxt);
        context = this;
        init();

    }

    private void init() {
        context = this;
        // btn_tzgl_add is inherited; it starts visible as "整改", and the checks below may hide it
        // or relabel it.
        btn_tzgl_add.setVisibility(View.VISIBLE);
        btn_tzgl_add.setText("整改");
        Bundle bundle = getIntent().getExtras();
        // The launcher must pass extras holding a PushMessage under "positionMessage"; every later
        // step reads it.
        intentMessage = (PushMessage) bundle.get("positionMessage");
        mTitle = bundle.getString("title");
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "标题";
        }

        // Marks the message read (state 1) only when it carries an id.
        if (!TextUtils.isEmpty(intentMessage.getID())) {
            udb.updateMessageIsRead(intentMessage.getID(), 1);
            LogUtil.i("wtt", "intentMessage is:  " + intentMessage.toString());
        }
        // A message that needs no feedback ("0") is also set to state 2 at once.
        if (TextUtils.equals("0", intentMessage.getIsNeedFeedback())) {
            udb.updateMessageState(intentMessage.getID(), 2);
        }
        //只有自己的反馈消息才显示反馈按钮
        if (TextUtils.equals(intentMessage.getPushOrBack(), "1")) {//自己的反馈
            if (TextUtils.equals(intentMessage.getIsNeedFeedback(), "0")) {
                btn_tzgl_add.setVisibility(View.GONE);
            } else {
                btn_tzgl_add.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(intentMessage.getPushOrBack(), "2")) {//1是回执，2是原记录
            btn_tzgl_add.setVisibility(View.VISIBLE);
            btn_tzgl_add.setText("原记录");
        } else {
            btn_tzgl_add.setVisibility(View.GONE);
        }
        // findView reads mTitle and intentMessage, so it must run after both are set.
        findView();

        setListener();


    }


    @SuppressLint({"NewApi", "SetJavaScriptEnabled", "JavascriptInterface"})
    private void findView() {
        empty_tv = findViewById(R.id.empty_tv);
        mWebView = (WebView) findViewById(R.id.wv_content);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        // 关闭webview中缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持页面放大缩小功能
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Wide viewport together with overview mode lays the page out at its own width and scales
        // it to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        setTitle(mTitle);
        String msgUrl = intentMessage.getUrl();
        // Appends "&a=" and a whole number from 1 to 100: Math.random() lies in [0,1), times 100
        // plus 1 gives [1,101), and the int cast drops the fraction. The URL therefore varies
        // between opens.
        String randow = new StringBuilder()
                .append("&a=")
                .append((int) (Math.random() * (100 - 1 + 1) + 1))
                .toString();
        msgUrl = msgUrl + randow;
        LogUtil.i("wtt", "msg url is:  " + msgUrl);
        mWebView.loadUrl(msgUrl);
        // The bar is found after loadUrl but before any progress callback can run, since those
        // callbacks arrive on the main thread after findView returns.
        mPb = (ProgressBar) findViewById(R.id.pb);
        mPb.setMax(100);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Any title containing "error" in any letter case counts as a failed load, for
                // example "404 Error".
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }

            public void onProgressChanged(WebView view, int newProgress) {
                mPb.setProgress(newProgress);
                // Hidden at 100 and never shown again here, so later loads in this activity run
                // without a visible bar.
                if (newProgress == 100) {
                    mPb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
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
                // Chooses between the page and the empty view from the loadError value collected
                // during the load.
                if (!loadError) {
                    empty_tv.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    empty_tv.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // onPageFinished still follows an error, and there the flag switches the screen to
                // the empty view.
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
        // pauseTimers and resumeTimers act on all WebViews in the process, so they are paired
        // across onPause and onResume.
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
        // A blank page is loaded first to stop the page's scripts. The clients are cleared so no
        // callback reaches the closing activity, and only then does destroy release the WebView.
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and finishes only when there is none; other
        // keys return false and are not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


    private void setListener() {
        // The title bar's back icon follows the same rule as the back key.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        btn_tzgl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Kind "1" passes the whole message to the feedback screen.
                if (TextUtils.equals(intentMessage.getPushOrBack(), "1")) {//自己的反馈
                    intent = new Intent(WebActivity.this, NewFeedBackActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("positionMessage", intentMessage);
                    intent.putExtras(bundle);
                } else if (TextUtils.equals(intentMessage.getPushOrBack(), "2")) {//原记录
                    // Kind "2" opens the stored check record: module "1" uses the aqjc database
                    // and screen, module "2" the zljc ones. Messages whose type is not "1" do
                    // nothing.
                    if (TextUtils.equals(intentMessage.getModuleType(), "1")) {//安全监察原记录
                        if (!TextUtils.equals(intentMessage.getType(), "1")) {
                            return;
                        }
                        String checkID = intentMessage.getCheckID();
                        // Looks up the local detail id for this check; an empty result means the
                        // record is not on this device, so a toast explains and nothing opens.
                        String checkIdDitailId = AqjcUserDBOperation.getInstance().getCheckDitailId(checkID);
                        if (TextUtils.isEmpty(checkIdDitailId)) {
                            Toast.makeText(context, "原记录不在此设备上，请去其他设备查看！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent = new Intent(WebActivity.this, CheckDetailAndAgainActivity.class);
                        intent.putExtra("checkResultId", checkID);
                        intent.putExtra("checkIdDetialId", checkIdDitailId);
                    } else if (TextUtils.equals(intentMessage.getModuleType(), "2")) {
                        if (!TextUtils.equals(intentMessage.getType(), "1")) {
                            return;
                        }
                        String checkID = intentMessage.getCheckID();
                        // The returned normal check id also serves as the presence test: empty
                        // means no local record.
                        String isNormal = UserDBHelperZLJC.getInstance().getNormalCheckId(checkID);
                        if (TextUtils.isEmpty(isNormal)) {
                            Toast.makeText(context, "原记录不在此设备上，请去其他设备查看！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent = new Intent(WebActivity.this, CheckDetailAndAgainActivity_N.class);
                        intent.putExtra("checkResultId", checkID);
                        intent.putExtra("normalCheckId", isNormal);
                    }

                }
                // intent stays null for kinds other than "1" and "2" and for other module types,
                // so the click then does nothing.
                if (intent != null) {
                    startActivity(intent);
                }

            }
        });
    }

}
