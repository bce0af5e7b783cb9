// Stand-in for JCore's interface: the app key from the manifest meta-data "JPUSH_APPKEY".
package cn.jiguang.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jpush.im.android.AppConfig;

public class JCoreInterface {
    public static String getAppKey() {
        Context c = AppConfig.appContext;
        if (c == null) {
            return "";
        }
        try {
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("JPUSH_APPKEY");
            return key == null ? "" : key.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
