package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

/**
 * Date and time picker: writes the chosen time into the view in the form the view holds, "yyyy-MM-dd HH:mm"
 * where it holds a time (the safety check time), else the day "yyyy-MM-dd" (the witness-sampling dates).
 */
public class DateTimePickDialogUtil {

    private Activity activity;
    private String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(TextView inputView) {
        boolean withTime = inputView.getText().toString().contains(":");
        return DateTimePickDialogUtil_Review.showPicker(activity, initDateTime, inputView,
                withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", withTime, 0);
    }
}
