/*
 * Shows a short toast from any thread, posting the call to the main looper when it comes from
 * another thread.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; a call from a background thread is posted to the main thread.
 */
public class ToastUtil {

    public static void showToast(final Context context, final String msg) {
        // A null context or an empty message is ignored without any toast.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Posting keeps makeText on the main thread; the context is held until the posted
            // runnable runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
