/*
 * Shows a project's BIM model in an X5 web view and lets the user record a pass/fail or measured
 * result for each model component tied to one inspection item. When the page reports it has
 * loaded, the record and item record are read from the local database and the rule, sample, design
 * requirement and variable texts are filled in. Each component tap comes in through the JavaScript
 * bridge and is posted to the main-thread handler, which asks the page for the selected elements
 * and then either marks a new component or opens the input popup for a component already marked.
 * The popup rewrites one pipe-separated segment of the item record's check content, at the
 * component's position in the marked list. It then re-scores the item with JKYUtil, relabels the
 * component and sends every label back to the page. Edit permission is assigned both by the
 * background load task and by the load callback, and whichever assigns last decides.
 */
package com.ixvivel.zlys.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.commonlib.view.X5WebView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BimPoint;
import com.ixvivel.xmxtcommonlib.bean.BimPointInfo;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.Global;
import com.ixvivel.zlys.util.JKYUtil;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.singularsys.jep.Jep;
import com.singularsys.jep.JepException;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Clicks from the keypad and photo buttons in the popup are routed to this activity's onClick,
 * because it is registered as their View.OnClickListener.
 */
public class BimCheckActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Anchor view for the input popup, which is shown at the bottom of this view and lifted by the
     * title bar height.
     */
    public View ll_parent;
    private RadioGroup mColorSelectRg;
    /**
     * Key of the inspection record taken from the intent. It is used for database lookups, photo
     * folders and new Photo rows.
     */
    private String jypRecordId;
    private JypRecord jypRecord;
    private JypItem jypItem;
    private JypItemRecord oldJypItemRecord;
    /**
     * After initView, this holds the index of jypItem inside jypList. When the chosen group has
     * sub-items, it is replaced by the child index.
     */
    private int groupPosition;
    private int childPosition;
    private List<JypItem> jypList;
    /**
     * Copy flag from the intent. The value 36 lets a copied record stay editable even when the
     * item record has already passed.
     */
    private int isCopy;
    private UserDBOperation udb;
    /**
     * Controls whether tapping an already marked component opens the editor or shows the "not
     * editable" toast. It is reassigned in LoadTagAsyncTask.onPostExecute and in bimSuccess.
     */
    private boolean isEdit = true;
    private String projectId;
    private String monomerId;

    /**
     * At most one popup exists at a time. showInputDialog dismisses the old one first, and
     * dismissPopup sets this field back to null.
     */
    private PopupWindow inputPopup;
    private View inputView;
    private EditText et_result;
    private RadioGroup radioGroup;
    private ImageButton ib_listenVoice;
    private ImageButton ib_result_back;
    private ImageButton ib_image;
    ImageButton audioImage;
    private Button bt_0;
    private Button bt_1;
    private Button bt_2;
    private Button bt_3;
    private Button bt_4;
    private Button bt_5;
    private Button bt_6;
    private Button bt_7;
    private Button bt_8;
    private Button bt_9;
    private Button bt_point;
    private Button bt_minus;
    ImageButton ib_lookImage;
    private ImageButton ib_voice;
    private ImageView inputDlgCancle;
    private Button inputDlgSure;

    /**
     * Created per popup and set to null by dismissPopup, so setImageCountIcon rebuilds it on
     * demand.
     */
    private BadgeView mPhotoNumBadgeView;


    private TextView tv_radioName;
    private TextView tv_sample_count;
    private TextView tv_rule;
    private TextView tv_variables;
    private TextView tv_design_requirement;
    private View mRulerView;

    private LinearLayout linear_previous;
    private ImageView iv_previous;
    private TextView tv_previous;
    private LinearLayout linear_marked;
    private ImageView iv_marked;
    private LinearLayout linear_next;
    private ImageView iv_next;
    private TextView tv_next;
    private LinearLayout linear_delete;
    private ImageView iv_delete;

    private X5WebView mWebView;
    private String mClickElementId = "";//当前选中构件id
    private List<BimPointInfo> mSelectPointInfoList = new ArrayList<>();//已标记构件列表

    /**
     * Photos queued by buildPicIds while the popup is open. They are inserted into the database
     * only after the item record has been updated on confirm.
     */
    private List<Photo> newPhotos;
    /**
     * Reset to empty each time the popup opens. When it is still empty on confirm, the picture ids
     * are rebuilt by buildPicIds.
     */
    private String newPicIDs;

    //handler的处理
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both cases run evaluateJavaScript on the thread this handler was created on. Bridge
            // callbacks and the page callbacks therefore reach the web view only through these
            // messages. 1000 sends labels to the page and 1001 reads the current selection.
            switch (msg.what){
                // msg.obj is the JSON array built by showAllPoint. It is pasted into the call as
                // an object literal, so it must be valid JavaScript as produced by JsonTools.
                case 1000:
                    String jsonString = (String) msg.obj;
                    String js = "JKYBimExt.showElementsMessage("+jsonString+")";
                    LogUtil.i("wtt","调用显示多个标注的方法："+js);
                    mWebView.evaluateJavascript(js,new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.i("wtt","调用显示多个标注的方法");
                        }
                    });
                    break;
                // Asks the page for its selected elements. The reply arrives asynchronously in
                // onReceiveValue as a JSON string.
                case 1001:
                    String js1 = "JKYBimExt."+"getSelectedElements()";
                    LogUtil.i("wtt","调用获取控件id方法："+js1);
                    mWebView.evaluateJavascript(js1,new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.i("wtt","所选控件id为："+value);
                            // An empty result means nothing is selected, and the tap is then
                            // ignored without changing the marked list.
                            List<BimPointInfo> bimPointInfoList = JsonTools.jsonToArrayList(value, BimPointInfo.class);
                            if (bimPointInfoList.isEmpty()) {
                                return;
                            }
                            LogUtil.i("wtt","解析后bimPointInfoList："+bimPointInfoList.toString());
                            // Only the last selected element is handled. For example, a reply with
                            // three elements acts on the third one only.
                            BimPointInfo bimPointInfo = bimPointInfoList.get(bimPointInfoList.size()-1);
                            boolean isMark = false;//是否标记过
                            int position = 0;
                            // The marked list is searched by element ID. The matching position is
                            // also the index of the component's segment in the check content and
                            // point strings.
                            for (int i = 0; i < mSelectPointInfoList.size(); i++) {
                                if(TextUtils.equals(bimPointInfo.getID(), mSelectPointInfoList.get(i).getID())){
                                    isMark = true;
                                    position = i;
                                    break;
                                }
                            }
                            LogUtil.i("wtt","是否标记过: "+isMark);
                            // A first tap on a component only adds it to the list with an empty
                            // label and redraws. The second tap on the same component opens the
                            // editor, if edits are allowed.
                            if(isMark){
                                //标记过,弹出对话框
                                if(isEdit){
                                    showInputDialog(position);//编辑
                                }else{
                                    showShortToast("原记录不可编辑！");
                                }
                            }else{
                                mSelectPointInfoList.add(bimPointInfo);
                                showAllPoint();
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Static, so the value is shared by every instance of this activity. It is set to 1 whenever
     * the item has radio names.
     */
    private static int curRadioIndex;
    /**
     * Index of the component being edited. buildPicIds uses it to pick the picture slot, and
     * setImageCountIcon uses it to pick the photo folder.
     */
    private int curResultIndex = 0;
    /**
     * Pass/fail choice in the popup: 1 stores "y" and 2 stores "n". The value 0 would store an
     * empty result, which is saved as "null".
     */
    private int passOrNot = 1;

    private int secondFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bim_check);
        initView();
    }

    /**
     * Sets up the web view and the bridge, loads the BIM page, binds the header views and reads
     * the item from the intent. The database work is then started in the background, and the rest
     * of the screen waits for the page's load callback.
     */
    private void initView() {
        projectId = Constants.PROJECT_ID;
        monomerId = Constants.MONOMER_ID;
        // JavaScript, file access and DOM storage must be on, otherwise the page's helper object
        // and the callbacks into the "myObj" bridge cannot run.
        mWebView = (X5WebView) findViewById(R.id.wv_content);
        this.ll_parent = findViewById(R.id.ll_parent);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS ); //支持内容重新布局
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);  //加上这句话才能使用javascript方法
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置字符编码
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        // The page calls finishLoadCallBackAndroid and selectCallBackAndroid through this name, so
        // renaming it breaks both callbacks.
        mWebView.addJavascriptInterface(new JavaScriptObject(context),
                "myObj");

        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置Application caches缓存目录
        String appCachePath = this.getDir("appcache", MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        long time = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // Cookies are synced before loading, so the request to the server page carries the stored
        // session cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // The project id is appended after the page path to make the ProjectID query value.
        mWebView.loadUrl(ServerConst.getNewFullURL("/ZHGD/BIM/ProBIMShow.html?ProjectID=")+ Constants.PROJECT_ID);

        mRulerView = findViewById(R.id.ll_ruler);
        tv_sample_count = (TextView) findViewById(R.id.tv_sample_count);
        tv_design_requirement = (TextView) findViewById(R.id.tv_design_requirement); //设计要求
        tv_radioName = (TextView) findViewById(R.id.tv_radioName);
        tv_rule = (TextView) findViewById(R.id.tv_rule);//规范标题
        tv_variables = (TextView) findViewById(R.id.tv_variables);

        iv_previous = (ImageView) findViewById(R.id.iv_previous);
        iv_marked = (ImageView) findViewById(R.id.iv_marked);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        linear_previous = (LinearLayout) findViewById(R.id.linear_previous);
        tv_previous = (TextView) findViewById(R.id.tv_previous);
        linear_marked = (LinearLayout) findViewById(R.id.linear_marked);
        linear_next = (LinearLayout) findViewById(R.id.linear_next);
        tv_next = (TextView) findViewById(R.id.tv_next);

        linear_previous.setOnClickListener(this);

        // UserDBOperation is reached through getInstance, and the same reference serves the
        // background task, the load callback and the dialogs.
        udb = UserDBOperation.getInstance();

        // The intent must carry groupPosition, childPosition, isCopy, firstItems and jypRecordId.
        // If there are no extras, the calls that follow fail.
        Bundle extras = getIntent().getExtras();
        groupPosition = extras.getInt("groupPosition");
        childPosition = extras.getInt("childPosition");
        isCopy = extras.getInt("isCopy");

        // When the chosen group has sub-items, the code moves one level down: jypItem becomes the
        // child, jypList becomes its siblings and groupPosition becomes the child index. For
        // example, group 2 with child 1 leaves jypItem as sub-item 1 of group 2.
        jypList = (List<JypItem>) extras.getSerializable("firstItems");
        jypItem = jypList.get(groupPosition);
        if (jypItem.getSubItems() != null && jypItem.getSubItems().size() > 0) {
            jypItem = jypList.get(groupPosition).getSubItems().get(childPosition);
            jypList = jypList.get(groupPosition).getSubItems();
            groupPosition = childPosition;
        }

        // Titles longer than 15 characters are cut to their first 15, so a 20-character name shows
        // only characters 0 to 14.
        jypRecordId = extras.getString("jypRecordId");
        udb.getJypRecordById(jypRecordId);
        if (jypItem.getName().length() > 15) {
            setTitle(jypItem.getName().substring(0, 15));
        } else {
            setTitle(jypItem.getName());
        }

        // Reads the record and item record off the main thread, then sets the edit flag on the
        // main thread in onPostExecute.
        LoadTagAsyncTask task = new LoadTagAsyncTask();
        task.execute();

    }

    /**
     * Loads jypRecord and oldJypItemRecord in doInBackground and shows the ruler in onPostExecute.
     * Those fields are later read by the popup and the scoring.
     */
    class LoadTagAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * When jypRecordId is null, jypRecord is not loaded here, and onPostExecute then reads
         * whatever jypRecord already holds.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (jypRecordId != null) {
                jypRecord = udb.getJypRecord(jypRecordId);
            }
            oldJypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());

            return null;
        }
        /**
         * The rules for editing are as follows. A record with a pid (copied from another device)
         * stays editable while its check result is 0, and is set editable again when the item has
         * not passed or isCopy is 36. Any non-zero check result makes the record read-only.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            mRulerView.setVisibility(View.VISIBLE);
            // In the copied branch with check result 0, isEdit is only ever set to true, so
            // otherwise it keeps its earlier value.
            if (!TextUtils.isEmpty(jypRecord.getPid())) {
                // 被其他设备复制过的
                if (jypRecord.getCheckResult() == 0) {
                    if (oldJypItemRecord != null) {
                        if (oldJypItemRecord.getPass() != 1 || isCopy == 36) {
                            isEdit = true;
                        }
                    }
                } else {
                    isEdit = false;
                }
            } else {
                // For a record that was not copied, a check result of 0 alone decides that it is
                // editable.
                if (jypRecord.getCheckResult() == 0) {
                    isEdit = true;
                } else {
                    isEdit = false;
                }
            }
        }
    }
    /**
     * Called from the JavaScript bridge thread. The work is handed to mHandler as message 1001, so
     * the web view is queried on the handler's thread.
     */
    private void getPointInfo() {
        Message message = new Message();
        message.what = 1001;
        mHandler.sendMessage(message);
    }

    /**
     * Builds and shows the result editor for the component at index in the marked list. The index
     * is used both to read that component's segment from check_content and, on confirm, to write
     * it back.
     */
    public void showInputDialog(final int index) {
        // Without a saved item record there is no check content to edit, so nothing opens.
        if (oldJypItemRecord == null) {
            return;
        }
        // Only one popup is kept: an open one is closed first, which also drops its badge.
        if (inputPopup != null) {
            dismissPopup();
        }
        // Resets the pass/fail choice and records which component is being edited, before the
        // views that read curResultIndex are built.
        passOrNot = 1;
        curResultIndex = index;
        // A fresh layout is inflated on every call, so all view fields below point at the current
        // popup only.
        inputView = LayoutInflater.from(context).inflate(
                R.layout.input_dialog_new, null);
        et_result = (EditText) inputView.findViewById(R.id.et_result);
        radioGroup = (RadioGroup) inputView.findViewById(R.id.radioGroup1);
        bt_0 = (Button) inputView.findViewById(R.id.bt_0);
        bt_1 = (Button) inputView.findViewById(R.id.bt_1);
        bt_2 = (Button) inputView.findViewById(R.id.bt_2);
        bt_3 = (Button) inputView.findViewById(R.id.bt_3);
        bt_4 = (Button) inputView.findViewById(R.id.bt_4);
        bt_5 = (Button) inputView.findViewById(R.id.bt_5);
        bt_6 = (Button) inputView.findViewById(R.id.bt_6);
        bt_7 = (Button) inputView.findViewById(R.id.bt_7);
        bt_8 = (Button) inputView.findViewById(R.id.bt_8);
        bt_9 = (Button) inputView.findViewById(R.id.bt_9);
        bt_point = (Button) inputView.findViewById(R.id.bt_point);
        bt_minus = (Button) inputView.findViewById(R.id.bt_minus);
        ib_image = (ImageButton) inputView.findViewById(R.id.ib_image);
        ib_lookImage = (ImageButton) inputView.findViewById(R.id.ib_lookImage);
        ib_result_back = (ImageButton) inputView.findViewById(R.id.ib_result_back);

        mColorSelectRg = (RadioGroup) inputView.findViewById(R.id.rg_color_select);

        inputDlgCancle = (ImageView) inputView.findViewById(R.id.iv_dialog_dismis);
        inputDlgSure = (Button) inputView.findViewById(R.id.bt_input_ok);

        //设置相关监听
        ib_lookImage.setOnClickListener(this);
        bt_0.setOnClickListener(this);
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);
        bt_4.setOnClickListener(this);
        bt_5.setOnClickListener(this);
        bt_6.setOnClickListener(this);
        bt_7.setOnClickListener(this);
        bt_8.setOnClickListener(this);
        bt_9.setOnClickListener(this);
        bt_point.setOnClickListener(this);
        bt_minus.setOnClickListener(this);
        ib_result_back.setOnClickListener(this);
        ib_image.setOnClickListener(this);

        // The badge shows the photo count on the view-photos button, and setImageCountIcon fills
        // in the number.
        mPhotoNumBadgeView = new BadgeView(context);
        mPhotoNumBadgeView.setTargetView(ib_lookImage);

        //设置监听
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio0) {
                    passOrNot = 1;
                } else if (checkedId == R.id.radio1) {
                    passOrNot = 2;
                } else {
                    passOrNot = 1;
                }
            }

        });

        // Defaults the choice to pass. The stored segment below can switch it to fail.
        radioGroup.check(R.id.radio0);
        double d = 0;
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // check_content holds one result per marked component, separated by "|". For example,
        // "y|n|null" means pass, fail and not yet entered.
        String[] pointXYList = oldJypItemRecord.getCheck_content().split("\\|");
        newPhotos = new ArrayList<>();
        newPicIDs = "";
        // isNumber 0 or 1 means a pass/fail item and shows the radio row. Other values show the
        // text field and the keypad for a measured value.
        if (jypItem.getIsNumber() == 1 || jypItem.getIsNumber() == 0) {
            inputView.findViewById(R.id.linear_buttom).setVisibility(View.VISIBLE);
            inputView.findViewById(R.id.linear_top).setVisibility(View.GONE);
            inputView.findViewById(R.id.linear_mid0).setVisibility(View.GONE);
            inputView.findViewById(R.id.linear_mid1).setVisibility(View.GONE);

            // For example, with "y|n|null" and index 1 the segment is "n", so radio1 is checked
            // and passOrNot is 2. The segment "null" leaves the default, which is pass.
            if (isIndex(index, pointXYList)) {
                if ("y".equals(pointXYList[index])) {
                    radioGroup.check(R.id.radio0);
                    passOrNot = 1;
                } else if ("n".equals(pointXYList[index])) {
                    radioGroup.check(R.id.radio1);
                    passOrNot = 2;
                }
            } else {
                showShortToast("标注点信息发生错误，请退出重试！");
            }

            if (outMetrics.heightPixels < outMetrics.widthPixels) {
                //横屏
                d = outMetrics.heightPixels / 2;
            } else {
                //竖屏
                d = outMetrics.widthPixels / 4;
            }
            // The final width is the full screen width, whatever the orientation branch above
            // computed.
            d = outMetrics.widthPixels;
        } else {
            inputView.findViewById(R.id.linear_buttom).setVisibility(View.GONE);
            inputView.findViewById(R.id.linear_top).setVisibility(View.VISIBLE);
            inputView.findViewById(R.id.linear_mid0).setVisibility(View.VISIBLE);
            inputView.findViewById(R.id.linear_mid1).setVisibility(View.VISIBLE);

            // For a measured value, the segment is copied into the field. The stored "null" is
            // shown as an empty field, so "12.5|null" with index 1 starts blank.
            if (isIndex(index, pointXYList)) {
                if ("null".equals(pointXYList[index])) {
                    et_result.setText("");
                } else {
                    et_result.setText(pointXYList[index]);
                }
            } else {
                showShortToast("标注点信息发生错误，请退出重试！");
            }
            // Moves the cursor to the end, so keypad input is appended after the existing value.
            et_result.setSelection(et_result.getText().toString().length());

            if (outMetrics.heightPixels < outMetrics.widthPixels) {
                //横屏
                d = outMetrics.heightPixels / 2;
            } else {
                //竖屏
                d = outMetrics.widthPixels;
            }
            d = outMetrics.widthPixels;

        }
        // The popup is 90% of the screen width. For example, a 1080 px wide screen gives 972 px.
        int pivotX = (int) (d * 0.9);
        // Must run after curResultIndex is set, because the badge counts photos in that
        // component's folder.
        setImageCountIcon();

        //长按清除标注点结果
        ib_result_back.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                et_result.setText("");
                return false;
            }
        });

        // The touch is handled while the input type is TYPE_NULL, which keeps the soft keyboard
        // closed. The original type is then restored, and the cursor is forced to the end.
        et_result.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int inType = et_result.getInputType();
                et_result.setInputType(InputType.TYPE_NULL);
                et_result.onTouchEvent(event);
                et_result.setInputType(inType);
                et_result.setSelection(et_result.getText().length());
                return true;
            }
        });

        // The popup is focusable and touchable outside, and it gets a background drawable, so a
        // touch outside it or the Back key closes it.
        inputPopup = new PopupWindow(inputView, pivotX, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        inputPopup.setFocusable(true);
        inputPopup.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失
        inputPopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        ll_parent.getLocationInWindow(location);
        float titleBarH = getResources().getDimension(R.dimen.window_title_height);
        // Placed at the bottom of the parent and shifted up by the title bar height. The computed
        // location array is not used in the offset.
        inputPopup.showAtLocation(ll_parent, Gravity.BOTTOM, 0, (int)titleBarH);

        inputDlgCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        // On confirm, the code writes the new result into check_content and re-scores the whole
        // item. It then updates the component label, the picture ids and the database, and finally
        // closes the popup. NoDoubleClickListener guards against a quick second tap running all of
        // this twice.
        inputDlgSure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The point string is split the same way as check_content. Its length decides
                // whether the whole content or a single segment is replaced, and its segment at
                // index gives the coordinates used below.
                String[] pointXYList = oldJypItemRecord.getPointXY().split("\\|");
                String result = null;
                // Pass/fail items turn the choice into "y" or "n". Measured items take the raw
                // text from the field.
                if (jypItem.getIsNumber() == 1 || jypItem.getIsNumber() == 0) {
                    // 合格或不合格
                    switch (passOrNot) {
                        case 0:
                            result = "";
                            break;
                        case 1:
                            result = "y";
                            break;
                        case 2:
                            result = "n";
                            break;
                    }
                } else {
                    // 输入值
                    result = et_result.getText().toString();
                }

                // When there is a single point, the content is the result itself. An empty result
                // or a lone "-" is stored as "null", for example "-" becomes "null".
                if (pointXYList.length == 1) {
                    // 原来只有一个坐标点时
                    if (result.isEmpty() || result.equals("-")) {
                        oldJypItemRecord.setCheck_content("null");
                    } else {
                        oldJypItemRecord.setCheck_content(result);
                    }
                } else {
                    // With several points, only the segment at index changes before the content is
                    // rejoined with "|". For example, "y|null|n" with index 1 and result "y"
                    // becomes "y|y|n".
                    String checkContent[] = oldJypItemRecord.getCheck_content()
                            .split("\\|");
                    if (result.isEmpty() || result.equals("-")) {
                        checkContent[index] = "null";
                    } else {
                        checkContent[index] = result;
                    }
                    StringBuilder content_string = new StringBuilder();
                    for (int i = 0; i < checkContent.length; i++) {
                        if (i == checkContent.length - 1) {
                            content_string.append(checkContent[i]);
                        } else {
                            content_string.append(checkContent[i] + "|");
                        }
                    }
                    oldJypItemRecord.setCheck_content(content_string.toString());
                }

                // outRet is filled by JKYUtil: element 0 is the number of passing points and
                // element 1 is the total number of points.
                int[] outRet = new int[2];

                int pass;
                // The capacity string of the record is parsed as a double, so an empty or
                // non-numeric capacity throws here. Measured items are also scored with the
                // variable values stored in the item record.
                if (jypItem.getIsNumber() == 1 || jypItem.getIsNumber() == 0) {
                    // 合格或不合格
                    pass = JKYUtil.evaluateYN(jypItem,
                            oldJypItemRecord.getCheck_content(),
                            outRet, Double.valueOf(jypRecord.getCapacity()),
                            oldJypItemRecord.getPoint_pass());
                } else {
                    // 输入值
                    pass = JKYUtil.evaluateVar(
                            jypItem,
                            oldJypItemRecord
                                    .getVariable(),
                            oldJypItemRecord
                                    .getCheck_content(),
                            outRet, Double.valueOf(jypRecord.getCapacity()),
                            oldJypItemRecord.getPoint_pass());
                }

                // The verdict and the counts from the scoring go onto the item record before it is
                // saved below.
                oldJypItemRecord.setPass(pass);
                oldJypItemRecord.setPassPointNum(outRet[0]);
                oldJypItemRecord.setTotalPointNum(outRet[1]);
                // JKYUtil leaves its per-point pass string in Global.pointPass. The string is
                // copied onto the record here and then cleared, so it does not carry over to the
                // next edit.
                oldJypItemRecord.setPoint_pass(Global.pointPass);
                Global.pointPass = "";
                // Each point segment has the form "x,y". Only the first coordinate is checked
                // against "null" and parsed, and that decides whether the label is refreshed.
                String[] pointXY = pointXYList[index].split(",");
                System.out.println("point = " + pointXY);

                // Photo count in this component's folder, which is passed on to setPopupIcon.
                int tempY = getPhotoCount(index);
                float mTempTopArr[] = new float[2];
                // When the segment's first coordinate is "null", the label is not updated,
                // although showAllPoint still resends all labels.
                if (pointXY[0] != null && !pointXY[0].equals("null")) {
                    mTempTopArr[0] = (Float.valueOf(pointXY[0]));
                    mTempTopArr[1] = (Float.valueOf(pointXY[0]));
                    setPopupIcon(jypItem.getIsNumber(), index, tempY, 0, mTempTopArr, 2);
                }

                //刷新选中点
                showAllPoint();

                // buildPicIds is called only when no picture ids were prepared for this edit. It
                // also queues the new Photo, so it must run before the insert loop below.
                if (!TextUtils.isEmpty(newPicIDs)) {
                    oldJypItemRecord.setPoint_pic_id(newPicIDs);
                } else {
                    oldJypItemRecord.setPoint_pic_id(buildPicIds());
                }
                // Saves the item record under its position id and item id. Only after that are the
                // queued photos inserted.
                udb.updateData(oldJypItemRecord.getJypPosition_id(), oldJypItemRecord.getItem_id(), oldJypItemRecord);

                // newPhotos holds at most the one photo that buildPicIds added for this confirm.
                for (int i = 0; i < newPhotos.size(); i++) {
                    udb.insertPhoto(newPhotos.get(i));
                }
                dismissPopup();
            }
        });
    }


    /**
     * Returns a "|"-separated list of picture ids with one slot per check_content segment, where
     * "new" marks a slot without a picture. When Global.picPath is set, a UUID is added to slot
     * curResultIndex and a matching Photo is queued.
     */
    private String buildPicIds() {
        String picIds[];
        String picId = "new";
        if (oldJypItemRecord == null) {
            oldJypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());
        }
        // The slot count comes from the number of check_content segments, so the picture list
        // stays aligned with the results.
        String checkContent = oldJypItemRecord.getCheck_content();
        String pointPicId = oldJypItemRecord.getPoint_pic_id();
        // The number of slots comes from splitting check_content on "|". Each slot is then set to
        // "new", and existing ids are copied over it by position.
        String[] checkContentArr = checkContent.split("\\|");
        if (checkContentArr != null && checkContentArr.length > 0) {
            picIds = new String[checkContentArr.length];
        } else {
            picIds = new String[100];
        }

        for (int i = 0; i < picIds.length; i++) {
            picIds[i] = "new";
        }

        // Existing ids are copied by position, and any beyond the slot count are dropped. For
        // example, "a|b|c" over two slots keeps "a|b".
        if (!TextUtils.isEmpty(pointPicId)) {
            String[] tempPicIds = pointPicId.split("\\|");
            for (int i = 0; i < tempPicIds.length; i++) {
                if (picIds.length > i) {
                    picIds[i] = tempPicIds[i];
                }
            }
        }
        // A new id is made only when a photo path is waiting. Otherwise picId stays "new" and the
        // slot is left as it is.
        if (!TextUtils.isEmpty(Global.picPath)) {
            picId = UUID.randomUUID().toString();
        }

        // An empty slot takes the id. A filled slot gets ",id" appended, so one component can hold
        // several pictures. For example, slots ["a","new"] with curResultIndex 1 give "a|<uuid>",
        // and with curResultIndex 0 they give "a,<uuid>|new".
        if (TextUtils.equals(picIds[curResultIndex].toString(), "new")) {
            picIds[curResultIndex] = picId;
        } else if (!TextUtils.equals(picIds[curResultIndex].toString(), "new")
                && !picId.equals("new")) {
            picIds[curResultIndex] += ("," + picId);
        }
        // Joins the slots with "|" and no trailing separator.
        String result = "";
        for (int i = 0; i < picIds.length; i++) {
            if (i == 0) {
                result = picIds[i];
            } else {
                result += "|" + picIds[i];
            }
        }

        // The queued Photo links the path to the record and the item record under the same id
        // written into the slot, and is inserted after the record update.
        if (!TextUtils.isEmpty(Global.picPath)) {
            Photo photo = new Photo();
            photo.setId(picId);
            photo.setHcRecordId(jypRecordId);
            photo.setPath(Global.picPath);
            photo.setCheckItemID(oldJypItemRecord.getId());
            newPhotos.add(photo);
        }

        // Clearing the shared path stops the same photo from being attached again on the next
        // call.
        Global.picPath = "";
        return result;
    }

    /**
     * Sets the result label ("合格" pass, "不合格" fail, or empty) of the marked component at index
     * from its check_content segment. Only isNumber, index and the item and record fields decide
     * the outcome.
     */
    public void setPopupIcon(int isNumber, int index, int count,
                             int id, float xy[], int publishFlag) {
        if (oldJypItemRecord == null) {
            return;
        }
        // index must be valid both in the check_content segments and in mSelectPointInfoList,
        // because both are read at the same position.
        String checkContent[] = oldJypItemRecord.getCheck_content().split("\\|");

        // Pass/fail items: "null" clears the label, "x" leaves it unchanged, "n" sets fail, and
        // any other value sets pass.
        if (isNumber == 1 || isNumber == 0) {
            // 合格或不合格
            if ("null".equals(checkContent[index])
                    || "x".equals(checkContent[index])) {
                if ("null".equals(checkContent[index])) {
                    mSelectPointInfoList.get(index).setResultName("");
                }
            } else if ("n".equals(checkContent[index])) {
                mSelectPointInfoList.get(index).setResultName("不合格");
            } else {
                mSelectPointInfoList.get(index).setResultName("合格");
            }

        } else {
            // 输入值
            double minValue = 0;
            double maxValue = 0;
            // Without variables, the bounds are the item's min and max as plain numbers. When
            // either is empty, both are 0, so only a value of exactly 0 passes.
            if(TextUtils.isEmpty(jypItem.getVariable())){
                if (!TextUtils.isEmpty(jypItem.getMin()) && !TextUtils.isEmpty(jypItem.getMax())) {
                    minValue = Double.parseDouble(jypItem.getMin().trim());
                    maxValue = Double.parseDouble(jypItem.getMax().trim());
                } else {
                    minValue = 0;
                    maxValue = 0;
                }
            }else{
                // With variables, min and max are Jep expressions. The item's variable names are
                // bound by position to the record's comma-separated values. For example, names
                // "a,b", values "100,20", min "a-b" and max "a+b" give bounds 80 and 120.
                if (!TextUtils.isEmpty(jypItem.getMin()) && !TextUtils.isEmpty(jypItem.getMax())) {
                    String[] variables = jypItem.getVariable().trim().split(",");
                    // A JepException is only printed, and the bounds then keep whatever was
                    // assigned before it, 0 by default.
                    Jep jep = new Jep();
                    String variable = oldJypItemRecord.getVariable();
                    if(!TextUtils.isEmpty(variable)){
                        String[] variableValues = variable.split(",");
                        String minStr = jypItem.getMin().trim();
                        String maxStr = jypItem.getMax().trim();

                        // The record must hold at least as many values as there are names. Each
                        // value is parsed as a double before it is bound.
                        try {
                            for (int i = 0; i < variables.length; i++) {
                                jep.addVariable(variables[i], Double.parseDouble(variableValues[i]));
                            }
                            jep.parse(minStr);
                            minValue = (double) jep.evaluate();
                            jep.parse(maxStr);
                            maxValue = (double) jep.evaluate();
                        } catch (JepException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            Log.e("wangbing", "count ==>  " + 1);
            // "null" clears the label and "x" keeps the current one. Any other segment must parse
            // as a number.
            if ("null".equals(checkContent[index])
                    || "x".equals(checkContent[index])) {
                if ("null".equals(checkContent[index])) {
                    mSelectPointInfoList.get(index).setResultName("");
                }
            } else {

                // A segment that is not a number throws NumberFormatException here.
                double value = Double.parseDouble(checkContent[index]);

                // Bounds are inclusive. With 80 to 120, the value 120 passes and 120.5 fails.
                if (value < minValue || value > maxValue) {
                    mSelectPointInfoList.get(index).setResultName("不合格");
                } else {
                    mSelectPointInfoList.get(index).setResultName("合格");
                }
            }
        }
    }

    /**
     * Shows the photo-count badge and icon for the component being edited, counting the .jpg files
     * in its folder.
     */
    public void setImageCountIcon() {
        int photoCount;
        photoCount = getPhotoCount(curResultIndex);
        if (photoCount > 0) {
            if (ib_lookImage != null) {
                ib_lookImage.setImageResource(R.drawable.ic_input_picture);
                // The badge is rebuilt when it is missing, because dismissPopup sets it to null.
                if(mPhotoNumBadgeView == null){
                    mPhotoNumBadgeView = new BadgeView(context);
                    mPhotoNumBadgeView.setTargetView(ib_lookImage);
                }
                mPhotoNumBadgeView.setBadgeCount(photoCount);
            }
        } else {
            if (ib_lookImage != null) {
                ib_lookImage.setImageResource(R.drawable.photo_icon);
                if(mPhotoNumBadgeView == null){
                    mPhotoNumBadgeView = new BadgeView(context);
                    mPhotoNumBadgeView.setTargetView(ib_lookImage);
                }
                mPhotoNumBadgeView.setBadgeCount(0);
            }
        }
    }

    /**
     * Counts the .jpg files for the component at index in the default image folder.
     */
    private int getPhotoCount(int index) {
        return getPhotoCount(index, Constants.ImgPath, ".jpg");
    }

    /**
     * The folder is ImgPath/<monomerId, or projectId when monomerId is empty>/<record id>/<item
     * id>/<index+1>. Folders are numbered from 1, so index 0 maps to ".../1".
     */
    private int getPhotoCount(int index, String ImgPath,
                              final String Extension) {
        // The path is built by plain concatenation, so ImgPath must already end with its
        // separator.
        String path = "";
        if(TextUtils.isEmpty(monomerId)){
            path = ImgPath + projectId + "/" + jypRecordId + "/"
                    + jypItem.getId() + "/" + (index + 1);
        }else{
            path = ImgPath + monomerId + "/" + jypRecordId + "/"
                    + jypItem.getId() + "/" + (index + 1);
        }

        File file = new File(path);
        // The filter matches the extension anywhere in the file name, so "a.jpg" and "a.jpg.bak"
        // are both counted.
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.contains(Extension)) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        // A missing folder, or a listing that returns null, counts as zero photos.
        if (file != null && file.exists()) {
            File child[] = file.listFiles(filter); //只统计名称含指定扩展名的文件
            if ((child != null)) {
                return child.length;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Compares index only with the array length, so a negative index also returns true.
     */
    private boolean isIndex(int index, String[] result) {
        if (index < result.length) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes the popup and drops both the popup and the badge. The next showInputDialog and
     * setImageCountIcon calls then create new ones.
     */
    public void dismissPopup() {
        if (inputPopup != null) {
            inputPopup.dismiss();
            inputPopup = null;
            mPhotoNumBadgeView = null;
        }
    }


    //显示多个标注点
    private void showAllPoint(){
        // Every marked component is sent with its id and current label, so the page redraws all
        // labels, not only the edited one.
        List<BimPoint> bimPointList = new ArrayList<>();
        for(BimPointInfo bimPointInfo:mSelectPointInfoList){
            BimPoint bimPoint = new BimPoint();
            bimPoint.setId(bimPointInfo.getID());
            bimPoint.setMsg(bimPointInfo.getResultName());
            bimPointList.add(bimPoint);
        }
        // For example, one marked component that passed is sent as a one-element array holding its
        // id and the message "合格".
        String jsonString = JsonTools.toJsonString(bimPointList);
        LogUtil.i("wtt","构件数组json为："+jsonString);
        // Goes through mHandler as message 1000, so the script call runs on the handler's thread
        // even when this is reached from a web view callback.
        Message message = new Message();
        message.what = 1000;
        message.obj = jsonString;
        mHandler.sendMessage(message);
    }

    /**
     * Runs on the main thread after the page reports it has loaded. It reloads the record and item
     * record, sets isEdit and fills the header texts.
     */
    private void bimSuccess() {
        mRulerView.setVisibility(View.VISIBLE);
        if (jypRecordId != null) {
            jypRecord = udb.getJypRecord(jypRecordId);
        }
        oldJypItemRecord = udb.getJypItemRecord(jypRecordId,
                jypItem.getId());
        // For a copied record with check result 0, the item becomes read-only once it has passed
        // (pass == 1). Unlike the background task, isCopy is not considered here.
        if (!TextUtils.isEmpty(jypRecord.getPid())) {
            //被其他设备复制过的
            if (jypRecord.getCheckResult() == 0) {
                if (oldJypItemRecord != null) {
                    isEdit = oldJypItemRecord.getPass() == 1 ? false : true;
                }
            } else {
                isEdit = false;
            }
        }else{
            // A record that was not copied is editable only while its check result is 0.
            isEdit = jypRecord.getCheckResult() == 0 ? true : false;
        }
        // initData reads oldJypItemRecord, so it must run after the reload above.
        initData();
    }

    /**
     * Fills the rule line, the radio name, the follow-type area, the sample count and the variable
     * values for the current item.
     */
    private void initData(){
        //显示规范规定
        if (jypItem.isHasChild() || TextUtils.isEmpty(jypItem.getRadioName())) {
            tv_rule.setText("规范规定 " + jypItem.getRangeName());
        } else {
            tv_rule.setText("规范规定 " + jypItem.getRangeNum());
        }
        //显示单选框文字
        String radioName = jypItem.getRadioName();
        // Only the first of the comma-separated radio names is shown. For example, "A,B" shows
        // "A".
        if(!TextUtils.isEmpty(radioName)){
            tv_radioName.setVisibility(View.VISIBLE);
            String[] radioNames = radioName.split(",");
            tv_radioName.setText(radioNames[0]);
            curRadioIndex = 1;
        }else{
            tv_radioName.setVisibility(View.GONE);
            tv_radioName.setText(radioName);
        }
        // The follow type must not be null, because it is unboxed into the switch.
        setFollowTypeView(jypItem.getFollowType());

        JypItemRecord jypItemRecord = oldJypItemRecord;
        // The sample text is computed with the list size taken from getPopListSize.
        setMinSampleText();

        // Replaces the "name = ?" placeholders with the saved values, pairing them by position.
        // For example, names "a,b" and values "3,4" show "a = 3 b = 4 ".
        if (!TextUtils.isEmpty(tv_variables.getText().toString()) && !TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
            String[] vRecords = oldJypItemRecord.getVariable().split(",");
            String[] vs = jypItem.getVariable().split(",");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < vs.length; i++) {
                sb.append(vs[i] + " = " + vRecords[i] + " ");
            }
            tv_variables.setText(sb.toString());
        }
    }

    //获取当前列表标注点数量
    public int getPopListSize(){
        // Returns 0 for every call, so the sample text and its colour are always computed with a
        // marked count of 0.
        return 0;
    }

    //设置样本最小抽查数量
    public void setMinSampleText() {
        // A one-element array serves as an out parameter that JKYUtil sets when the sample meets
        // its standard.
        boolean isStandard[] = {false};
        tv_sample_count.setText(JKYUtil.getMinSampleText(jypItem,
                Double.valueOf(jypRecord.getCapacity()), getPopListSize(),
                isStandard));
        // Green-like sampling background when the standard is met, red otherwise.
        if (isStandard[0]) {
            tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);
        } else {
            tv_sample_count.setBackgroundResource(R.color.red);
        }
        // For the whole-inspection text "全数检查", the colour depends only on getPopListSize, which
        // returns 0, so it ends up red.
        if (TextUtils.equals("全数检查", tv_sample_count.getText().toString()
                .trim())) {
            if (getPopListSize() > 0) {
                tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);
            } else {
                tv_sample_count.setBackgroundResource(R.color.red);
            }
        }
    }

    /**
     * Sets the design requirement, the rule and the variable views according to the follow type.
     * Types 1 and 6 need variable values and open the variable dialog when none are stored. Any
     * type other than 1 to 6 leaves the views unchanged.
     */
    protected void setFollowTypeView(Integer followType) {

        String str = "";
        // This local flag hides the field of the same name. Here it means only that a saved item
        // record exists, which decides whether variable values are read from the record or from
        // the item.
        boolean isEdit = false;
        if (oldJypItemRecord != null) {
            str = TextUtils.isEmpty(oldJypItemRecord.getDesginReq()) ? "" : oldJypItemRecord.getDesginReq();
            isEdit = true;
        } else {
            str = jypItem.getInputDesignReq();
        }
        str = TextUtils.isEmpty(str) ? "" : str;

        // Types 2 to 5 show only the design requirement, with the prefixes "", "C", "M" and "MU".
        // For example, type 3 with requirement "30" shows "设计要求:C30".
        switch (followType) {
            case 1:
                // 需要录入变量
                tv_design_requirement.setVisibility(View.GONE);
                tv_rule.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(jypItem.getVariable())) {
                    tv_variables.setVisibility(View.GONE);
                } else {
                    tv_variables.setVisibility(View.VISIBLE);
                    String[] vs = jypItem.getVariable().split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < vs.length; i++) {
                        sb.append(vs[i] + " = ? ");
                    }
                    tv_variables.setText(sb.toString());
                    // When the stored values are missing, the dialog is opened instead of the
                    // values being shown, and it writes them back on confirm.
                    if (isEdit) {
                        if (TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                            showVariableDialog();
                        } else {
                            String[] vRecords = oldJypItemRecord.getVariable().split(",");
                            sb = new StringBuilder();
                            for (int i = 0; i < vs.length; i++) {
                                sb.append(vs[i] + " = " + vRecords[i] + " ");
                            }
                            tv_variables.setText(sb.toString());
                        }
                    } else {
                        if (TextUtils.isEmpty(jypItem.getInputVariable())) {
                            showVariableDialog();
                        } else {
                            String[] vRecords = jypItem.getInputVariable().split(",");
                            sb = new StringBuilder();
                            for (int i = 0; i < vs.length; i++) {
                                sb.append(vs[i] + " = " + vRecords[i] + " ");
                            }
                            tv_variables.setText(sb.toString());
                        }
                    }
                }

                break;
            // The requirement comes from the saved record when there is one, otherwise from the
            // item's input design requirement. An empty value shows the bare prefix.
            case 2:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:" + str);
                break;
            case 3:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:C" + str);
                break;
            case 4:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:M" + str);
                break;
            case 5:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求:MU" + str);
                break;
            // Shows both the rule and the design requirement, and fills the variables the same way
            // as type 1.
            case 6:
                // 需要录入变量，同时显示设计要求
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_rule.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(jypItem.getVariable())) {
                    tv_variables.setVisibility(View.GONE);
                } else {
                    tv_variables.setVisibility(View.VISIBLE);
                    String[] vs = jypItem.getVariable().split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < vs.length; i++) {
                        sb.append(vs[i] + " = ? ");
                    }
                    tv_variables.setText(sb.toString());
                    if (isEdit) {
                        if (TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                            showVariableDialog();
                        } else {
                            String[] vRecords = oldJypItemRecord.getVariable().split(",");
                            sb = new StringBuilder();
                            for (int i = 0; i < vs.length; i++) {
                                sb.append(vs[i] + " = " + vRecords[i] + " ");
                            }
                            tv_variables.setText(sb.toString());
                        }
                    } else {
                        if (TextUtils.isEmpty(jypItem.getInputVariable())) {
                            showVariableDialog();
                        } else {
                            String[] vRecords = jypItem.getInputVariable().split(",");
                            sb = new StringBuilder();
                            for (int i = 0; i < vs.length; i++) {
                                sb.append(vs[i] + " = " + vRecords[i] + " ");
                            }
                            tv_variables.setText(sb.toString());
                        }
                    }
                }
                tv_design_requirement.setText("设计要求:" + str);
                break;
        }
    }

    /**
     * Asks for up to three variable values and saves them on the item, in the database and on the
     * item record, as a comma-separated string.
     */
    private void showVariableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_variable, null);
        builder.setView(view);
        builder.setTitle("请输入变量值");
        // The dialog is not cancelable, so it closes only through its two buttons.
        builder.setCancelable(false);
        final LinearLayout ll_variable1 = (LinearLayout) view.findViewById(R.id.ll_variable1);
        final LinearLayout ll_variable2 = (LinearLayout) view.findViewById(R.id.ll_variable2);
        final LinearLayout ll_variable3 = (LinearLayout) view.findViewById(R.id.ll_variable3);
        final TextView tv_variable1 = (TextView) view.findViewById(R.id.tv_variable1);
        final TextView tv_variable2 = (TextView) view.findViewById(R.id.tv_variable2);
        final TextView tv_variable3 = (TextView) view.findViewById(R.id.tv_variable3);
        final EditText et_variable1 = (EditText) view.findViewById(R.id.et_variable1);
        final EditText et_variable2 = (EditText) view.findViewById(R.id.et_variable2);
        final EditText et_variable3 = (EditText) view.findViewById(R.id.et_variable3);

        // The number of comma-separated names decides how many input rows are shown, from one to
        // three. Any other count shows no row and saves an empty string on confirm.
        final String[] variables = jypItem.getVariable().split(",");
        // Rows are pre-filled by position from the record's stored values, so those values need at
        // least as many parts as there are names.
        switch (variables.length) {
            case 1:
                ll_variable1.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                if (oldJypItemRecord != null) {
                    if (!TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                        et_variable1.setText(oldJypItemRecord.getVariable());
                        et_variable1.setSelection(oldJypItemRecord.getVariable().length());
                    }
                }
                break;
            case 2:
                ll_variable1.setVisibility(View.VISIBLE);
                ll_variable2.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                tv_variable2.setText(variables[1] + " = ");
                if (oldJypItemRecord != null) {
                    if (!TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                        String[] tempVs = oldJypItemRecord.getVariable().split(",");
                        et_variable1.setText(tempVs[0]);
                        et_variable1.setSelection(oldJypItemRecord.getVariable().length());
                        et_variable2.setText(tempVs[1]);
                    }
                }
                break;
            case 3:
                ll_variable1.setVisibility(View.VISIBLE);
                ll_variable2.setVisibility(View.VISIBLE);
                ll_variable3.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                tv_variable2.setText(variables[1] + " = ");
                tv_variable3.setText(variables[2] + " = ");
                if (oldJypItemRecord != null) {
                    if (!TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                        String[] tempVs = oldJypItemRecord.getVariable().split(",");
                        et_variable1.setText(tempVs[0]);
                        et_variable1.setSelection(oldJypItemRecord.getVariable().length());
                        et_variable2.setText(tempVs[1]);
                        et_variable3.setText(tempVs[2]);
                    }
                }
                break;
        }

        // Joins the trimmed inputs with commas in name order. For example, 100 and 20 are saved as
        // "100,20", and the header shows "a=100 b=20".
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String variable1 = et_variable1.getText().toString().trim();
                String variable2 = et_variable2.getText().toString().trim();
                String variable3 = et_variable3.getText().toString().trim();
                String temp = "";
                // Empty inputs are saved as empty parts. For example, only the first of two filled
                // gives "100,".
                switch (variables.length) {
                    case 1:
                        temp = variable1;
                        tv_variables.setText(variables[0] + "=" + variable1);
                        break;
                    case 2:
                        temp = variable1 + "," + variable2;
                        tv_variables.setText(variables[0] + "=" + variable1 + " " + variables[1] + "=" + variable2);
                        break;
                    case 3:
                        temp = variable1 + "," + variable2 + "," + variable3;
                        tv_variables.setText(variables[0] + "=" + variable1 + " " + variables[1] + "=" + variable2 + " " + variables[2] + "=" + variable3);
                        break;
                }
                // The same string is stored in three places: on the item, in the database for this
                // record and item, and on the loaded item record when there is one. setPopupIcon
                // and the scoring read the item record copy.
                jypItem.setInputVariable(temp);
                udb.updateVariable(jypRecordId, jypItem.getId(), temp);
                if (oldJypItemRecord != null) {
                    oldJypItemRecord.setVariable(temp);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Keypad and photo buttons in the popup arrive here, and the only action taken is the base
     * class handling.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        view.getId();
    }

	/**
	 * The web view is emptied and destroyed together with the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Child views are removed before destroy releases the web view.
        mWebView.removeAllViews();
        mWebView.destroy();
	}

    /**
     * Bridge object registered as "myObj". Its methods are called by the page on the web view's
     * bridge thread, not on the main thread.
     */
    class JavaScriptObject {
        Context mContext;
        public JavaScriptObject(Context context) {
            mContext = context;
        }
        /**
         * Called once the BIM model has loaded. The screen data is filled only from this point, so
         * before the call the header is blank apart from the ruler.
         */
        @JavascriptInterface
        public void finishLoadCallBackAndroid() {
            LogUtil.i("wtt", "BIM加载完毕");
            // The bridge calls in on its own thread; the views are changed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bimSuccess();
                }
            });
        }
        /**
         * Receives the ids the page selected. Only the last one is kept, and an empty or null
         * array stores an empty id.
         */
        @JavascriptInterface
        public void selectCallBackAndroid(String[] selectIds) {
            String selectId = "";
            if(selectIds!=null&&selectIds.length>0){
                selectId = selectIds[selectIds.length-1];//选中的构件id
            }
            // Written from the bridge thread. The selection itself is then read back through the
            // handler with message 1001.
            mClickElementId = selectId;
            LogUtil.i("wtt", "点击构件id为："+selectId);
            getPointInfo();
        }
    }

}
