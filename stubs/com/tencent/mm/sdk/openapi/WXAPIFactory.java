// Stand-in for the WeChat open SDK's API factory: a share service that is not available here;
// the app counts as not installed and every request is refused.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Unavailable(appId);
    }

    private static final class Unavailable implements IWXAPI {
        private String appId;

        Unavailable(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            appId = id;
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.w("WXAPI", "WeChat is not available; request " + (req == null ? null : req.transaction) + " not sent");
            return false;
        }
    }
}
