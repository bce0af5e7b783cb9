/*
 * Connects a WebViewClient to the shared loading dialog. Each page start shows the dialog unless
 * the activity is finishing, and both a finished page and a load error close it, while every link
 * loads in the same WebView.
 */
package com.ixvivel.commonlib.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;

/**
 * Keeps links inside the WebView and shows the loading dialog while a page loads.
 */
public class MyWebViewClient extends WebViewClient {

    private Activity mActivity;
    private WebView mWebView;
    private AnimationLoadingDialog mLoadingDialog;

    public MyWebViewClient(Activity activity, WebView webView, AnimationLoadingDialog loadingDialog) {
        mActivity = activity;
        mWebView = webView;
        mLoadingDialog = loadingDialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the url in this view and returning true keeps navigation inside the WebView
        // rather than handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // No dialog is put up while the activity is finishing, since a new window could no longer
        // be attached to it.
        if (!mActivity.isFinishing()) {
            AnimationLoadingDialog.ShowProgressDialog(mActivity);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AnimationLoadingDialog.CloseProgressDialog();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The dialog is closed here too, so an error does not rely on onPageFinished to clear it.
        AnimationLoadingDialog.CloseProgressDialog();
    }
}
