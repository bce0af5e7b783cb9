package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

/**
 * Date picker: writes the chosen day into the view as "yyyy-MM-dd".
 */
public class DatePickDialogUtil {

    private Activity activity;
    private String initDate;

    public DatePickDialogUtil(Activity activity, String initDate) {
        this.activity = activity;
        this.initDate = initDate;
    }

    public AlertDialog dateTimePicKDialog(TextView inputView) {
        return DateTimePickDialogUtil_Review.showPicker(activity, initDate, inputView, "yyyy-MM-dd", false);
    }
}
