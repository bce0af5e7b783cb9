// Stand-in for the JMessage IM SDK's media downloader: there is no media service here, so every
// download completes with an error and no file.
package cn.jpush.im.android.message.media;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.event.ChatMessage;

public class MediaDownloader {
    public static final int ERROR_NO_SERVICE = -4;

    public void downloadImage(ChatMessage message, DownloadCompletionCallback callback, boolean isOffline) {
        fail(callback);
    }

    public void downloadVoice(ChatMessage message, DownloadCompletionCallback callback, boolean isOffline) {
        fail(callback);
    }

    private static void fail(DownloadCompletionCallback callback) {
        if (callback != null) {
            callback.onComplete(ERROR_NO_SERVICE, "media service not available", null);
        }
    }
}
