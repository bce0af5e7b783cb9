package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

/**
 * Pickers for the date fields of the forms. The written text matches the default each field type
 * starts with: type 1 a day "yyyy年MM月dd日", type 2 "yyyy-MM-dd HH:mm:ss", and the plain form
 * "yyyy年MM月dd日 HH:mm".
 */
public class DlgUtil {

    public static void showDateTimePickerDlg(Context context, TextView editText) {
        DateTimePickDialogUtil_Review.showPicker((Activity) context, editText.getText().toString(), editText,
                "yyyy年MM月dd日 HH:mm", true, 0);
    }

    public static void showDateTimePickerDlgByType(Context context, TextView editText, int type) {
        if (type == 1) {
            DateTimePickDialogUtil_Review.showPicker((Activity) context, editText.getText().toString(), editText,
                    "yyyy年MM月dd日", false, 0);
        } else if (type == 2) {
            DateTimePickDialogUtil_Review.showPicker((Activity) context, editText.getText().toString(), editText,
                    "yyyy-MM-dd HH:mm:ss", true, 0);
        } else {
            showDateTimePickerDlg(context, editText);
        }
    }
}
