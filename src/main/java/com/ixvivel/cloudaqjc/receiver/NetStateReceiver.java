/*
 * Keeps the shared static Constants.networkType current. On each connectivity broadcast it asks
 * ConnectivityManager for the active network and writes the type computed by NetUtil, or 0 when
 * there is no usable network. Broadcasts with any other action are only logged.
 */
package com.ixvivel.cloudaqjc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.xmxtcommonlib.Constants;

/**
 * 广播接收者：监听网络变化并更新当前网络类型
 */
public class NetStateReceiver extends BroadcastReceiver {

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("devlog","PfDataTransReceiver receive action " + action);
        if(TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.i("devlog","网络变化了");
            // The manager and network info are fetched afresh on every matching broadcast, so the
            // fields only ever hold the state seen by the latest one.
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active; that case and an
            // unavailable network both reach the else branch and set 0.
            if (netInfo != null && netInfo.isAvailable()) {
                netInfo.getTypeName();
                Constants.networkType = NetUtil.getCurrentNetWorkType(context);
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // 判断WIFI
                } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {

                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 判断运营商network
                }
            } else {
                Constants.networkType = 0;
            }
            Log.e("devlog","Constants.networkType == " + Constants.networkType);

        }
    }
}
