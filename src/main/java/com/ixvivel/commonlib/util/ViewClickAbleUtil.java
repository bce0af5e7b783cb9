package com.ixvivel.commonlib.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the views passed clickable or not, and enables or disables them with everything inside a
 * group, e.g. for an uploaded record. A group's children keep their own clickable state, so a
 * touch on them still reaches the group.
 */
public class ViewClickAbleUtil {

    public static void setClickAble(boolean clickAble, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setClickable(clickAble);
            setEnabled(clickAble, view);
        }
    }

    private static void setEnabled(boolean enabled, View view) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(enabled, group.getChildAt(i));
            }
        }
    }
}
