// Stand-in for the iFlytek speech recognizer: no recognition is available, so it never listens.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechRecognizer {
    private boolean listening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }
}
