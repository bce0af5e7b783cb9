package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

/**
 * Date picker: writes the chosen day into the view as "yyyy-MM-dd" and tells the observers of
 * DATE_CHANGED (the statistics pages re-read their date range then).
 */
public class DatePickDialogUtil {

    public static final int DATE_CHANGED = 10026;

    private Activity activity;
    private String initDate;

    public DatePickDialogUtil(Activity activity, String initDate) {
        this.activity = activity;
        this.initDate = initDate;
    }

    public AlertDialog dateTimePicKDialog(TextView inputView) {
        return DateTimePickDialogUtil_Review.showPicker(activity, initDate, inputView, "yyyy-MM-dd", false, DATE_CHANGED);
    }
}
