/*
 * Shows the project's BIM model page in an X5 WebView and passes element selections between the
 * page and the app. The page calls back through the "myObj" JavaScript interface. A selection
 * stores the last picked id and then asks the page for its selected elements, as the first button
 * also does, by sending handler message 1001. The reply adds the stored id, marked "合格", to a list
 * and sends the whole list back as message 1000, which shows every mark on the model. The second
 * button focuses the stored element.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.view.X5WebView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BimPoint;
import com.ixvivel.xmxtcommonlib.bean.BimPointInfo;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import java.util.ArrayList;
import java.util.List;

public class WebViewBIMActivity extends BaseActivity {
    @BindView(R.id.btnGetSelectedElements)
    Button btnGetSelectedElements;
    @BindView(R.id.btnShowElementMessage)
    Button btnShowElementMessage;

    private X5WebView mWebView;
    private String mTitle;
    private String mUrl;
    /**
     * Holds the element id last picked on the model; it starts empty, so pressing the focus button
     * before any pick passes ''.
     */
    private String mElementId = "";
    /**
     * Gains one entry on every selected-elements reply and is not cleared, so an element picked
     * twice appears twice.
     */
    private List<BimPoint> mBimPointList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_bim);
        ButterKnife.bind(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mTitle = "BIM模型";
        // The page address is the server base path followed by Constants.PROJECT_ID as the
        // ProjectID query value.
        mUrl = ServerConst.getNewFullURL("/ZHGD/BIM/ProBIMShow.html?ProjectID=") + Constants.PROJECT_ID;
        findView();
    }


    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void findView() {
        setTitle(mTitle);
        mWebView = (X5WebView) findViewById(R.id.wv_content);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);// 设置允许访问文件数据
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持页面放大缩小功能
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");


        // Exposes JavaScriptObject to the page as myObj, where only its @JavascriptInterface
        // methods can be called; it is registered before loadUrl so the first load can see it.
        mWebView.addJavascriptInterface(new JavaScriptObject(context), "myObj");

        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no app-level cap on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        long timeOne = System.currentTimeMillis();
        long timeTwo = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: " + (timeTwo - timeOne));
        // createInstance must come before getInstance, which throws otherwise; sync then writes
        // cookies out before the page loads.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        //创建web页面
        mWebView.loadUrl(mUrl);

    }

    @OnClick({R.id.btnGetSelectedElements, R.id.btnShowElementMessage})
    public void onViewClicked(View view) {
        String msg = "";
        switch (view.getId()) {
            case R.id.btnGetSelectedElements:
                getPointInfo();
                break;
            case R.id.btnShowElementMessage:
                // For a picked id c, this builds JKYBimExt.showElementMessage('c','测试'); the
                // callback only logs.
                msg = "JKYBimExt.showElementMessage('" + mElementId + "','测试')";
                LogUtil.i("wtt", "调用聚焦方法：" + msg);
                mWebView.evaluateJavascript(msg, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        LogUtil.i("wtt", "聚焦控件id回调：" + mElementId);
                    }
                });
                break;
        }
    }


    /**
     * Bridge for the page's callbacks; its work is routed through handler so that calls back into
     * the WebView run on the handler's thread.
     */
    class JavaScriptObject {
        Context mContext;

        public JavaScriptObject(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * 首次完成加载
         */
        @JavascriptInterface
        public void finishLoadCallBackAndroid() {
            LogUtil.i("wtt", "BIM加载完毕");
        }

        /**
         * 选中某一构件后的回调
         *
         * @param ids 该点击位置下所有构建id
         */
        @JavascriptInterface
        public void selectCallBackAndroid(String[] ids) {
            String clickId = "";
            // Keeps the last of the ids under the click, so ["a","b","c"] gives "c", while null or
            // empty gives "".
            if (ids != null && ids.length > 0) {
                clickId = ids[ids.length - 1];
            }
            // Written from the bridge and read later by the focus button and showAllPoint.
            mElementId = clickId;
            Toast.makeText(mContext, clickId, Toast.LENGTH_LONG).show();
            LogUtil.i("wtt", "点击构件id为：" + clickId);
            getPointInfo();//选中一个点后，回去到该点的相关信息

        }

    }

    /**
     * 获取该点位已选点的id
     */
    private void getPointInfo() {
        // Message 1001 asks the page for its selected elements, and the reply then triggers
        // showAllPoint.
        handler.sendEmptyMessage(1001);
    }

    /**
     * 将当前选中的构件以“合格”标注加入列表，并在模型中显示所有标注
     */
    private void showAllPoint() {
        // Uses the stored id as it stands, even when it is still empty.
        BimPoint bimPoint = new BimPoint();
        bimPoint.setId(mElementId);
        bimPoint.setMsg("合格");
        mBimPointList.add(bimPoint);
        // The JSON array is placed directly into the script as the argument of showElementsMessage
        // in message 1000.
        String msg = JsonTools.toJsonString(mBimPointList);
        LogUtil.i("wtt", "构件数组json为：" + msg);
        Message message = new Message();
        message.what = 1000;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so both cases
     * run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    String msgStr = "JKYBimExt.showElementsMessage(" + (String) msg.obj + ")";
                    LogUtil.i("wtt", "调用显示多个标注的方法：" + msgStr);
                    mWebView.evaluateJavascript(msgStr, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            LogUtil.i("wtt", "调用显示多个标注的方法");

                        }
                    });
                    break;
                case 1001:
                    final String msgStr1 = "JKYBimExt." + "getSelectedElements()";
                    LogUtil.i("wtt", "调用获取空间id方法：" + msgStr1);
                    mWebView.evaluateJavascript(msgStr1, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String msg) {
                            LogUtil.i("wtt", "所选控件id为：" + msg);
                            // The parsed reply is only logged; showAllPoint then adds mElementId,
                            // not the ids in this reply.
                            List<BimPointInfo> bimPointInfoList = (List<BimPointInfo>) JsonTools.jsonToArrayList(msg, BimPointInfo.class);
                            LogUtil.i("wtt", "解析后bimPointInfoList：" + bimPointInfoList.toString());
                            showAllPoint();
                        }
                    });
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView can be released with the activity.
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
