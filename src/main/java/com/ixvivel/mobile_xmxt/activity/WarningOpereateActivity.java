/*
 * Shows a web page for a warning item and lets the user either reject it with a written opinion or
 * approve it through a three-step dialog that collects an opinion, a next approver and a
 * handwritten signature. On creation it reads approvedId and url from the intent, loads the url
 * and requests the approver list, which the shared listener stores in mLevelList. Both dialogs
 * write approvedType, opinionDes, approvedUserId and material into fields, and approvedOrReject
 * sends those fields in one request. The same listener tells the two replies apart by method name,
 * and on a successful approve or reject reply it finishes the activity.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyImageView;
import com.ixvivel.commonlib.view.SignatureView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.mobile_xmxt.bean.WarnOperateSprBean;
import com.ixvivel.mobile_xmxt.view.X5WebView;
import com.ixvivel.xmxtcommonlib.view.PopView;
import com.ixvivel.zlys.bean.SignNamePhoto;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles clicks for the two bottom buttons itself; the dialog controls use their own anonymous
 * listeners.
 */
public class WarningOpereateActivity extends BaseActivity implements OnClickListener {
    @BindView(R.id.wv_content)
    X5WebView mWebView;
    @BindView(R.id.tg_btn)
    Button    tgBtn;
    @BindView(R.id.bh_btn)
    Button    bhBtn;

    private String        rectifiedId;
    /**
     * Item id sent both with the approver-list query and with the approve/reject request.
     */
    private String        approvedId;
    private String        mWebUrl;
    /**
     * Rebuilt on every tap of the reject button, so it always refers to the latest reject dialog.
     */
    private Dialog        mBhDialog;//驳回的dialog
    private SignatureView mSignView;
    private EditText      bh_yj_et;
    private EditText      yj_et;
    private AlertDialog   mTgDialog;
    private TextView      tv_level_name;

    /**
     * Turns true on the first stroke in the signature view and is reset to false whenever the
     * approve dialog is rebuilt; the final submit refuses to continue while it is false.
     */
    private boolean haveSign = false;
    private TextView               mTabOneTv;
    private TextView               mTabTwoTv;
    private TextView               mTabThreeTv;
    private View                   mMoveZygzView;
    private View                   mMoveZjyView;
    private View                   mMoveZjlgcsView;
    private View                   mContentViewOne;
    private View                   mContentViewTwo;
    private View                   mContentViewThree;
    private View                   ll_btn_one;//提交-下一步 按钮容器
    private View                   ll_btn_two;//下一步 按钮容器
    private View                   ll_btn_three;//提交 按钮容器
    private View                   mLevelView;
    private TextView               oneNextStep;//提交按钮
    private TextView               twoNextStep;//下一步按钮
    private Button                 oneClear;//清除按钮
    /**
     * Current approver choice; pre-set to the first loaded approver when the approve dialog opens
     * and replaced by the observer callback.
     */
    private LevelBean              mSelectLevel;
    /**
     * Filled by the approver-list reply; stays empty if that reply fails or has not arrived yet.
     */
    private List<LevelBean>        mLevelList = new ArrayList<>();
    private MyImageView            mSignShowIv;//签名图片
    private List<SignNamePhoto>    mSignPhotos;
    private View                   mTipView;//提示文字

    /**
     * Also decides which dialog onSuccess dismisses: "1" means the reject dialog, any other value
     * means the approve dialog.
     */
    private String approvedType;//操作类型  String 1-预警待整改，驳回 2-通过   必填
    /**
     * JSON array text holding the encoded signature; approvedOrReject turns null into an empty
     * string before sending.
     */
    private String material;//签章（账号还是图片）  String
    private String opinionDes;//审批意见描述   String
    /**
     * Set only by the observer callback; step two and tab three block progress while it is empty,
     * but the reject path sends whatever it holds.
     */
    private String approvedUserId;//下一审批人Id   String
    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    private ObserverListener mLevelObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it.
        setContentView(R.layout.activity_warning_operate);
        //标记View
        ButterKnife.bind(this);
        initView();
        // Asynchronous; the reply arrives later through listener, so the approver list may still
        // be empty if the approve dialog opens quickly.
        getearlyWarningPersonList();
    }

    @Override
    protected void onDestroy() {
        // Uses the same key 10025 as the registration in initView, so this activity stops
        // receiving selection callbacks after it is destroyed.
        AppObserverUtils.unregisterObserver(10025, mLevelObserver);
        super.onDestroy();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initView() {
        setTitle("预警待整改");
        rectifiedId = getIntent().getStringExtra("rectifiedId");
        approvedId = getIntent().getStringExtra("approvedId");
        mWebUrl = getIntent().getStringExtra("url");
        // Looks up the same view that ButterKnife already bound to this field.
        mWebView = (X5WebView) findViewById(R.id.wv_content);
        tgBtn.setOnClickListener(this);
        bhBtn.setOnClickListener(this);
        // On a selection the LevelBean is stored, its name shown in the approve dialog and its
        // value used as the next approver id. tv_level_name is assigned in showTgDialog, and the
        // approver picker is opened only from that dialog.
        AppObserverUtils.registerObserver(10025, mLevelObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                //人员选择监听
                mSelectLevel = (LevelBean) object;
                tv_level_name.setText(mSelectLevel.getLevelName());
                approvedUserId = mSelectLevel.getLevelValue();
            }
        });
        //加载网页内容
        WebSettings webSeting = mWebView.getSettings();
        webSeting.setAllowFileAccess(true);
        webSeting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSeting.setSupportZoom(true);
        //设置能支持缩放
        webSeting.setBuiltInZoomControls(true);
        webSeting.setUseWideViewPort(true);
        //不允许新窗口
        webSeting.setSupportMultipleWindows(false);
        webSeting.setAppCacheEnabled(true);
        webSeting.setDomStorageEnabled(true);
        webSeting.setJavaScriptEnabled(true);
        webSeting.setGeolocationEnabled(true);
        webSeting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) keeps cache, database and geolocation data in
        // directories private to the app.
        webSeting.setAppCachePath(getDir("appcache", 0).getPath());
        webSeting.setDatabasePath(getDir("databases", 0).getPath());
        webSeting.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSeting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        long time = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // createInstance has to run before getInstance, which returns the instance created here.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // mWebUrl comes straight from the intent extra read above.
        mWebView.loadUrl(mWebUrl);


    }

    /**
     * 显示驳回的dialog
     */
    protected void showBhDialog() {
        // Shows a fresh dialog each time; the confirm button submits a rejection with the typed
        // opinion.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_warn_operate_layout_new, null);
        bh_yj_et = (EditText) view.findViewById(R.id.bh_yj_et);
        mBuilder.setView(view);
        mBhDialog = mBuilder.create();
        mBhDialog.show();
        //取得dialog的显示窗口大小
        Display d = getWindowManager().getDefaultDisplay();
        // The size is changed after show(), once the dialog has a window to resize.
        WindowManager.LayoutParams p = mBhDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Example: on a 1080x1920 screen the dialog becomes 972 wide and 768 high.
        p.height = (int) (d.getHeight() * 0.4);   //高度设置为屏幕的0.4
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        mBhDialog.getWindow().setAttributes(p);     //设置生效
        // An empty opinion shows a toast and leaves the dialog open; otherwise approvedType
        // becomes "1" and the dialog stays open until the reply handler dismisses it.
        view.findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                opinionDes = bh_yj_et.getText().toString();
                if (TextUtils.isEmpty(opinionDes)) {
                    showShortToast("请填写驳回意见");
                    return;
                }
                approvedType = "1";
                approvedOrReject();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the web view's history; only when there is none does it
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();//返回前一个页面
            return true;
        }
        // Returns false after finish, so the key is not reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return false;
    }

    /**
     * 显示通过的dialog，在这里做签名，提交等操作
     */
    private void showTgDialog() {
        // Shows the approval flow: step one takes an opinion, step two a next approver, step three
        // a signature, and the final button submits with approvedType "2".
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_yjdsp_qm, null);
        mSignShowIv = view.findViewById(R.id.iv_show_sign);
        mTabOneTv = view.findViewById(R.id.tv_tab_one);
        mTabTwoTv = view.findViewById(R.id.tv_tab_two);
        mTabThreeTv = view.findViewById(R.id.tv_tab_three);
        mMoveZygzView = view.findViewById(R.id.move_view1);
        mMoveZjyView = view.findViewById(R.id.move_view2);
        mMoveZjlgcsView = view.findViewById(R.id.move_view3);
        oneNextStep = (TextView) view.findViewById(R.id.one_next_step);//下一步的按钮
        oneClear = (Button) view.findViewById(R.id.one_next_clear);//清除按钮
        twoNextStep = (TextView) view.findViewById(R.id.two_next_step);//下一步的按钮
        yj_et = (EditText) view.findViewById(R.id.yj_et);//审批意见
        tv_level_name = (TextView) view.findViewById(R.id.tv_person_name);
        mLevelView = view.findViewById(R.id.ll_next_person);
        // This pre-selection only guides the picker; approvedUserId is not set from it and stays
        // as it was until the observer reports a choice.
        if (mLevelList != null && mLevelList.size() > 0) {
            mSelectLevel = mLevelList.get(0);
        } else {
            mSelectLevel = new LevelBean();
        }

        mTipView = view.findViewById(R.id.tv_sign_tip);
        mSignView = (SignatureView) view.findViewById(R.id.sv_sign_view);
        // Reset because the dialog gets a new, empty signature view.
        haveSign = false;
        mContentViewOne = view.findViewById(R.id.content_view_one);
        mContentViewTwo = view.findViewById(R.id.content_view_two);
        mContentViewThree = view.findViewById(R.id.content_view_three);
        ll_btn_one = view.findViewById(R.id.ll_btn_one);
        ll_btn_two = view.findViewById(R.id.ll_btn_two);
        ll_btn_three = view.findViewById(R.id.ll_btn_three);

        // Only step one and its button bar start visible.
        mContentViewTwo.setVisibility(View.GONE);
        mContentViewThree.setVisibility(View.GONE);
        ll_btn_two.setVisibility(View.GONE);
        ll_btn_three.setVisibility(View.GONE);

        // The opinion is stored without checking, so an empty opinion can be submitted with an
        // approval.
        oneNextStep.setOnClickListener(new OnClickListener() {//提交
            @Override
            public void onClick(View v) {
                opinionDes = yj_et.getText().toString();

                setPaintOrImage(1);
                ll_btn_one.setVisibility(View.GONE);
                ll_btn_two.setVisibility(View.VISIBLE);
                ll_btn_three.setVisibility(View.GONE);
            }
        });

        oneClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                yj_et.setText("");
            }
        });

        // A next approver must be chosen before the signature step opens.
        twoNextStep.setOnClickListener(new OnClickListener() {//下一步
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(approvedUserId)) {
                    showShortToast("请选择下一审批人");
                    return;
                }
                setPaintOrImage(2);
                ll_btn_one.setVisibility(View.GONE);
                ll_btn_two.setVisibility(View.GONE);
                ll_btn_three.setVisibility(View.VISIBLE);

            }
        });

        // The signature bitmap is saved to a file, read back and encoded by
        // BitmapUtils.getPhotoString, and the result is wrapped into material before the request
        // is sent.
        view.findViewById(R.id.dialog_btn_sure).setOnClickListener(new OnClickListener() {//提交的按钮
            @Override
            public void onClick(View v) {//点击按钮后，取得签名的本地地址，取得拍照的素材
                if (!haveSign) {
                    showShortToast("请签名");
                    return;
                }
                approvedType = "2";
                {//签名的情况
                    Bitmap mSignBitmap = mSignView.getCachebBitmap();
                    String path = saveFile(mSignBitmap);
                    // A null path means saveFile hit an IOException; the dialog stays open so the
                    // user can try again.
                    if (path == null) {
                        showShortToast("签名保存失败");
                        return;
                    }
                    Gson g = new Gson();
                    List<Map<String, String>> mImageData = new ArrayList<>();
                    Map<String, String> t2;
                    // Runs once, giving a one-element array of the form [{"stream": ...,
                    // "extendName": "png"}].
                    for (int i = 0; i < 1; i++) {
                        t2 = new HashMap<>();
                        t2.put("stream", BitmapUtils.getPhotoString(path));
                        t2.put("extendName", "png");
                        mImageData.add(t2);

                    }
                    material = g.toJson(mImageData);
                }

                approvedOrReject();
                // Dismissed as soon as the request is queued, without waiting for the reply.
                mTgDialog.dismiss();
            }
        });
        mLevelView.setOnClickListener(new OnClickListener() {//跳转到下一节点的选择人
            @Override
            public void onClick(View v) {
                // Opens the approver picker anchored to this row, with the loaded list and the
                // current selection.
                PopView.showSelectSprPop(context, mLevelView, mLevelList, mSelectLevel);
            }
        });
        view.findViewById(R.id.iv_dialog_dismis).setOnClickListener(new OnClickListener() {// 点击“×"的按钮
            @Override
            public void onClick(View v) {
                mTgDialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_btn_cancle).setOnClickListener(new OnClickListener() {//点击取消的按钮
            @Override
            public void onClick(View v) {
                mTgDialog.dismiss();
            }
        });
        mTabOneTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //预警意见
                setPaintOrImage(0);
            }
        });

        mTabTwoTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //预警意见审阅
                setPaintOrImage(1);
            }
        });

        mTabThreeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //整改措施落实
                if (TextUtils.isEmpty(approvedUserId)) {
                    showShortToast("请选择下一审批人");
                    return;
                }
                setPaintOrImage(2);

            }
        });
        mBuilder.setView(view);
        mTgDialog = mBuilder.create();
        // Stops a stray touch outside the dialog from throwing away a signature in progress.
        mTgDialog.setCanceledOnTouchOutside(false);
        mTgDialog.show();
        //取得dialog的显示窗口大小
        WindowManager.LayoutParams p = mTgDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Example: a 1080x1920 screen gives a dialog 1026 wide with content-driven height, and the
        // step-three content a fixed height of 576.
        p.width = (int) (screenWidth * 0.95);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mContentViewThree.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.3)));
        mTgDialog.getWindow().setAttributes(p);     //设置生效

        // Any stroke counts as signed and hides the tip text.
        mSignView.setOnMyMoveListener(new SignatureView.OnMyMoveListener() {
            @Override
            public void onMyMove() {
                haveSign = true;
                mTipView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Shows step index 0, 1 or 2: highlights that tab, shows its underline view, content view and
     * button bar, and hides the other two. Any other index leaves everything unchanged.
     */
    private void setPaintOrImage(int index) {
        if (index == 0) {
            mTabOneTv.setTextColor(context.getResources().getColor(R.color.common_blue));
            mTabTwoTv.setTextColor(context.getResources().getColor(R.color.black));
            mTabThreeTv.setTextColor(context.getResources().getColor(R.color.black));

            mMoveZygzView.setVisibility(View.VISIBLE);
            mMoveZjyView.setVisibility(View.INVISIBLE);
            mMoveZjlgcsView.setVisibility(View.INVISIBLE);

            mContentViewOne.setVisibility(View.VISIBLE);
            mContentViewTwo.setVisibility(View.GONE);
            mContentViewThree.setVisibility(View.GONE);

            ll_btn_one.setVisibility(View.VISIBLE);
            ll_btn_two.setVisibility(View.GONE);
            ll_btn_three.setVisibility(View.GONE);
        } else if (index == 1) {
            mTabOneTv.setTextColor(context.getResources().getColor(R.color.black));
            mTabTwoTv.setTextColor(context.getResources().getColor(R.color.common_blue));
            mTabThreeTv.setTextColor(context.getResources().getColor(R.color.black));


            mMoveZygzView.setVisibility(View.INVISIBLE);
            mMoveZjyView.setVisibility(View.VISIBLE);
            mMoveZjlgcsView.setVisibility(View.INVISIBLE);

            mContentViewOne.setVisibility(View.GONE);
            mContentViewTwo.setVisibility(View.VISIBLE);
            mContentViewThree.setVisibility(View.GONE);

            ll_btn_one.setVisibility(View.GONE);
            ll_btn_two.setVisibility(View.VISIBLE);
            ll_btn_three.setVisibility(View.GONE);
        } else if (index == 2) {
            mTabOneTv.setTextColor(context.getResources().getColor(R.color.black));
            mTabTwoTv.setTextColor(context.getResources().getColor(R.color.black));
            mTabThreeTv.setTextColor(context.getResources().getColor(R.color.common_blue));

            mMoveZygzView.setVisibility(View.INVISIBLE);
            mMoveZjyView.setVisibility(View.INVISIBLE);
            mMoveZjlgcsView.setVisibility(View.VISIBLE);

            mContentViewOne.setVisibility(View.GONE);
            mContentViewTwo.setVisibility(View.GONE);
            mContentViewThree.setVisibility(View.VISIBLE);

            ll_btn_one.setVisibility(View.GONE);
            ll_btn_two.setVisibility(View.GONE);
            ll_btn_three.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param bitmap 取得的签名图片
     * @return 取得的图片本地地址
     */
    private String saveFile(Bitmap bitmap) {//取得的签名，取得手机地址，保存签名
        // The file name only goes down to seconds, so two saves in the same second write to the
        // same file.
        String filePath = FileUtil.getImgPath()
                + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA).format(new Date()) + ".jpg";
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // Compresses the whole bitmap into memory as JPEG at quality 100, then writes the
            // bytes to the file in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bytes = bos.toByteArray();
            if (bytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(filePath));
                try {
                    fos.write(bytes);
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A null return tells the caller that the save failed.
            filePath = null;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // null is returned when writing threw.
        return filePath;
    }

    /**
     * 获取审批人
     */
    private void getearlyWarningPersonList() {//查询审批人
        // The method-name argument is passed back to onSuccess so the shared listener can tell
        // this reply apart.
        MobileEduService.getInstance(this).getearlyWarningPersonList(
                approvedId, "getearlyWarningPersonList", listener);
    }

    /**
     * Shared by both requests; onSuccess branches on the method name. It reads the inherited code
     * and msg fields after super.onSuccess and treats code 0 as success.
     */
    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String method) {
            super.onSuccess(result, method);

            // On success the dialog that matches approvedType is dismissed and the activity
            // closes; otherwise msg is shown and the dialog is dismissed, but the activity stays
            // open.
            if ("informationApprovedOrReject".equals(method)) {
                if (code == 0) {
                    System.out.println("dev=预警待整改=操作=informationApprovedOrReject = " + result);
                    if (approvedType.equals("1")) {
                        if (mBhDialog != null)
                            mBhDialog.dismiss();
                    } else {
                        if (mTgDialog != null)
                            mTgDialog.dismiss();
                    }
                    //结束界面
                    finish();
                } else {
                    ToastUtil.showToast(WarningOpereateActivity.this, msg);
                    if (approvedType.equals("1")) {
                        if (mBhDialog != null)
                            mBhDialog.dismiss();
                    } else {
                        if (mTgDialog != null)
                            mTgDialog.dismiss();
                    }
                }
            } else if ("getearlyWarningPersonList".equals(method)) {
                if (code == 0) {
                    System.out.println("dev=预警待整改=获取审批人=getearlyWarningPersonList = " + result);

                    // Each entry's name becomes the display name and its userId becomes the value
                    // used as approvedUserId.
                    WarnOperateSprBean warnOperateSprBean = JsonTools.fromJson(result, WarnOperateSprBean.class);
                    List<WarnOperateSprBean.DataBean> list = warnOperateSprBean.getData();

                    // The list is cleared first, so a repeated reply replaces the entries instead
                    // of adding duplicates.
                    mLevelList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        LevelBean levelBean = new LevelBean();
                        levelBean.setLevelName(list.get(i).getName());
                        levelBean.setLevelValue(list.get(i).getUserId());
                        mLevelList.add(levelBean);
                    }
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Leaves failure handling to the base callback; no dialog is dismissed here.
            super.onFailed(error);
        }
    };

    /**
     * 提交审批结果（驳回或通过）
     */
    private void approvedOrReject() {//最后操作
        // material is null when no signature was built, as in a rejection made before any
        // approval; it is sent as an empty string.
        if (TextUtils.isEmpty(material)) {
            material = "";
        }
        MobileEduService.getInstance(this).informationApprovedOrReject(approvedType,
                approvedId, opinionDes, approvedUserId, material, "informationApprovedOrReject", listener);

    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, and then the id decides which dialog to open.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tg_btn:
                showTgDialog();
                break;
            case R.id.bh_btn:
                showBhDialog();
                break;
        }
    }
}
