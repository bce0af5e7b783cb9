// Stand-in for the QQ open SDK: a share service that is not available here; every share reports
// an error to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** Error code reported when QQ sharing is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener, "QQ share");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener, "Qzone share");
    }

    /**
     * Hands a returned activity result to the listener: cancelled, no data (error), or complete.
     * Returns whether a listener was given.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (data == null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "no result", "request " + requestCode + " returned no data"));
        } else {
            listener.onComplete(data.getExtras());
        }
        return true;
    }

    private static void notAvailable(IUiListener listener, String what) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, what + " is not available", "no QQ client in this build"));
        }
    }
}
