/*
 * Bottom-anchored share dialog built on BaseDialog's layout and window setup. It passes the
 * caller's single click listener to four share entries, so the listener tells them apart by view
 * id.
 */
package com.ixvivel.commonlib.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.commonlib.R;

public class ShareDialog extends BaseDialog {
	private View.OnClickListener mOnClickListener;
	
	public ShareDialog(Context context, View.OnClickListener listener) {
		super(context, R.layout.dialog_common_share);
		
		mOnClickListener = listener;
		
		// Runs after the superclass constructor has set the content view, so findViewById can
		// reach the share entries.
		initView();
	}
	
	private void initView() {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// 设置动画
		window.setWindowAnimations(R.style.modifyAvatarDialogWindowAnim);
		// Changes the BaseDialog defaults of wrap-content size and centre gravity to full width,
		// content height and the bottom edge.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;

		findViewById(R.id.tv_share_qq).setOnClickListener(mOnClickListener);
		findViewById(R.id.tv_share_qq_kj).setOnClickListener(mOnClickListener);
		findViewById(R.id.tv_share_wx).setOnClickListener(mOnClickListener);
		findViewById(R.id.tv_share_wx_pyq).setOnClickListener(mOnClickListener);
	}
}
