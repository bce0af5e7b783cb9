package com.ixvivel.cloudaqjc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvivel.xmxtcommonlib.net.ServerConst;

/**
 * Network state, and the host of the SOAP service, which is the server the user has set.
 */
public class NetUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /** Host of the enterprise edition's SOAP service. */
    public static String getHost() {
        return ServerConst.getNewFullURL(null);
    }

    /** Host of the personal edition's SOAP service: the same server setting. */
    public static String getHostPersonal() {
        return ServerConst.getNewFullURL(null);
    }

    public static boolean isNetWorkEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE. */
    public static int getCurrentNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
