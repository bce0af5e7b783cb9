// Stand-in for the iFlytek recognizer dialog: no recognition is available; showing it reports a
// network error to the listener and shows nothing.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.speech.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context) {
    }

    public void setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows no dialog and records nothing; it only posts one onError with ERROR_NETWORK to the
     * main thread, whereas the SDK's dialog listens and returns recognition results.
     */
    public void show() {
        final RecognizerDialogListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onError(new SpeechError(SpeechError.ERROR_NETWORK, "speech service not available"));
                }
            });
        }
    }
}
