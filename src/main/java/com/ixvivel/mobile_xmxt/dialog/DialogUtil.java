/*
 * Holds a pass-through constructor to SimpleDialog and one factory for a ready-made upload-success
 * notice that has a single confirm button.
 */
package com.ixvivel.mobile_xmxt.dialog;

import android.content.Context;

import com.ixvivel.commonlib.view.SimpleDialog;

public class DialogUtil extends SimpleDialog {
	/**============================= 通用complete ========================================*/

	public DialogUtil(Context context, String title, String retry, String cancel, String exit, boolean state) {
		super(context, title, retry, cancel, exit, state);
	}

	/**
	 * The dialog is already on screen when the constructor returns. The cancel button is then
	 * hidden, and the dialog is returned so the caller can attach a listener or dismiss it.
	 */
	public static SimpleDialog showUploadSuccessDlg(Context context){
		SimpleDialog dialog = new SimpleDialog(context, "提示", "数据上传成功", "", "确定", false);

		dialog.setCancleBtnVisibility(false);

		return dialog;
	}
}
