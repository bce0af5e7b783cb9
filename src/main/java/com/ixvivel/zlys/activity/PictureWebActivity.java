/*
 * Shows one local picture file in a zoomable WebView, with an optional delete button. The path,
 * position and isCanDeletePhoto extras come from the starting intent. The delete button removes no
 * file itself: it returns the picture's position to the caller with result code 10086 and closes
 * the screen.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.zlys.R;

public class PictureWebActivity extends BaseActivity {

    private WebView mWebView;
    private String mPath;
    /**
     * Stays -1 when the caller sent no position, and that -1 is what the delete result would
     * carry.
     */
    private int mPosition = -1;
    private Button mDeleteBtn;
    private boolean mIsCanDeletePhoto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_web);
        initView();
        initData();
    }

    @SuppressLint("NewApi")
    private void initView() {
        mWebView = (WebView) findViewById(R.id.picture_show_web);
        mDeleteBtn = (Button) findViewById(R.id.bt_delete);
    }

    @SuppressLint("SetJavaScriptEnabled") private void initData() {
        setTitle("查看隐蔽工程照片");
        mPath = getIntent().getStringExtra("path");
        mPosition = getIntent().getIntExtra("position", -1);
        mIsCanDeletePhoto = getIntent().getBooleanExtra("isCanDeletePhoto", false);
        // The delete button appears only when the caller sets isCanDeletePhoto to true.
        if (mIsCanDeletePhoto) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);// 支持JavaScript
        mWebView.getSettings().setSupportZoom(true);// 支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);// 显示缩放按钮
        mWebView.getSettings().setUseWideViewPort(true);// 适合屏幕大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With the wide viewport on, overview mode first shows the picture zoomed out to fit the
        // screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.loadUrl("file://" + mPath);

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result reuses the starting intent, with the position added, so the caller
                // can tell which picture to delete.
                Intent i = getIntent();
                i.putExtra("position", mPosition);
                setResult(10086, i);
                finish();
            }
        });
    }
}
