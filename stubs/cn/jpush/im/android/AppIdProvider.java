// Stand-in for the JMessage IM SDK's identity settings: the signed-in user's id and the
// notification settings, taken from the JMessage client stand-in.
package cn.jpush.im.android;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

public class AppIdProvider {
    private static volatile int globalNoDisturb;

    /** This install's id (the signed-in user's id, 0 when none). */
    public static long getId() {
        return getMyUserId();
    }

    public static long getMyUserId() {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? 0 : me.getUserID();
    }

    public static int getNotificationFlags() {
        return JMessageClient.getNotificationFlag();
    }

    public static int getGlobalNoDisturb() {
        return globalNoDisturb;
    }

    public static void setGlobalNoDisturb(int value) {
        globalNoDisturb = value;
    }
}
