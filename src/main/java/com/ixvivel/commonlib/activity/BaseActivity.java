/*
 * Base activity that wraps every subclass layout inside a shared frame holding a common title bar,
 * and gives subclasses a one-Toast helper and loading dialogs driven through a Handler. onCreate
 * hides the window title, makes the status bar transparent, inflates common_base, records the
 * screen metrics and looks up the title views. The overridden setContentView then inflates the
 * subclass layout into that frame, wires click listeners and binds ButterKnife. The public show
 * and close methods only post message codes, and the Handler opens or closes the shared dialogs
 * when it processes them.
 */
package com.ixvivel.commonlib.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.util.AppModuleUtil;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.FocusedTextView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 所有activity的基类，主要功能：
 * 可以统一设置标题栏
 * 提供Handler来统一处理UI更新和Toast展示
 *
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate; the handler reads it for the text dialog and the upload
     * string, so those messages must not be processed before onCreate runs.
     */
    protected Context context;
    public FocusedTextView mEditTitle;
    protected ImageView mIvBack;
    protected TextView mEditClsName;
    protected ImageView mIvClassify;
    /**
     * Assigned only in setContentView, so it stays null until a subclass sets its layout.
     */
    protected View mTitleBarView;
    protected Button btn_recheck;
    public FocusedTextView tv_project_name;
    public ImageButton iv_img_msg;
    public TextView btn_manual_type_in;
    public ImageView iv_img_add;
    protected FocusedTextView tv_project_name_zlys;
    protected FocusedTextView tv_project_names;
    public Button btn_add_side;
    public ImageView ibtn_add;
    public ImageView iv_random_check;
    public LinearLayout ll_current_project_container;
    public FocusedTextView tv_current_project;
    /***
     * 整个模板的总评分
     */
    public TextView tv_total_score;
    public View mAqbzhLl;
    public TextView aqbzh_point_tv;
    public TextView aqbzh_zb_tv;
    /****
     * 资料评分的文档视图
     */
    public View mDocumentView;

    public FocusedTextView tv_score_level;
    public TextView tv_record_type;
    public TextView tv_confirm;
    public TextView iv_standard;
    public Button btn_biangeng;
    public Button btn_tzgl_add;
    public Button all_ok;
    public Button downlode_png;
    /***
     * 手机的默认density
     */
    protected float mDensity;
    /***
     * 手机的dpi
     */
    protected int mDensityDpi;
    /***
     * 手机的宽
     */
    protected int mWidth;
    /***
     * 手机的高
     */
    protected int mHeight;
    /***
     * 屏幕相对720x1280的缩放比例
     */
    protected float mRatio;
    protected LoadingDialog loadingDialog;
    protected AnimationLoadingDialog animationLoadingDialog;
    /***
     * 头像的width 和 height
     */
    protected int mAvatarSize;
    /***
     * title center textview
     */
    protected TextView mTitleCenterTv;
    /**
     * One Toast is reused, so a new call replaces the text of the toast already showing instead of
     * queueing another one.
     */
    private Toast toast;

    /**
     * Null or empty text is ignored. The first call creates the Toast and later calls only change
     * its text before showing it again.
     */
    public void showShortToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (toast == null) {
                toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

    /**
     * Message codes for the handler. Each public show or close method sends exactly one of them,
     * so callers never touch the dialogs directly.
     */
    private static final int WHAT_SHOW_PROGRESS = 0;
    private static final int WHAT_CLOSE_PROGRESS = 1;
    private static final int WHAT_CLOSE_PROGRESS_UPLOAD = 2;
    private static final int WHAT_SHOW_TEXT_PROGRESS = 3;
    private static final int WHAT_CLOSE_TEXT_PROGRESS = 4;

    /**
     * Created during field initialisation with the no-argument constructor, so it is tied to the
     * looper of the thread that builds the activity, normally the main thread. Work posted from
     * other threads therefore runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == WHAT_SHOW_PROGRESS) {
                    AnimationLoadingDialog.ShowProgressDialog(BaseActivity.this);
                } else if (msg.what == WHAT_CLOSE_PROGRESS) {
                    AnimationLoadingDialog.CloseProgressDialog();
                } else if (msg.what == WHAT_CLOSE_PROGRESS_UPLOAD) {
                    // Code 2 opens the animated dialog with the upload message text rather than
                    // closing it.
                    AnimationLoadingDialog.ShowProgressDialog(BaseActivity.this, context.getResources().getString(R.string.upload_text_messages));
                } else if (msg.what == WHAT_SHOW_TEXT_PROGRESS) {
                    LoadingDialog.ShowProgressDialog(context);
                } else if (msg.what == WHAT_CLOSE_TEXT_PROGRESS) {
                    LoadingDialog.CloseProgressDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    /**
     * 初始化手机屏幕大小等
     */
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature has to be requested before any content is added, which is why this
        // comes before super.onCreate and the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);


        context = this;
        // Calls the superclass method directly, bypassing the override below, so only the bare
        // frame is inflated here. The subclass layout is added into linearlayout_base later.
        super.setContentView(R.layout.common_base);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Taking the smaller factor keeps a 720x1280 design inside the screen. For example, on
        // 1080x2160 the factors are 1.5 and 1.6875, so mRatio is 1.5.
        mRatio = Math.min((float) mWidth / 720.0F, (float) mHeight / 1280.0F);

        // A 50 dp avatar size in pixels; at density 3.0 this gives 150.
        mAvatarSize = (int) (50 * mDensity);
        setupView();
    }

    /**
     * On API 19 and later the status bar turns translucent. Earlier versions have no translucent
     * flag, so the window goes fullscreen instead.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    //设置顶部着色
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarNew() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The tint manager draws a view coloured with title_color behind the translucent
            // status bar. Nothing changes below API 19.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_color);
        }
    }

    /**
     * Runs from onCreate before any subclass layout is inflated, so every lookup resolves against
     * common_base only. An id found only in a subclass layout leaves its field null.
     */
    private void setupView() {
        mEditTitle = (FocusedTextView) findViewById(R.id.tv_common_titles);
        mIvBack = (ImageView) findViewById(R.id.iv_common_back);
        mEditClsName = (TextView) findViewById(R.id.tv_common_edit);
        mIvClassify = (ImageView) findViewById(R.id.iv_common_classify);
        btn_recheck = (Button) findViewById(R.id.btn_recheck);
        tv_project_name = (FocusedTextView) findViewById(R.id.tv_project_name);
        iv_img_msg = (ImageButton) findViewById(R.id.iv_img_msgcenter);
        btn_manual_type_in = (TextView) findViewById(R.id.tv_manual_type_in);
        iv_img_add = (ImageView) findViewById(R.id.iv_img_add);
        tv_project_name_zlys = (FocusedTextView) findViewById(R.id.tv_project_name_zlys);
        tv_project_names = (FocusedTextView) findViewById(R.id.tv_project_names);
        btn_add_side = (Button) findViewById(R.id.btn_add_side);
        ibtn_add = (ImageView) findViewById(R.id.ibtn_add_jlpz);
        iv_random_check = (ImageView) findViewById(R.id.iv_random_check);
        ll_current_project_container = (LinearLayout) findViewById(R.id.ll_current_project_container);
        tv_current_project = (FocusedTextView) findViewById(R.id.tv_current_project);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);
        mAqbzhLl = findViewById(R.id.aqbzh_ll);
        aqbzh_point_tv = (TextView) findViewById(R.id.aqbzh_point_tv);
        aqbzh_zb_tv = (TextView) findViewById(R.id.aqbzh_zb_tv);
        tv_score_level = (FocusedTextView) findViewById(R.id.tv_score_level);

        tv_record_type = (TextView) findViewById(R.id.tv_record_type);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm_new);
        iv_standard = (TextView) findViewById(R.id.iv_standard);
        btn_biangeng = (Button) findViewById(R.id.btn_biangeng);
        btn_tzgl_add = (Button) findViewById(R.id.btn_tzgl_add);
        all_ok = (Button) findViewById(R.id.all_ok);
        downlode_png = (Button) findViewById(R.id.downlode_png);

        mTitleCenterTv = (TextView) findViewById(R.id.tv_common_title_center);
        mDocumentView = findViewById(R.id.tv_document_list);
    }

    /**
     * Dereferences mTitleBarView without a null check, so it must be called after setContentView.
     */
    public void setTitleBackGround(int colorId) {
        mTitleBarView.setBackgroundColor(getResources().getColor(colorId));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void hideHeadBar() {
        if (mTitleBarView != null) mTitleBarView.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Requires onCreate to have inflated common_base first, because baseLinear comes from that
        // layout.
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.linearlayout_base);
        // When a root is passed, inflate attaches the layout to it and returns the root.
        // contentView is therefore baseLinear itself, and the later traversal covers both the
        // title bar and the subclass content.
        View contentView = getLayoutInflater().inflate(layoutResID, baseLinear);
        mTitleBarView = baseLinear.findViewById(R.id.layout_base_widget_title_bar);
        // Below API 19 the title bar height is fixed at 47 dp converted to pixels.
        if (Build.VERSION.SDK_INT < 19) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 47));
            mTitleBarView.setLayoutParams(layoutParams);
        }
        // Listeners are attached and ButterKnife is bound only after the subclass layout is
        // present, so bound fields in subclasses can resolve.
        addListener();
        ButterKnife.bind(this);
        AppModuleUtil.traversalRefreshView((ViewGroup) contentView, this);
    }

    /***
     * 添加监听
     */
    private void addListener() {
        // Each of these views is dereferenced without a check, so every id looked up in setupView
        // must exist in common_base or a NullPointerException follows.
        mIvBack.setOnClickListener(this);
        mEditClsName.setOnClickListener(this);
        mIvClassify.setOnClickListener(this);
        tv_project_name.setOnClickListener(this);
        iv_img_msg.setOnClickListener(this);
        iv_img_add.setOnClickListener(this);
        tv_project_name_zlys.setOnClickListener(this);
        tv_project_names.setOnClickListener(this);
        btn_add_side.setOnClickListener(this);
        ibtn_add.setOnClickListener(this);
        iv_random_check.setOnClickListener(this);
        tv_current_project.setOnClickListener(this);
        tv_record_type.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_standard.setOnClickListener(this);
        btn_biangeng.setOnClickListener(this);
        all_ok.setOnClickListener(this);
        downlode_png.setOnClickListener(this);
        mTitleCenterTv.setOnClickListener(this);
    }

    /**
     * Selects the left-aligned title mode by hiding the centred title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitleCenterTv.setVisibility(View.GONE);
        mEditTitle.setText(title);
    }

    /**
     * Selects the centred title mode by hiding the left title and the back button's container. Use
     * it instead of setTitle, not together with it.
     */
    public void setTitleCenter(CharSequence title) {
        mEditTitle.setVisibility(View.GONE);
        ((View) mIvBack.getParent()).setVisibility(View.GONE);
        mTitleCenterTv.setText(title);
    }

    public void setClassName(String clsName) {
        mEditClsName.setVisibility(View.VISIBLE);
        mEditClsName.setText(clsName);
    }

    /**
     * Shows the parent container of the icon, not only the icon itself.
     */
    public void setClassImg(int resId) {
        mIvClassify.setImageResource(resId);
        ((View) mIvClassify.getParent()).setVisibility(View.VISIBLE);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Safe to call from a background thread, because only a message is posted and the dialog opens
     * when the handler processes it.
     */
    public void showConnectionProgress() {
        getHandler().sendEmptyMessage(WHAT_SHOW_PROGRESS);
    }

    public void showConnectionProgressUpload() {
        getHandler().sendEmptyMessage(WHAT_CLOSE_PROGRESS_UPLOAD);
    }

    public void closeConnectionProgress() {
        getHandler().sendEmptyMessage(WHAT_CLOSE_PROGRESS);
    }

    public void showTextProgress() {
        getHandler().sendEmptyMessage(WHAT_SHOW_TEXT_PROGRESS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the text loading dialog is destroyed here; the animated dialog is not closed in
        // this method.
        LoadingDialog.DestroyDialog();
    }

    public void closeTextProgress() {
        getHandler().sendEmptyMessage(WHAT_CLOSE_TEXT_PROGRESS);
    }

    @Override
    public void onClick(View v) {
        // Both the back icon and the centred title finish the activity. Subclasses that override
        // onClick should call super to keep this behaviour.
        if (R.id.iv_common_back == v.getId()) {

            finish();
        } else if (R.id.tv_common_title_center == v.getId()) {
            finish();
        }
    }
}
