// Stand-in for the Bugtags bug-report SDK: no report service; start only records that it was started.
package com.bugtags.library;

import android.app.Application;
import android.util.Log;

public class Bugtags {
    public static final int BTGInvocationEventNone = 0;
    public static final int BTGInvocationEventShake = 1;
    public static final int BTGInvocationEventBubble = 2;

    private static int invocationEvent = BTGInvocationEventNone;

    public static void start(String appKey, Application application, int event) {
        invocationEvent = event;
        Log.d("Bugtags", "start (no bug-report service in this build), event=" + event);
    }
}
