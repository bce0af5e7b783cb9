/*
 * Hides the soft keyboard of the window the given view belongs to; a null view or a missing input
 * service makes each method do nothing.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyboardUtil {

    public static void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void forceCloseKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Clears focus first so the view no longer holds input focus, then hides with
            // HIDE_NOT_ALWAYS.
            view.clearFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSystemKeyBoard(Context context, View view) {
        // Same as closeKeybord, with the arguments in the other order.
        closeKeybord(view, context);
    }
}
