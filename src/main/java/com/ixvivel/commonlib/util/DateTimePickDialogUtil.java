package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

/**
 * Date and time picker: writes the chosen time into the view as "yyyy-MM-dd HH:mm".
 */
public class DateTimePickDialogUtil {

    private Activity activity;
    private String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(TextView inputView) {
        return DateTimePickDialogUtil_Review.showPicker(activity, initDateTime, inputView, "yyyy-MM-dd HH:mm", true, 0);
    }
}
