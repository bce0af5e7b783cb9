// Stand-in for the Tencent X5 (TBS) WebChromeClient: progress and title hooks of com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
