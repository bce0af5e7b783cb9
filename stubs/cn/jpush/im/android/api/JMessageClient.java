// Stand-in for the JMessage IM SDK client: no IM service here. It is not logged in until login is
// called; login signs in locally under the given name, logout signs out; no messages arrive.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.im.android.AppConfig;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.event.GroupMember;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final String TAG = "JMessageClient";
    /** Result code of a call made before init. */
    public static final int ERROR_NOT_INITIALIZED = -1;
    /** Result code of a login with an empty name or password. */
    public static final int ERROR_INVALID_ARGUMENT = -2;

    private static boolean debug;
    private static Context appContext;
    private static int notificationFlag;
    private static volatile UserInfo myInfo;
    private static long nextUserId = 1;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppConfig.appContext = appContext;
        if (debug) {
            Log.d(TAG, "init (no IM service in this build)");
        }
    }

    public static void setNotificationFlag(int flag) {
        notificationFlag = flag;
    }

    public static int getNotificationFlag() {
        return notificationFlag;
    }

    public static void registerEventReceiver(Object receiver) {
        EventBus.getDefault().register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        EventBus.getDefault().unregister(receiver);
    }

    /** The signed-in user, or null while not logged in. */
    public static UserInfo getMyInfo() {
        return myInfo;
    }

    /** No messages are ever received, so nothing is unread. */
    public static int getAllUnReadMsgCount() {
        return 0;
    }

    public static void login(String userName, String password, final BasicCallback callback) {
        final int code;
        final String desc;
        if (appContext == null) {
            code = ERROR_NOT_INITIALIZED;
            desc = "JMessageClient.init was not called";
        } else if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
            code = ERROR_INVALID_ARGUMENT;
            desc = "user name and password must not be empty";
        } else {
            synchronized (JMessageClient.class) {
                myInfo = new GroupMember(nextUserId++, userName, "");
            }
            code = 0;
            desc = "Success";
        }
        if (debug) {
            Log.d(TAG, "login " + userName + ": " + code + " " + desc);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, desc);
                }
            });
        }
    }

    public static void logout() {
        myInfo = null;
    }
}
