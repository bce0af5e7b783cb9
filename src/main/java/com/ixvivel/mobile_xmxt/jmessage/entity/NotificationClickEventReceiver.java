package com.ixvivel.mobile_xmxt.jmessage.entity;

import android.content.Context;

/**
 * Receiver for taps on IM notifications. The host has no chat screen to open, so it only keeps
 * the application context it is made with.
 */
public class NotificationClickEventReceiver {

    private final Context mContext;

    public NotificationClickEventReceiver(Context context) {
        mContext = context;
    }
}
