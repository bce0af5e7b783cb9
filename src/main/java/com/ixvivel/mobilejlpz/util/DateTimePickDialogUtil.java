/*
 * Builds and shows an AlertDialog with a DatePicker above a 24-hour TimePicker, both starting at
 * initDateTime or at the current time. On OK, the picked date, hour and minute plus the starting
 * second are formatted into the given TextView, and then the listener's onSet runs. Cancel calls
 * onCancle, and for type 1 a Delete button calls onDelete. The listener can be set at any time
 * before a button is pressed, because each handler reads the field when it is clicked.
 */
package com.ixvivel.mobilejlpz.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvivel.commonlib.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker that writes the chosen time into a view as "yyyy-MM-dd HH:mm:ss" and then
 * tells the listener. Type 1 (an item's result) also offers to delete the value.
 */
public class DateTimePickDialogUtil {

    /**
     * Output pattern. Seconds are written even though only the date, hour and minute can be
     * picked.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Context context;
    private String initDateTime;
    /**
     * Only 1 adds the Delete button; any other value gives OK and Cancel alone.
     */
    private int type;
    private OnDateTimeListener listener;

    public DateTimePickDialogUtil(Context context, String initDateTime, int type) {
        this.context = context;
        this.initDateTime = initDateTime;
        this.type = type;
    }

    /**
     * The listener may stay null; every button handler checks for null before calling it.
     */
    public void setOnDateTimeLister(OnDateTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Opens at the initial time, or now when it is empty or unreadable.
     */
    public AlertDialog dateTimePicKDialog(final TextView inputView) {
        Calendar calendar = Calendar.getInstance();
        // An empty string, or one that TimeUtil.dateToLong2 turns into 0, leaves the calendar at
        // the current time.
        if (!TextUtils.isEmpty(initDateTime)) {
            long millis = TimeUtil.dateToLong2(initDateTime);
            if (millis != 0) {
                calendar.setTimeInMillis(millis);
            }
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        // Calendar.MONTH is zero-based, as DatePicker expects, so January passes as 0 with no
        // adjustment. No change listener is given because the values are read only on OK.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // setHour and setMinute need API level 23 or later.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(timePicker);
        // The two stacked pickers can be taller than the dialog, so the column is put in a
        // ScrollView.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(layout);
        // Seconds cannot be picked, so the starting second is kept. For example, a start of
        // 10:20:45 changed to 11:05 gives 11:05:45; when the dialog opens at the current time, the
        // current second is reused.
        final int second = calendar.get(Calendar.SECOND);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A fresh calendar: set() replaces every field except milliseconds, and
                        // the format drops milliseconds.
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), second);
                        // The text is written before onSet so the listener sees the new value. The
                        // fixed locale keeps the output the same whatever the device locale is.
                        inputView.setText(new SimpleDateFormat(FORMAT, Locale.CHINA).format(chosen.getTime()));
                        if (listener != null) {
                            listener.onSet();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the view unchanged. Closing the dialog with Back or a
                        // touch outside does not reach this handler, so onCancle is not called
                        // then.
                        if (listener != null) {
                            listener.onCancle();
                        }
                    }
                });
        if (type == 1) {
            builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The view is not cleared here; removing the value is left to the listener.
                    if (listener != null) {
                        listener.onDelete();
                    }
                }
            });
        }
        // The dialog is already shown when returned, so the caller can dismiss it or attach more
        // handlers.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public interface OnDateTimeListener {
        void onSet();

        void onDelete();

        void onCancle();
    }
}
