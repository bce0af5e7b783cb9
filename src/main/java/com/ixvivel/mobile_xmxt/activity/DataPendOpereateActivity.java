/*
 * Shows a document page in an X5 web view and lets the user reject it or approve it. The intent
 * supplies the approval id, the page URL, whether actions are allowed (`operation`) and whether
 * this is the final approval step (`isLast`). Creation starts a request for the next-approver
 * candidates, which fill `mLevelList` through the shared `listener`. Reject opens a dialog that
 * asks for an opinion. Approve opens a three-step dialog: opinion, next approver (skipped when
 * `isLast` is 1), then a drawn signature. Both paths end in `approvedOrReject`, and its response
 * is told apart in `listener` by the request name string.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
 * State here is shared by the two dialogs, the approver observer and the network callback. A value
 * set in one dialog, such as `opinionDes`, `approvedUserId` or `material`, stays in place for the
 * next request.
 */
public class DataPendOpereateActivity extends BaseActivity {
    @BindView(R.id.wv_content)
    X5WebView mWebView;
    @BindView(R.id.bh_btn)
    Button bhBtn;
    @BindView(R.id.tg_btn)
    Button tgBtn;

    /**
     * Rebuilt on every `showTgDialog` call. It is dismissed by the close icon, by the signature
     * confirm button and again by `listener` when the response arrives.
     */
    private AlertDialog mTgDialog;
    private Dialog mBhDialog;
    private String mWebUrl;
    private EditText bh_yj_et;
    private EditText yj_et;
    /**
     * Holds the opinion from whichever dialog ran last and is sent as the opinion argument. It
     * starts as an empty string, so a request never sends null here.
     */
    private String opinionDes = "";
    /**
     * Only the approver observer assigns this; reopening a dialog does not reset it. A reject
     * request therefore sends whatever was last picked, or null if nothing was picked.
     */
    private String approvedUserId;
    /**
     * "1" is set by the reject dialog and "2" by the approve dialog. `listener` compares it with
     * "1" to decide which dialog to dismiss.
     */
    private String approvedType;
    private String approvedId;
    private String rectifiedId;
    /**
     * Any value other than 1 hides both action buttons, which leaves the page read-only.
     */
    private int operation = 1;
    /**
     * 1 means no next approver is needed. The approve flow then hides the approver section and
     * goes straight from the opinion step to the signature step.
     */
    private int isLast = 0;

    private LevelBean mSelectLevel;
    private View mLevelView;
    private TextView tv_level_name;
    private TextView mTabOneTv;
    private TextView mTabTwoTv;
    private TextView mTabThreeTv;
    private View mMoveZygzView;
    private View mMoveZjyView;
    private View mMoveZjlgcsView;
    private TextView oneNextStep;
    private TextView oneClear;
    private TextView twoNextStep;
    private View mContentViewOne;
    private View mContentViewTwo;
    private View mContentViewThree;
    private View ll_btn_one;
    private View ll_btn_two;
    private View ll_btn_three;
    private LinearLayout ll_btn_group;
    private LinearLayout ll_view_two;
    /** 下一审批人列表*/
    private List<LevelBean> mLevelList = new ArrayList<>();
    private List<SignNamePhoto> mSignPhotos;
    /**
     * JSON array holding one map with "stream" and "extendName". Only the approve path sets it;
     * `approvedOrReject` replaces null or empty with "".
     */
    private String material;
    private View mTipView;
    private SignatureView mSignView;
    /**
     * Set true by the first stroke on the signature view. It is reset when the approve dialog is
     * rebuilt and when its clear button is pressed; confirm is refused while it is false.
     */
    private boolean haveSign = false;
    private MyImageView mSignShowIv;
    /**
     * Kept so `onDestroy` can unregister the same instance under key 10025.
     */
    private ObserverListener mLevelObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_pend_operate);
        rectifiedId = getIntent().getStringExtra("rectifiedId");
        approvedId = getIntent().getStringExtra("approvedId");
        mWebUrl = getIntent().getStringExtra("url");
        // When the extra is missing, the default of 1 leaves the approve and reject buttons
        // visible.
        operation = getIntent().getIntExtra("operation", 1);
        isLast= getIntent().getIntExtra("isLast", 0);
        // Binds the `@BindView` fields after `setContentView`, so the views exist. It must run
        // before `initView`, which calls methods on `tgBtn` and `bhBtn`.
        ButterKnife.bind(this);
        initView();
        // Requests the approver candidates early so they are ready when approve is tapped. If the
        // response has not arrived, `showTgDialog` falls back to an empty `LevelBean`.
        getearlyWarningPersonList();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in `initView` under the same key, so the observer stops
        // updating this finished activity.
        AppObserverUtils.unregisterObserver(10025, mLevelObserver);
        super.onDestroy();
    }

    /**
     * 初始化view
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initView() {
        setTitle("资料待审批");

        mWebView = (X5WebView) findViewById(R.id.wv_content);

        // Both buttons route to this activity's `onClick` override, which dispatches on the view
        // id.
        tgBtn.setOnClickListener(this);
        bhBtn.setOnClickListener(this);
        // `msg` is cast to `LevelBean` without a check. `tv_level_name` stays null until the
        // approve dialog has been built once, hence the null check. `approvedUserId` is updated in
        // either case.
        AppObserverUtils.registerObserver(10025, mLevelObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object msg) {
                mSelectLevel = (LevelBean) msg;
                // 选择项目应用人员
                if (tv_level_name != null) {
                    tv_level_name.setText(mSelectLevel.getLevelName());
                } else {
                    System.out.println("ZM====项目审批人选择失败");
                }
                approvedUserId=mSelectLevel.getLevelValue();
            }
        });

        // Enables JavaScript, DOM storage, file access, zoom and caches for the loaded page. The
        // cache, database and geolocation paths come from `getDir(name, 0)`, where 0 is
        // `MODE_PRIVATE`.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        long time = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // Cookies are synced before `loadUrl`, so the page request is made after the sync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        mWebView.loadUrl(mWebUrl);

        // When actions are not allowed, the page can still be browsed but cannot be approved or
        // rejected.
        if (operation != 1) {
            tgBtn.setVisibility(View.GONE);
            bhBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 驳回弹框
     */
    protected void showBhDialog() {
        // A new dialog and a new `bh_yj_et` are created on each tap, so an earlier opinion text is
        // not carried over.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_warn_operate_layout_new, null);
        bh_yj_et = (EditText) view.findViewById(R.id.bh_yj_et);
        builder.setView(view);
        mBhDialog = builder.create();
        mBhDialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        // The window size is applied after `show()`: 40% of display height and 90% of width. For
        // example, on a 1080×1920 display the dialog is 972 wide and 768 tall.
        WindowManager.LayoutParams params = mBhDialog.getWindow().getAttributes();
        params.height = (int) (0.4 * d.getHeight());
        params.width = (int) (0.9 * d.getWidth());
        mBhDialog.getWindow().setAttributes(params);
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opinion is required: when it is empty, a toast is shown and the dialog stays
                // open.
                opinionDes = bh_yj_et.getText().toString();
                if (TextUtils.isEmpty(opinionDes)) {
                    showShortToast("请填写驳回意见");
                    return;
                }
                approvedType = "1";
                // The dialog is not closed here. `listener` dismisses it once a response arrives,
                // and `onFailed` closes nothing.
                approvedOrReject();
            }
        });
    }



    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back first steps through the web page's history and only finishes the activity when
        // there is none.
        if (i == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        if (i == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * 通过弹框
     */
    private void showTgDialog() {
        // Every view field is reassigned from the newly inflated layout, so the handlers and
        // `setPaintOrImage` act on the dialog that is currently open.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_yjdsp_qm, null);
        mSignShowIv = (MyImageView) view.findViewById(R.id.iv_show_sign);
        mTabOneTv = (TextView) view.findViewById(R.id.tv_tab_one);
        mTabTwoTv = (TextView) view.findViewById(R.id.tv_tab_two);
        mTabThreeTv = (TextView) view.findViewById(R.id.tv_tab_three);
        mMoveZygzView = view.findViewById(R.id.move_view1);
        mMoveZjyView = view.findViewById(R.id.move_view2);
        mMoveZjlgcsView = view.findViewById(R.id.move_view3);
        oneNextStep = (TextView) view.findViewById(R.id.one_next_step);
        oneClear = (TextView) view.findViewById(R.id.one_next_clear);
        twoNextStep = (TextView) view.findViewById(R.id.two_next_step);
        yj_et = (EditText) view.findViewById(R.id.yj_et);
        tv_level_name = (TextView) view.findViewById(R.id.tv_person_name);
        mLevelView = view.findViewById(R.id.ll_next_person);

        // The first candidate becomes the default selection, but `approvedUserId` is not set from
        // it. Only the observer sets that field, so step two still requires a pick unless one
        // remains from before.
        if (mLevelList != null && mLevelList.size() > 0) {
            mSelectLevel = mLevelList.get(0);
        } else {
            mSelectLevel = new LevelBean();
        }

        mTipView=view.findViewById(R.id.tv_sign_tip);

        mSignView = (SignatureView) view.findViewById(R.id.sv_sign_view);
        // Each new dialog has a fresh signature view, so the flag is reset to match it.
        haveSign = false;
        mContentViewOne = view.findViewById(R.id.content_view_one);
        mContentViewTwo = view.findViewById(R.id.content_view_two);
        mContentViewThree = view.findViewById(R.id.content_view_three);
        ll_btn_one = view.findViewById(R.id.ll_btn_one);
        ll_btn_two = view.findViewById(R.id.ll_btn_two);
        ll_btn_three = view.findViewById(R.id.ll_btn_three);
        ll_view_two = (LinearLayout) view.findViewById(R.id.ll_view_two);
        // The dialog opens on step one: only the first content view and first button row stay
        // visible.
        mContentViewTwo.setVisibility(View.GONE);
        mContentViewThree.setVisibility(View.GONE);
        ll_btn_two.setVisibility(View.GONE);
        ll_btn_three.setVisibility(View.GONE);

        // On the final step the next-approver section is hidden.
        if (isLast == 1) {
            ll_view_two.setVisibility(View.GONE);
        }

        oneNextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The opinion is captured without an emptiness check, unlike the reject dialog.
                // The flow then moves to step two, or straight to step three when `isLast` is 1.
                opinionDes = yj_et.getText().toString();
                if (isLast != 1) {
                    setPaintOrImage(1);
                    ll_btn_one.setVisibility(View.GONE);
                    ll_btn_two.setVisibility(View.VISIBLE);
                    ll_btn_three.setVisibility(View.GONE);
                } else {
                    setPaintOrImage(2);
                    ll_btn_one.setVisibility(View.GONE);
                    ll_btn_two.setVisibility(View.GONE);
                    ll_btn_three.setVisibility(View.VISIBLE);
                }
            }
        });
        oneClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                yj_et.setText("");
            }
        });

        twoNextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moving on to the signature step requires a selected approver.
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

        view.findViewById(R.id.dialog_btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button is refused until at least one stroke has been drawn.
                if (!haveSign) {
                    showShortToast("请签名");
                    return;
                }
                approvedType = "2";

                // The signature bitmap is saved to a file and then read back as a string by path
                // through `BitmapUtils.getPhotoString`. A failed save stops the submission with a
                // toast.
                Bitmap cachebBitmap = mSignView.getCachebBitmap();

                String s = saveFile(cachebBitmap);
                if (s == null) {
                    showShortToast("签名保存失败");
                    return;
                }


                Gson gson = new Gson();
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                Map<String, String> map = new HashMap<String, String>();
                // The loop runs exactly once, so the list always holds a single map.
                for (int i = 0; i < 1; i++) {
                    map.put("stream", BitmapUtils.getPhotoString(s));
                    map.put("extendName", "png");
                    list.add(map);
                }
                material = gson.toJson(list);
                // The request is sent and the dialog is closed at once. On success, `listener`
                // also opens the next activity.
                approvedOrReject();
                mTgDialog.dismiss();
            }
        });
        mLevelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the candidate list with the current selection. The observer registered in
                // `initView` is the only code here that updates `approvedUserId` and the name
                // label.
                PopView.showSelectSprPop(context, mLevelView, mLevelList, mSelectLevel);
            }
        });

        view.findViewById(R.id.iv_dialog_dismis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTgDialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the drawing and the signed flag. The tip view hidden by the first stroke
                // stays hidden.
                mSignView.clear();
                haveSign = false;
            }
        });
        mTabOneTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPaintOrImage(0);
            }
        });
        mTabTwoTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPaintOrImage(1);
            }
        });
        mTabThreeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumping directly to the signature tab follows the same rule as step two's next
                // button: an approver is needed unless this is the final step.
                if (isLast != 1 && TextUtils.isEmpty(approvedUserId)) {
                    showShortToast("请选择下一审批人");
                    return;
                }
                setPaintOrImage(2);
            }
        });
        builder.setView(view);
        mTgDialog = builder.create();
        // Touching outside the dialog does not close it, so a half-drawn signature is not lost by
        // accident.
        mTgDialog.setCanceledOnTouchOutside(false);
        mTgDialog.show();
        // Width is 95% of screen width and height wraps its content; the signature area is fixed
        // at 30% of screen height. For example, on a 1080×1920 screen the dialog is 1026 wide and
        // the signature area 576 tall.
        WindowManager.LayoutParams params = mTgDialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int screenWidth_tem = dm.widthPixels;
        int screenHeight_tem = dm.heightPixels;
        int width = (int) (screenWidth_tem * 0.95);
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mContentViewThree.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (screenHeight_tem * 0.3)));
        mTgDialog.getWindow().setAttributes(params);
        // The first move marks the signature as present and hides the prompt.
        mSignView.setOnMyMoveListener(new SignatureView.OnMyMoveListener() {
            @Override
            public void onMyMove() {
                haveSign=true;
                mTipView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 调整手画或图片布局
     * @param type 0 1 2 分别第一二三步
     */
    private void setPaintOrImage(int type) {
        if (type == 0) {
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
        } else if (type == 1) {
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
        } else if (type == 2) {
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
     * Writes the bitmap as a quality-100 JPEG under FileUtil.getImgPath(), named by a timestamp to
     * the second. Two saves within the same second use the same name. If writing fails, null is
     * returned.
     */
    private String saveFile(Bitmap bm) {
        String filePath=null;
        ByteArrayOutputStream bos=null;
        try {
            // The file name carries the time to the second, as "IMG_" + yyyyMMdd_HHmmss + ".jpg",
            // placed directly after whatever `getImgPath` returns.
            filePath=FileUtil.getImgPath()+"IMG_"+new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())+".jpg";
            File file = new File(filePath);
            bos=new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] data=bos.toByteArray();
            if (data!=null) {
                // The inner finally closes the file stream even if the write fails. The resulting
                // `IOException` still reaches the outer catch, which returns null.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            filePath = null;
        }finally {
            if (bos!=null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }

    /**
     * 获取预警待整改-获取审批人
     */
    private void getearlyWarningPersonList() {
        // The response arrives in `listener`. The name argument is the key that selects the
        // `getearlyWarningPersonList` branch there.
        MobileEduService.getInstance(this).getearlyWarningPersonList(approvedId, "getearlyWarningPersonList", listener);
    }

    /**
     * 资料审批-通过或驳回
     */
    private void approvedOrReject() {
        // `material` is null on a reject unless an approve attempt already set it, in which case
        // that earlier JSON is sent too.
        if (TextUtils.isEmpty(material)) {
            material = "";
        }
        // The name "informationApprovedOrReject" selects the matching branch in `listener`.
        MobileEduService.getInstance(this).informationApprovedOrReject(approvedType, approvedId, opinionDes, approvedUserId, material, "informationApprovedOrReject", listener);
    }

    /**
     * One listener serves both requests. `code` and `msg` are inherited fields, read after
     * `super.onSuccess`.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String json,String name) {
            super.onSuccess(json,name);
            if("informationApprovedOrReject".equals(name)){
                // On success, the dialog matching `approvedType` is dismissed, the pending list is
                // opened with the same `approvedId`, and this activity is finished.
                if (code == 0) {
                    System.out.println("zlw=资料待审批=操作=informationApprovedOrReject = " + json);

                    if (approvedType.equals("1")) {
                        if (mBhDialog != null) {
                            mBhDialog.dismiss();
                        }
                    } else {
                        if (mTgDialog != null) {
                            mTgDialog.dismiss();
                        }
                    }

                    Intent intent = new Intent(DataPendOpereateActivity.this, DataPendingActivity.class);
                    intent.putExtra("approvedId", approvedId);

                    startActivity(intent);
                    finish();
                } else {
                    // On an error code, the server message is shown and the dialog is closed, but
                    // the user stays on this page and can try again.
                    ToastUtil.showToast(DataPendOpereateActivity.this, msg);
                    if (approvedType.equals("1")) {
                        if (mBhDialog != null) {
                            mBhDialog.dismiss();
                        }
                    } else {
                        if (mTgDialog != null) {
                            mTgDialog.dismiss();
                        }
                    }
                }

            }else if ("getearlyWarningPersonList".equals(name)) {
                // A non-zero code leaves the previous candidate list untouched.
                if (code == 0) {
                    System.out.println("zlw=预警待整改=获取审批人=getearlyWarningPersonList = " + json);
                    WarnOperateSprBean bean = JsonTools.fromJson(json, WarnOperateSprBean.class);
                    List<WarnOperateSprBean.DataBean> sprList = bean.getData();
                    mLevelList.clear();
                    for (int i = 0; i < sprList.size(); i++) {
                        LevelBean lBean = new LevelBean();
                        lBean.setLevelName(sprList.get(i).getName());
                        lBean.setLevelValue(sprList.get(i).getUserId());

                        mLevelList.add(lBean);
                    }
                }

            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            super.onFailed(volleyError);

        }
    };

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the two action buttons are dispatched here,
        // and other ids fall through.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bh_btn:
                showBhDialog();
                break;
            case R.id.tg_btn:
                showTgDialog();
                break;

        }
    }
}
