// Stand-in for the JMessage IM SDK's callback for a list of users' info.
package cn.jpush.im.android.api.callback;

import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public abstract class GetUserInfoListCallback extends BasicCallback {
    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, null);
    }

    public abstract void gotResult(int responseCode, String responseMessage, List<UserInfo> list);
}
