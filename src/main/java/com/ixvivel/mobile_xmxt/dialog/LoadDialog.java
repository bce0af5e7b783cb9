/*
 * Keeps a single shared progress dialog in a static field, so showDialog and hideDialog can be
 * called from any screen without passing an instance around.
 */
package com.ixvivel.mobile_xmxt.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.mobile_xmxt.R;

public class LoadDialog {

	private static CustomProgressDialog mCustomProgressDialog = null;

	public static void showDialog(Context context,boolean flag,String content){
		// An empty or null content falls back to a default loading message.
		if (TextUtils.isEmpty(content)) {
			content = "正在获取数据...";
		}
		// A new dialog is created only when none is showing. While one is visible, further calls
		// are ignored, including any new content or cancel flag.
		if (mCustomProgressDialog == null || !mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog = new CustomProgressDialog(context,
					content, R.drawable.animation_loading);
			//是否可以按“返回键”消失   
			mCustomProgressDialog.setCancelable(flag);
			//点击加载框以外的区域   
			mCustomProgressDialog.setCanceledOnTouchOutside(flag);
			mCustomProgressDialog.show();
		}
	}
	public static void hideDialog(){
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismiss();
		}
	}
}
