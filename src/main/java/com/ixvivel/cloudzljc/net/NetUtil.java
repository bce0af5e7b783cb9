/*
 * Answers whether the device has a connected active network; the Context is needed only to reach
 * the connectivity service.
 */
package com.ixvivel.cloudzljc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetUtil {

    /**
     * True when a network is connected.
     */
    public static boolean isNetWorkEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network, and so does a missing active network
        // below.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
