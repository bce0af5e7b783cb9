/*
 * Builds a share from the six values fixed at construction and sends it through the QQ or WeChat
 * SDK when the user taps a target in ShareDialog. showShareDialog creates the dialog with
 * mOnClickListener. That listener maps the tapped view id to shareToQQ, shareToQzone or shareToWx,
 * then dismisses the dialog. Each share builds a fresh SDK client on every tap, and nothing is
 * cached between taps. QQ and QQ zone report back to mListener, while the WeChat request gets no
 * callback here.
 */
package com.ixvivel.mobile_xmxt.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixvivel.commonlib.dialog.ShareDialog;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.mobile_xmxt.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * Shares a web link (title, summary, image) to QQ, QQ zone, a WeChat chat or the WeChat
 * timeline, chosen in the share dialog. QQ results go to the given listener.
 */
public class ShareUtil {

    /**
     * App ids handed to Tencent.createInstance and to WXAPIFactory and registerApp; each SDK is
     * given its own.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private Activity mActivity;
    private String mTitle;
    private String mTargetUrl;
    private String mSummary;
    private String mImageUrl;
    private IUiListener mListener;
    /**
     * Set only in showShareDialog. The click listener is handed only to this dialog, so a tap
     * always arrives after it was created.
     */
    private ShareDialog mShareDialog;

    public ShareUtil(Activity activity, String title, String targetUrl, String summary, String imageUrl, IUiListener listener) {
        mActivity = activity;
        mTitle = title;
        mTargetUrl = targetUrl;
        mSummary = summary;
        mImageUrl = imageUrl;
        mListener = listener;
    }

    public void showShareDialog() {
        mShareDialog = new ShareDialog(mActivity, mOnClickListener);
        mShareDialog.show();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids that match no branch still fall through to the dismiss below.
            if (v.getId() == R.id.tv_share_qq) {
                shareToQQ();
            } else if (v.getId() == R.id.tv_share_qq_kj) {
                shareToQzone();
            } else if (v.getId() == R.id.tv_share_wx || v.getId() == R.id.tv_share_wx_pyq) {
                // Both WeChat targets share one install check. The boolean picks a chat for
                // tv_share_wx and the timeline for tv_share_wx_pyq.
                if (PhoneUtil.isWeixinAvilible(mActivity)) {
                    shareToWx(v.getId() == R.id.tv_share_wx);
                } else {
                    Toast.makeText(mActivity, "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();
                }
            }
            // Runs after every tap, including when WeChat is missing and only the toast was shown.
            mShareDialog.dismiss();
        }
    };

    private void shareToQQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mTitle);
        params.putString("targetUrl", mTargetUrl);
        params.putString("summary", mSummary);
        // QQ takes the single image url as a plain string.
        params.putString("imageUrl", mImageUrl);
        Tencent.createInstance(QQ_APP_ID, mActivity.getApplicationContext()).shareToQQ(mActivity, params, mListener);
    }

    private void shareToQzone() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mTitle);
        params.putString("targetUrl", mTargetUrl);
        params.putString("summary", mSummary);
        // QQ zone reads imageUrl as a string list, so the one url is wrapped in a one-element list
        // under the same key.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(mImageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        Tencent.createInstance(QQ_APP_ID, mActivity.getApplicationContext()).shareToQzone(mActivity, params, mListener);
    }

    /**
     * To a chat when toSession is true, else to the timeline.
     */
    private void shareToWx(boolean toSession) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID);
        // The client is created and registered on every share, before sendReq is called.
        wxApi.registerApp(WX_APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mTargetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTitle;
        msg.description = mSummary;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "webpage" followed by the current millis, so shares sent in different
        // milliseconds get different tags.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
}
