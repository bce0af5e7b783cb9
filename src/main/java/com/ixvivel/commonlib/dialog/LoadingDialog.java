/*
 * Wraps the platform ProgressDialog in static state so one spinner with a message can be opened
 * and closed from anywhere. The message is stored first and read by show, which builds a new
 * non-cancelable spinner only when none is visible. The no-text overload loads a string resource
 * as the message. CloseProgressDialog dismisses and DestroyDialog cancels, and each clears the
 * shared field.
 */
package com.ixvivel.commonlib.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixvivel.commonlib.R;

public class LoadingDialog {
	private static ProgressDialog mProgressDialog;
	private static String message;
	public static final int STYLE_SPINNER = 0;
	public static final int STYLE_HORIZONTAL = 1;

	protected static void show(Context context) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	protected void hide() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public static boolean isShowing() {
		if (null == mProgressDialog) {
			return false;
		} else {
			return mProgressDialog.isShowing();
		}
	}
	
	
	/**
	 * Instance method that builds a horizontal bar with a 0 to 100 range and no message, replacing
	 * whatever the shared field held.
	 */
	public void showHorizontal(Context context) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		
		mProgressDialog.show();
	}
	
	
	public void setMessage(String message) {
		LoadingDialog.message = message;
	}

	public static void ShowProgressDialog(Context context, String message) {
		LoadingDialog.message = message;
		if (!isShowing()) {
			show(context);
		}
	}

	public static void ShowProgressDialog(Context context) {
		message = context.getResources().getString(R.string.progress_text_messages);
		if (!isShowing()) {
			show(context);
		}
	}

	public static void CloseProgressDialog() {
		if (mProgressDialog != null && isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Unlike CloseProgressDialog, this also runs for a dialog that is not showing.
	 */
	public static void DestroyDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
}
