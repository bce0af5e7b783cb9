// Stand-in for the JMessage IM SDK's download-finished callback.
package cn.jpush.im.android.api.callback;

import java.io.File;

import cn.jpush.im.api.BasicCallback;

public abstract class DownloadCompletionCallback extends BasicCallback {
    public DownloadCompletionCallback() {
    }

    public DownloadCompletionCallback(boolean runOnUiThread) {
        super(runOnUiThread);
    }

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        onComplete(responseCode, responseMessage, null);
    }

    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
