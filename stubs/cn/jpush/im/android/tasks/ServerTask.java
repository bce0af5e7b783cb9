// Stand-in for the base of the JMessage IM SDK's server requests: there is no IM service here, so
// each request answers its callback with an error.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.api.BasicCallback;

public abstract class ServerTask {
    public static final int ERROR_NO_SERVICE = -4;
    public static final String NO_SERVICE = "IM service not available";

    private final BasicCallback callback;

    protected ServerTask(BasicCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        Logger.debug(getClass().getSimpleName(), NO_SERVICE);
        FeatureSwitch.invokeCallback(callback, ERROR_NO_SERVICE, NO_SERVICE, (Object) null);
    }
}
