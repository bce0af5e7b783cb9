/*
 * Shows a reusable dialog, built from dialog_input, with an item name and an editable result
 * field. The constructor builds the dialog once. showInputDialog fills in the title and current
 * text, then shows it. Tapping the OK view sends the trimmed text to either the complete listener
 * or the delete listener, then always closes the dialog.
 */
package com.ixvivel.mobilejlpz.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;

/**
 * 录入检查结果的弹窗
 * 输入为空或为“删除”时回调删除监听，否则回调完成监听
 */

public class InputDialog {
    private Context context;

    /**
     * Built once and reused, so text from an earlier use stays in the field until showInputDialog
     * resets it.
     */
    private AlertDialog dialog;
    private TextView tv_title, tv_ok;
    private EditText et_input;
    private OnCompleteListener listener;
    private OnDeleteListener dListener;


    public InputDialog(Context context) {
        this.context = context;
        createDialog();
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        tv_title = (TextView) view.findViewById(R.id.tv_check_name);
        et_input = (EditText) view.findViewById(R.id.et_input);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkResultInput = et_input.getText().toString().trim();
                // The text is trimmed first, so "  删除 " counts as the delete word and an input of
                // only spaces counts as empty.
                if (listener != null && !TextUtils.isEmpty(checkResultInput) && !TextUtils.equals("删除", checkResultInput)) {
                    listener.onComplete(checkResultInput);
                } else if (dListener != null && (TextUtils.isEmpty(checkResultInput) || TextUtils.equals("删除", checkResultInput))) {
                    dListener.onDelete(checkResultInput);
                }
                dialog.dismiss();
            }
        });
        builder.setView(view);
        dialog = builder.create();
    }

    public void showInputDialog(String name, String currentResult) {
        // A call while the dialog is already showing is ignored, so the user's current edit is not
        // overwritten.
        if (!dialog.isShowing()) {
            tv_title.setText(name);
            if (!TextUtils.isEmpty(currentResult)) {
                et_input.setText(currentResult);
                // Puts the cursor after the prefilled text so typing appends to it.
                et_input.setSelection(currentResult.length());
            } else {
                // Clears text left over from the previous use of the shared dialog.
                et_input.setText("");
            }
            dialog.show();
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener dListener) {
        this.dListener = dListener;
    }

    public interface OnCompleteListener {
        void onComplete(String result);
    }

    public interface OnDeleteListener {
        void onDelete(String result);
    }

}
