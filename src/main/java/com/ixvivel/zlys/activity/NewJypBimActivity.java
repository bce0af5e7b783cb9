/*
 * Shows a project's BIM model page in an X5 web view and creates a new JypRecord from a capacity
 * and unit the user enters, then opens AcceptanceRecordBimActivity for that record. onCreate
 * builds the page URL and calls findView, which sets up the web view, registers JavaScriptObject
 * for the page, loads the page and wires the confirm button and the section picker. When the page
 * reports it has loaded, the handler (message 1000) shows the confirm button and asks the page for
 * its section list. Picking a section sends message 1002, and the handler then tells the page to
 * filter elements or show all of them. next validates the capacity and saves the record.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.commonlib.view.X5WebView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BimSelection;
import com.ixvivel.xmxtcommonlib.view.PopView;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import java.util.List;
import java.util.UUID;

public class NewJypBimActivity extends BaseActivity {

    private int mCheckTypeId;
    private String mJypId;
    private String mItemId;
    private EditText mJypCapacityEdt;

    private Spinner mUnitSelectSp;
    private View mSureBtn;
    /**
     * The spinner lists these in this order, so a spinner position is also the unit type saved on
     * the record.
     */
    private String[] mCapacityUnits = new String[]{"平方米", "立方米", "米", "房间", "部", "樘", "台", "件", "组", "套", "处", "批", "根", "个", "段"};
    /**
     * Loaded from the database for mJypId; any value at or past the array length is reset to 0
     * before it is used as the spinner position.
     */
    private int mUnitType;

    private X5WebView mWebView;
    private String mTitle;
    private String mUrl;
    /**
     * Comma-joined IDs of the components last selected in the model page, written only by
     * selectCallBackAndroid.
     */
    private String mElementId = "";

    /**
     * Null until the page returns its sections; when it does, an entry named "全部" with an empty ID
     * is inserted at index 0.
     */
    private List<BimSelection> mBimSelectionList;
    /**
     * The section the page is filtered by; an empty ID means show all elements.
     */
    private BimSelection mSelectSelection;
    /**
     * Held in a field so the item click handler created with it can dismiss it.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_jyp_bim);
        ButterKnife.bind(this);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mTitle = "BIM模型";
        // The project ID is appended directly after the "ProjectID=" query parameter.
        mUrl = ServerConst.getNewFullURL("/ZHGD/BIM/ProBIMShow.html?ProjectID=") + Constants.PROJECT_ID;
        findView();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void findView() {
        setTitle(mTitle);
        mJypCapacityEdt = (EditText) findViewById(R.id.mJypCapacityEdt);
        mUnitSelectSp = (Spinner) findViewById(R.id.sp_unit_select);
        mSureBtn = findViewById(R.id.bt_confirm);
        mWebView = (X5WebView) findViewById(R.id.wv_content);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);// 是否允许访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);  //设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);//设置是否显示缩放按钮，默认false
        webSettings.setUseWideViewPort(true);  //设置此属性，可任意比例缩放
        webSettings.setSupportMultipleWindows(false);// 是否支持多窗口，默认false
        webSettings.setAppCacheEnabled(true);// 是否使用缓存,默认false
        webSettings.setDomStorageEnabled(true); //开启本地DOM存储--鉴于它的安全特性（任何人都能读取到它，尽管他们使用的是不同的应用程序）,DOM Storage可能会导致问题
        webSettings.setJavaScriptEnabled(true);// 是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js弹出窗口

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式

        /**
         * 添加soucre供js调用
         */
        mWebView.addJavascriptInterface(new JavaScriptObject(context), "myObj");
        webSettings.setGeolocationEnabled(true);//设置是否允许webView使用定位服务,默认true
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);//设置appCace最大空间
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());// 设置应用缓存内容的路径
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());// 设置数据库路径
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());//设置定位的数据库路径,定位具体实现还是由webView完成的
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);// 置插件状态,这个API已被废弃
        long time = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // Creates the cookie sync manager and syncs cookies before the page is loaded.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // Loading is asynchronous; the section setup continues only when the page calls
        // finishLoadCallBackAndroid.
        mWebView.loadUrl(mUrl);

        mCheckTypeId = getIntent().getIntExtra("checkTypeId", -1);
        mJypId = getIntent().getStringExtra("jypId");
        mItemId = getIntent().getStringExtra("itemId");
        // The unit type stored for this jyp becomes the spinner's preselected unit; an
        // out-of-range value falls back to index 0, the first unit.
        mUnitType = SystemDBOperation.getInstance().getUnitTypeByJypID(mJypId);
        if (mUnitType >= mCapacityUnits.length) {
            mUnitType = 0;
        }
        mUnitSelectSp.setAdapter(new ArrayAdapter<String>(this, R.layout.item_spinner, R.id.textview1, mCapacityUnits));
        mUnitSelectSp.setSelection(mUnitType);

        mSureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                next();
            }
        });
        // 选择项目
        tv_current_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project label is made visible only after a non-empty section list arrives in
                // the message 1000 callback, so a click normally finds mBimSelectionList filled.
                popupWindow = PopView.showBimSelectionPop(context, tv_current_project, mBimSelectionList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mSelectSelection = mBimSelectionList.get(position);
                        // The chosen ID is also kept in the shared Constants field so that code
                        // outside this screen can read it; choosing "全部" stores an empty ID.
                        Constants.SelectSelectionID = mSelectSelection.getID();
                        tv_current_project.setText(mSelectSelection.getName());
                        popupWindow.dismiss();
                        // The filter itself is applied by the handler's 1002 branch, which reads
                        // mSelectSelection.
                        handler.sendEmptyMessage(1002);
                    }
                });
            }
        });
    }

    /**
     * 下一步，进入录入报验单
     */
    private void next() {
        // The upper limit for this jyp's capacity; 0 turns the limit check off.
        int jypCapacity = SystemDBOperation.getInstance().getRangeFromJYP(mJypId);
        String capacityJyp = this.mJypCapacityEdt.getText().toString().trim();
        if (TextUtils.isEmpty(capacityJyp)) {
            showShortToast("请输入检验批容量");
            return;
        }
        try {
            // Integer.valueOf throws on non-numeric or out-of-int-range text, and the catch below
            // turns that into an error toast. With a limit of 50, "60" is rejected and "abc" goes
            // to the catch.
            if (jypCapacity != 0 && Integer.valueOf(capacityJyp) > jypCapacity) {
                showShortToast("输入的检验批容量超出了限值！");
                return;
            }
        } catch (Exception e) {
            showShortToast("输入的检验批容量为错误的值");
            return;
        }

        try {
            // A separate check for values below 1, since the limit check passes them: with a limit
            // of 50, "-5" or "0" is not greater than 50 but is rejected here.
            int capacity = Integer.parseInt(capacityJyp);
            if (capacity <= 0) {
                showShortToast("输入的检验批容量必须大于 0");
                return;
            }
        } catch (Exception e) {
            showShortToast("输入的检验批容量为错误的值");
            return;
        }

        // A new record gets a random UUID, the current user and monomer from Constants, and fixed
        // starting values for the pid, check position, results and upload flag.
        JypRecord jr = new JypRecord();
        jr.setId(UUID.randomUUID().toString());
        jr.setPid("");
        jr.setUserId(Constants.USER_ID);
        jr.setJypId(mJypId);
        jr.setProjectId(Constants.MONOMER_ID);
        jr.setCheckPosition("");
        jr.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
        jr.setCheckResult(0);
        jr.setRecheckResult(-1);
        jr.setUploaded(0);
        // Stores the trimmed text as typed, so an input of " 12 " is saved as "12".
        jr.setCapacity(TextUtils.isEmpty(capacityJyp) ? "0" : capacityJyp);
        // The spinner position is the index into mCapacityUnits, the same scale used to preselect
        // mUnitType.
        jr.setUnitType(mUnitSelectSp.getSelectedItemPosition());
        jr.setItemId(mItemId);
        UserDBOperation.getInstance().insertJypRecord(jr);
        // Observers registered for code 9993 are notified only after the insert, so they can read
        // the new row.
        AppObserverUtils.notifyDataChange(9993, null, null);
        Intent intent = new Intent(context, AcceptanceRecordBimActivity.class);
        intent.putExtra("jypId", mJypId);
        // The next screen receives the new record's UUID, and finish removes this screen so back
        // does not return to it.
        intent.putExtra("jypRecordId", jr.getId());
        startActivity(intent);
        finish();
    }

    /**
     * Exposed to the page as "myObj"; its methods hand view work to the handler instead of
     * changing views themselves.
     */
    class JavaScriptObject {

        Context mContxt;

        /** Instantiate the interface and set the context */
        public JavaScriptObject(Context c) {
            mContxt = c;
        }

        @JavascriptInterface
        public void finishLoadCallBackAndroid() {
            LogUtil.i("wtt", "BIM加载完毕");
            // Starts the section setup in the handler's 1000 branch.
            handler.sendEmptyMessage(1000);
        }

        @JavascriptInterface
        public void selectCallBackAndroid(String[] selectIDs) {
            String id = "";
            // Joins the IDs with commas, for example ["a","b","c"] becomes "a,b,c" and an empty
            // array leaves "".
            for (int i = 0; i < selectIDs.length; i++) {
                if (i == 0) {
                    id = selectIDs[i];
                } else {
                    id = id + "," + selectIDs[i];
                }
            }
            mElementId = id;
            LogUtil.i("wtt", "点击构件id为：" + id);
        }
    }

    /**
     * Created as an activity field, so it is bound to the looper of the thread that builds the
     * activity, and messages from the JavaScript interface are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    mSureBtn.setVisibility(View.VISIBLE);
                    // Evaluates the page expression JKYBimExt.SectionList, with no call
                    // parentheses; its value arrives in onReceiveValue as a JSON string.
                    String call = "JKYBimExt." + "SectionList";
                    LogUtil.i("wtt", "调用获取流水段方法：" + call);
                    mWebView.evaluateJavascript(call, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            LogUtil.i("wtt", "流水段数据为：" + s);
                            mBimSelectionList = JsonTools.jsonToLinkedList(s, BimSelection.class);
                            LogUtil.i("wtt", "解析后bimSelectionList：" + String.valueOf(mBimSelectionList));
                            // With an empty or unparseable result the section picker stays hidden,
                            // and mSelectSelection keeps its earlier value.
                            if (mBimSelectionList != null && mBimSelectionList.size() > 0) {
                                mSelectSelection = new BimSelection();
                                mSelectSelection.setID("");
                                mSelectSelection.setName("全部");
                                // The "全部" entry goes first and is also preselected, so index 0 of
                                // the popup always means show all elements.
                                mBimSelectionList.add(0, mSelectSelection);

                                ll_current_project_container.setVisibility(View.VISIBLE);
                                tv_current_project.setVisibility(View.VISIBLE);
                                tv_current_project.setText(mSelectSelection.getName());
                            }
                        }
                    });
                    break;
                case 1002:
                    // An ID "S1" produces JKYBimExt.showElementBySection('S1'), while the empty-ID
                    // "全部" entry runs showAllElements() instead.
                    if (!TextUtils.isEmpty(mSelectSelection.getID())) {
                        String call0 = "JKYBimExt." + "showElementBySection('" + mSelectSelection.getID() + "')";
                        LogUtil.i("wtt", "调用设置流水段方法：" + call0);
                        mWebView.evaluateJavascript(call0, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                LogUtil.i("wtt", "流水段方法回调：" + s);
                            }
                        });
                    } else {
                        String call1 = "JKYBimExt." + "showAllElements()";
                        LogUtil.i("wtt", "调用显示所有的方法：" + call1);
                        mWebView.evaluateJavascript(call1, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                LogUtil.i("wtt", "所有的方法回调：" + s);
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the web view's history and finishes the screen
        // only when there is none left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();//结束当前页面
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before the web view is destroyed, after the activity's own
        // teardown.
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
