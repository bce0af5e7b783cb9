package com.ixvivel.commonlib.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Enables or disables views (and everything inside a group) at once, e.g. for an uploaded record.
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
            view.setEnabled(clickAble);
            view.setClickable(clickAble);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                View[] children = new View[group.getChildCount()];
                for (int i = 0; i < children.length; i++) {
                    children[i] = group.getChildAt(i);
                }
                setClickAble(clickAble, children);
            }
        }
    }
}
