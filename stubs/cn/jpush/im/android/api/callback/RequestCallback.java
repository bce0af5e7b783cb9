// Stand-in for the JMessage IM SDK's callback carrying a request's result.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

public abstract class RequestCallback<T> extends BasicCallback {
    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, null);
    }

    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
