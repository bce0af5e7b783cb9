// Stand-in for the JMessage IM SDK's callback for one user's info.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public abstract class GetUserInfoCallback extends BasicCallback {
    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, null);
    }

    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);
}
