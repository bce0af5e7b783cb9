// Stand-in for Umeng push's PushAgent: a push service, so registration never yields a device token.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private String resourcePackageName;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "push service not available");
        }
    }
}
