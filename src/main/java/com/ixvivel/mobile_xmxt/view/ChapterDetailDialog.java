package com.ixvivel.mobile_xmxt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;

/**
 * Dialog with the full text of a chapter and a close button. It is shown as soon as it is
 * constructed; the caller fills mTitleTv and wires mClose.
 */
public class ChapterDetailDialog {

    private AlertDialog mDialog;
    public TextView mTitleTv;
    public View mClose;

    public ChapterDetailDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.host_chapter_detail_dialog, null);
        mTitleTv = (TextView) view.findViewById(R.id.tv_chapter_detail);
        mClose = view.findViewById(R.id.btn_chapter_close);
        mDialog = new AlertDialog.Builder(context).setView(view).create();
        mDialog.show();
    }

    public void disMissMySimpleDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
