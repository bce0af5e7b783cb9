// Stand-in for the Umeng common SDK configuration entry point (analytics service: records the settings only).
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static String appKey;
    private static String channel;
    private static int deviceType;

    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
        Log.d("UMConfigure", "init appKey=" + key + " channel=" + channelName + " deviceType=" + type);
    }
}
