// Stand-in for the iFlytek speech SDK's error.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
    /** No connection to the speech service (the service is not available in this build). */
    public static final int ERROR_NETWORK = 10204;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
