// Stand-in for the iFlytek speech SDK's user login: the speech service is not available here,
// so every login completes with a network error.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
    private static SpeechUser user;

    public static synchronized SpeechUser getUser() {
        if (user == null) {
            user = new SpeechUser();
        }
        return user;
    }

    public boolean login(Context context, String userName, String password, String params, final SpeechListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(SpeechError.ERROR_NETWORK, "speech service not available"));
                }
            });
        }
        return false;
    }
}
