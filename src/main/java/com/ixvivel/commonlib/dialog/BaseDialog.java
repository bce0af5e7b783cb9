/*
 * Builds a dialog from a layout id, with a theme read from the calling context. Its window gets a
 * transparent background, the DialogMoveAnimation animation, the given width, height and gravity,
 * and closes on back or an outside touch. The shorter constructors chain to the full one with
 * defaults, and subclasses find views in the set layout.
 */
package com.ixvivel.commonlib.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.commonlib.R;

public class BaseDialog extends Dialog {
	/**
	 * BaseDialog constructor.
	 * @param context
	 * @param layoutId
	 */
	public BaseDialog(Context context, int layoutId) {
		// -2 is WRAP_CONTENT, so this form sizes the window to its content and centres it.
		this(context, layoutId, -2, -2);
	}
	/**
	 * BaseDialog constructor.
	 * @param context
	 * @param layoutId
	 * @param width
	 * @param height
	 */
	public BaseDialog(Context context, int layoutId, int width, int height) {
		this(context, layoutId, width, height, Gravity.CENTER);
	}
	/**
	 * BaseDialog constructor.
	 * @param context
	 * @param layoutId
	 * @param width
	 * @param height
	 * @param gravity
	 */
	public BaseDialog(Context context, int layoutId, int width, int height, int gravity) {
		// getTheme is static because no instance method can be called before the superclass
		// constructor runs.
		super(context, getTheme(context));
		// 设置content
		setContentView(layoutId);
		// 设置window属性
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// 设置动画
		window.setWindowAnimations(R.style.DialogMoveAnimation);
		// 设置背景
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// 设置宽度和高度
		layoutParams.width = width;
		layoutParams.height = height;
		// 设置显示位置
		layoutParams.gravity = gravity;
		window.setAttributes(layoutParams);
		// 触摸外面消失
		setCanceledOnTouchOutside(true);
		// 可取消
		setCancelable(true);
	}

	@SuppressLint("ResourceAsColor")
	private static int getTheme(Context context) {
		int theme = R.style.Dialog_Standard;
		Resources.Theme selector = context.getTheme();
		if (selector != null) {
			TypedArray typeArray = selector.obtainStyledAttributes(R.attr.dialogStyle,
					R.styleable.AppTheme);
			if (typeArray != null) {
				// When the context's theme holds the AppTheme dialogStyle attribute, that resource
				// id replaces the Dialog_Standard default; recycle then frees the TypedArray.
				theme = typeArray.getResourceId(R.styleable.AppTheme_dialogStyle, 0);
				typeArray.recycle();
			}
		}
		return theme;
	}
}
