/*
 * Abstract base for search screens. onCreate builds the screen in a fixed order: status bar tint,
 * then the layout chosen by bindLayout, then ButterKnife binding, then initView. setContentView
 * wraps the subclass layout in common_search_base, finds the back icon, the classify icon and the
 * search view, and attaches click listeners. Loading dialogs are opened and closed by posting
 * message codes to a Handler, and onDestroy drops any pending codes before releasing the dialogs.
 */
package com.ixvivel.commonlib.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.util.AppModuleUtil;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.SearchView;

public abstract class BaseSearchActivity extends Activity implements
		View.OnClickListener {
	protected Context context;
	protected SearchView mSearchView;

	protected ImageView mIvBack;
	protected ImageView mIvClassify;
	protected View mTitleBarView;
	/*** 是否显示Loading小动画 */
	public boolean isEnableShowProgress = true;

	/**
	 * 初始化事件
	 */
	public abstract void initView();

	/**
	 * 绑定布局
	 * 
	 * @return bindLayout
	 */
	public abstract int bindLayout();

	/**
	 * Message codes for the handler. Only codes 0 and 1 have public senders here; the others are
	 * reached only by posting to getHandler directly.
	 */
	private static final int WHAT_SHOW_PROGRESS = 0;
	private static final int WHAT_CLOSE_PROGRESS = 1;
	private static final int WHAT_CLOSE_PROGRESS_UPLOAD = 2;
	private static final int WHAT_SHOW_TEXT_PROGRESS = 3;
	private static final int WHAT_CLOSE_TEXT_PROGRESS = 4;

	/**
	 * Any exception raised while opening or closing a dialog is printed and swallowed. Code 2
	 * opens the animated dialog with the upload text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == WHAT_SHOW_PROGRESS) {
					AnimationLoadingDialog
							.ShowProgressDialog(BaseSearchActivity.this);
				} else if (msg.what == WHAT_CLOSE_PROGRESS) {
					AnimationLoadingDialog.CloseProgressDialog();
				} else if (msg.what == WHAT_CLOSE_PROGRESS_UPLOAD) {
					AnimationLoadingDialog.ShowProgressDialog(
							BaseSearchActivity.this, context.getResources()
									.getString(R.string.upload_text_messages));
				} else if (msg.what == WHAT_SHOW_TEXT_PROGRESS) {
					LoadingDialog.ShowProgressDialog(context);
				} else if (msg.what == WHAT_CLOSE_TEXT_PROGRESS) {
					LoadingDialog.CloseProgressDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);

		context = this;
		// The order matters: the layout must exist before ButterKnife binds views, and initView
		// relies on both.
		setContentView(bindLayout());
		ButterKnife.bind(this);
		initView();
	}

	/**
	 * Runs after the subclass layout is inflated, so the search view may come from either the base
	 * layout or the subclass layout.
	 */
	private void setupView() {
		mIvBack = (ImageView) findViewById(R.id.iv_common_back);
		mIvClassify = (ImageView) findViewById(R.id.iv_common_classify);
		mSearchView = (SearchView) findViewById(R.id.mSearchViewTitle);
	}

	public void hideHeadBar() {
		if (mTitleBarView != null)
			mTitleBarView.setVisibility(View.GONE);
	}

	public void setContentView(int id) {
		super.setContentView(R.layout.common_search_base);
		LinearLayout baseLinear = (LinearLayout) findViewById(R.id.linearlayout_base);
		// Passing baseLinear as the root attaches the layout and returns baseLinear, so the later
		// traversal walks the whole frame.
		View contentView = getLayoutInflater().inflate(id, baseLinear);
		mTitleBarView = baseLinear
				.findViewById(R.id.layout_base_widget_title_bar);
		if (Build.VERSION.SDK_INT < 19) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(this, 47));
			mTitleBarView.setLayoutParams(layoutParams);
		}
		setupView();
		addListener();

		AppModuleUtil.traversalRefreshView((ViewGroup) contentView, this);
	}

	/***
	 * 添加监听
	 */
	private void addListener() {
		mIvBack.setOnClickListener(this);
		mIvClassify.setOnClickListener(this);
	}

	/**
	 * Only the window title changes; no title view in the layout is updated.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

	}

	public void setClassImg(int resId) {
		mIvClassify.setImageResource(resId);
		mIvClassify.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The back icon finishes the activity, and so does a view with the centred-title id if a
		// subclass routes its clicks here.
		if (R.id.iv_common_back == v.getId()) {
			finish();
		} else if (R.id.tv_common_title_center == v.getId()) {
			finish();
		}
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Can be called from any thread, because the dialog opens only when the handler processes the
	 * message.
	 */
	public void showConnectionProgress() {
		getHandler().sendEmptyMessage(WHAT_SHOW_PROGRESS);
	}

	public void closeConnectionProgress() {
		getHandler().sendEmptyMessage(WHAT_CLOSE_PROGRESS);
	}

	/**
	 * Pending messages are removed before the dialogs are closed, so a show message still in the
	 * queue cannot reopen a dialog after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared loading dialogs when the activity ends.
		handler.removeCallbacksAndMessages(null);
		AnimationLoadingDialog.CloseProgressDialog();
		LoadingDialog.DestroyDialog();
	}

}
