/*
 * Fragment-capable base activity with the same framed title bar, reused Toast and Handler-driven
 * animated loading dialog as the plain base activity, but with fewer features. Unlike that class,
 * onCreate only tints the status bar and stores the context. setContentView does all the layout
 * work: it inflates common_base, adds the subclass layout into its linear container, then looks up
 * the title views and wires their listeners. Only two message codes exist, and they open or close
 * the animated dialog.
 */
package com.ixvivel.commonlib.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;

/**
 * 所有activity的基类，主要功能：
 * 可以统一设置标题栏
 * 提供Handler来统一处理UI更新和Toast展示
 *
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    protected Context context;
    protected TextView mEditTitle;
    protected ImageView mIvBack;
    protected TextView mEditClsName;
    protected ImageView mIvClassify;
    protected View mTitleBarView;
    /**
     * Not assigned anywhere here; the handler works through the static methods of
     * AnimationLoadingDialog.
     */
    protected AnimationLoadingDialog animationLoadingDialog;
    private Toast toast;

    /**
     * Null or empty text is skipped, and a single Toast is reused so repeated calls replace the
     * visible text.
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

    private static final int WHAT_SHOW_PROGRESS = 0;
    private static final int WHAT_CLOSE_PROGRESS = 1;

    /**
     * Runs on the looper of the thread that constructs the activity. It uses context, so show
     * messages must not be processed before onCreate has run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == WHAT_SHOW_PROGRESS) {
                    AnimationLoadingDialog.ShowProgressDialog(context);
                } else if (msg.what == WHAT_CLOSE_PROGRESS) {
                    AnimationLoadingDialog.CloseProgressDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
        context = this;
    }

    /**
     * Called only from setContentView after inflation, so these lookups can match views in either
     * common_base or the subclass layout.
     */
    private void setupView() {
        mEditTitle = (TextView) findViewById(R.id.tv_common_titles);
        mIvBack = (ImageView) findViewById(R.id.iv_common_back);
        mEditClsName = (TextView) findViewById(R.id.tv_common_edit);
        mIvClassify = (ImageView) findViewById(R.id.iv_common_classify);
    }

    /**
     * Each call replaces the whole content with a fresh common_base and the given layout. The
     * title fields are then looked up again from the new views.
     */
    public void setContentView(int id) {
        super.setContentView(R.layout.common_base);
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.linearlayout_base);
        getLayoutInflater().inflate(id, baseLinear);
        // The cast requires the title bar in common_base to be a LinearLayout, otherwise a
        // ClassCastException is thrown.
        mTitleBarView = (LinearLayout) baseLinear.findViewById(R.id.layout_base_widget_title_bar);
        setupView();
        // Below API 19 the title bar height is pinned to 47 dp.
        if (Build.VERSION.SDK_INT < 19) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 47));
            mTitleBarView.setLayoutParams(layoutParams);
        }
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /***
     * 添加监听
     */
    private void addListener() {
        // These three title views must exist after inflation, because none of them is checked for
        // null.
        mIvBack.setOnClickListener(this);
        mEditClsName.setOnClickListener(this);
        mIvClassify.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mEditTitle.setText(title);
    }

    /**
     * Needs setContentView to have run first, because mTitleBarView is null before that.
     */
    public void setTitleBackGround(int colorId) {
        mTitleBarView.setBackgroundColor(getResources().getColor(colorId));
    }

    public void setClassName(String clsName) {
        mEditClsName.setVisibility(View.VISIBLE);
        mEditClsName.setText(clsName);
    }

    /**
     * Makes the icon's parent container visible, not only the icon.
     */
    public void setClassImg(int resId) {
        mIvClassify.setImageResource(resId);
        ((View) mIvClassify.getParent()).setVisibility(View.VISIBLE);
    }

    public void hideHeadBar() {
        if (mTitleBarView != null) mTitleBarView.setVisibility(View.GONE);
    }

    public Handler getHandler() {
        return handler;
    }

    public void showConnectionProgress() {
        getHandler().sendEmptyMessage(WHAT_SHOW_PROGRESS);
    }

    public void closeConnectionProgress() {
        getHandler().sendEmptyMessage(WHAT_CLOSE_PROGRESS);
    }


    @Override
    public void onClick(View v) {
        // Only the back icon is handled here; subclasses should call super to keep it finishing
        // the activity.
        if (R.id.iv_common_back == v.getId()) {
            finish();
        }
    }

}
