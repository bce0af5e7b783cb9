package com.ixvivel.commonlib.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Which module app is running, and app-wide ids.
 */
public class AppModuleUtil {

    /** Set by each Application in onCreate, e.g. "MobileXMXT". */
    public static String ModeName = "MobileXMXT";

    /** The application id; FileProvider's authority is this id + ".fileProvider". */
    private static final String APPLICATION_ID = "com.ixvivel.mobile_gczl";

    public static String getAPPLICATION_ID() {
        return APPLICATION_ID;
    }

    /**
     * Walks the freshly inflated tree and asks every view to lay out and draw again.
     */
    public static void traversalRefreshView(ViewGroup viewGroup, Context context) {
        if (viewGroup == null) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                traversalRefreshView((ViewGroup) child, context);
            } else {
                child.invalidate();
            }
        }
        viewGroup.requestLayout();
    }
}
