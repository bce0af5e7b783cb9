package com.ixvivel.xmxtcommonlib.bean;

/**
 * Told the text chosen on the example screen.
 */
public interface CallBackListener {
    void setCallBackListener(String content);
}
