// Stand-in for the JMessage IM SDK's user lookups: answers from the local user cache; users not
// cached cannot be fetched (there is no IM service here).
package cn.jpush.im.android.message;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.db.UserInfoCache;
import cn.jpush.im.android.event.GroupMember;
import cn.jpush.im.android.tasks.ServerTask;

public class UserEventNotifier {
    public static long getUserIdFromUsername(String username, String appKey) {
        return UserInfoCache.getUserIdByUsername(username, appKey);
    }

    public static void requestUserInfo(long userId, final GetUserInfoListCallback callback) {
        GroupMember member = UserInfoCache.getUser(userId);
        if (member != null) {
            List<UserInfo> list = new ArrayList<UserInfo>();
            list.add(member);
            FeatureSwitch.invokeCallback(callback, 0, "Success", list);
            return;
        }
        FeatureSwitch.invokeCallback(callback, ServerTask.ERROR_NO_SERVICE, ServerTask.NO_SERVICE, (Object) null);
    }

    /** Called after a user's row changed. */
    public static void onUserInfoUpdated(String username, String appKey, long userId) {
        Logger.debug("UserEventNotifier", "user " + username + " (" + userId + ") updated");
    }
}
