// Stand-in for the JMessage IM SDK's precondition checks (initialised, signed in) and callback helpers.
package cn.jpush.im.android.message;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.AppConfig;
import cn.jpush.im.android.AppIdProvider;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.db.UserInfoCache;
import cn.jpush.im.android.event.GroupMember;
import cn.jpush.im.api.BasicCallback;

public class FeatureSwitch {
    private static final String TAG = "FeatureSwitch";
    /** Result code of a call made before JMessage was initialised. */
    public static final int ERROR_NOT_INITIALIZED = -1;
    /** Result code of a call that needs a signed-in user. */
    public static final int ERROR_NOT_LOGGED_IN = -3;

    public static boolean checkInitState(String tag) {
        if (AppConfig.appContext == null) {
            Logger.warn(TAG, tag + ": JMessage is not initialised");
            return false;
        }
        return true;
    }

    /** Initialised and signed in: the user's database may be used. */
    public static boolean isEnabled(String tag) {
        if (!checkInitState(tag)) {
            return false;
        }
        if (AppIdProvider.getMyUserId() == 0) {
            Logger.warn(TAG, tag + ": not signed in");
            return false;
        }
        return true;
    }

    public static boolean checkLoginState(String tag, BasicCallback callback) {
        if (AppIdProvider.getMyUserId() == 0) {
            Logger.warn(TAG, tag + ": not signed in");
            invokeCallback(callback, ERROR_NOT_LOGGED_IN, "not signed in");
            return false;
        }
        return true;
    }

    public static boolean checkPreconditions(String tag, BasicCallback callback) {
        if (!checkInitState(tag)) {
            invokeCallback(callback, ERROR_NOT_INITIALIZED, "JMessage is not initialised");
            return false;
        }
        return checkLoginState(tag, callback);
    }

    /** Hands the result to whichever form of callback this is. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void invokeCallback(BasicCallback callback, int code, String msg, Object... results) {
        if (callback == null) {
            return;
        }
        Object first = results != null && results.length > 0 ? results[0] : null;
        if (callback instanceof GetUserInfoCallback) {
            ((GetUserInfoCallback) callback).gotResult(code, msg, (UserInfo) first);
        } else if (callback instanceof GetUserInfoListCallback) {
            ((GetUserInfoListCallback) callback).gotResult(code, msg, (List<UserInfo>) first);
        } else if (callback instanceof RequestCallback) {
            ((RequestCallback) callback).gotResult(code, msg, first);
        } else {
            callback.gotResult(code, msg);
        }
    }

    /** Display names of the users, from the local cache (the id where a user is unknown). */
    public static List<String> getDisplayNames(List<Long> userIds) {
        List<String> names = new ArrayList<String>();
        if (userIds == null) {
            return names;
        }
        for (Long id : userIds) {
            GroupMember member = UserInfoCache.getUser(id);
            names.add(member == null ? String.valueOf(id) : member.getDisplayName(true));
        }
        return names;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
