package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker for a recheck time: opens at the given time (or now) and writes the chosen
 * time into the view as "yyyy-MM-dd HH:mm".
 */
public class DateTimePickDialogUtil_Review {

    public static final String FORMAT = "yyyy-MM-dd HH:mm";

    private Activity activity;
    private String initDateTime;

    public DateTimePickDialogUtil_Review(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * A stored recheck time as the screens show it, "yyyy-MM-dd HH:mm"; "" for none.
     */
    public static String getRecheckTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long millis = TimeUtil.dateToLong2(time);
        return millis == 0 ? time : new SimpleDateFormat(FORMAT, Locale.CHINA).format(millis);
    }

    public AlertDialog dateTimePicKDialog(final TextView inputView) {
        return showPicker(activity, initDateTime, inputView, FORMAT, true, 0);
    }

    /**
     * Shared by the pickers of this package: a date picker, and a time picker when withTime, whose
     * value on "确定" is written into the view in the given format and, unless observerKey is 0,
     * sent to the observers of that key.
     */
    static AlertDialog showPicker(Activity activity, String initDateTime, final TextView inputView,
                                  final String format, boolean withTime, final int observerKey) {
        Calendar calendar = Calendar.getInstance();
        String init = TextUtils.isEmpty(initDateTime) && inputView != null ? inputView.getText().toString() : initDateTime;
        long millis = TimeUtil.dateToLong2(init);
        if (millis != 0) {
            calendar.setTimeInMillis(millis);
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);
        final TimePicker timePicker = withTime ? new TimePicker(activity) : null;
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        final int second = calendar.get(Calendar.SECOND);
        // the calendar and the clock scroll, so 确定/取消 stay on the screen
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(layout);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(scroll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker == null ? 0 : timePicker.getHour(),
                                timePicker == null ? 0 : timePicker.getMinute(), second);
                        String text = new SimpleDateFormat(format, Locale.CHINA).format(chosen.getTime());
                        if (inputView != null) {
                            inputView.setText(text);
                        }
                        if (observerKey != 0) {
                            AppObserverUtils.notifyDataChange(observerKey, null, text);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        return dialog;
    }
}
