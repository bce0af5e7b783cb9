/*
 * Keeps one non-cancelable loading dialog with a frame animation and optional text in static
 * fields, so any caller can open or close it. Each ShowProgressDialog overload stores the message,
 * then calls show only when isShowing reports nothing visible, so repeat calls while one is up
 * change nothing. show displays the dialog only when the context unwraps to an Activity that is
 * not finishing.
 */
package com.ixvivel.commonlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.R;

public class AnimationLoadingDialog {

	private static Dialog mProgressDialog;
	private static AnimationDrawable animationDrawable;

	/**
	 * Text for the next show; null or empty keeps the layout's own label text.
	 */
	private static String message;
	public static final int STYLE_SPINNER = 0;
	public static final int STYLE_HORIZONTAL = 1;
	
	public static void show(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.layout_dialog_loading, null);// 得到加载view
		ImageView jdt = (ImageView)layout.findViewById(R.id.iv_animation);
		jdt.setImageResource(R.drawable.animation_loading);
		// Kept so CloseProgressDialog can stop the animation later.
		animationDrawable = (AnimationDrawable) jdt.getDrawable();
		animationDrawable.start();
		TextView tv = (TextView) layout.findViewById(R.id.tv_loading_describe);// 提示文字

		if (!TextUtils.isEmpty(message)) {
			tv.setText(message);
		}

		layout.setBackgroundColor(context.getResources().getColor(R.color.trans));
		mProgressDialog = new Dialog(context,R.style.dialog);
		mProgressDialog.setContentView(layout);// 设置布局
		mProgressDialog.setCancelable(false);
		// When the activity is missing or finishing, the dialog is built and stored but not shown,
		// so isShowing stays false and the next call builds another.
		if (isLiving(getActivity(context))) {
			mProgressDialog.show();
		}
	}

    private static Activity getActivity(Context context){
        // Unwraps wrappers such as a ContextThemeWrapper until an Activity is found; an
        // application context yields null.
        while(!(context instanceof Activity) && context instanceof ContextWrapper){
            context = ((ContextWrapper)context).getBaseContext();
        }
        if(context instanceof Activity)return (Activity)context;
        return null;
    }
    
    private static boolean isLiving(Activity activity){
        if(activity == null){
            Log.d("wisely","activity == null");
            return false;
        }else if(activity.isFinishing()){
            Log.d("wisely","activity is finishing");
            return false;
        }
        return true;
    }
	
	public static void ShowProgressDialog(Context context, String message) {
		AnimationLoadingDialog.message = message;
		if (!isShowing()) {
			show(context);
		}
	}

	/**
	 * 显示等待框
	 */
	public static void ShowProgressDialog(Context context,
			String message, boolean cancelable) {
		AnimationLoadingDialog.message = message;
		if (!isShowing()) {
			show(context);
			// Overrides the false set in show, and only when a new dialog was built.
			mProgressDialog.setCancelable(cancelable);
		}
	}

	

	public static void ShowProgressDialog(Context context) {
		// Cleared so an earlier call's text is not reused.
		message = "";
		if (!isShowing()) {
			show(context);
		}
	}

	public static void CloseProgressDialog() {
		if (mProgressDialog != null && isShowing()) {
			animationDrawable.stop();
			mProgressDialog.dismiss();
			mProgressDialog = null;
			animationDrawable = null;
		}
	}

	public static boolean isShowing() {
		if (null == mProgressDialog) {
			return false;
		} else {
			return mProgressDialog.isShowing();
		}
	}

}
