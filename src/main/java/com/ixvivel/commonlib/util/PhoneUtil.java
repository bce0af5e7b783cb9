/*
 * Static helpers that read device and app facts from system services, resources and Build:
 * connectivity, app version, installed packages, a device identifier, density-based sizing, screen
 * size and free external storage, plus one that changes an activity window's alpha. The methods
 * share no state and need no call order. The network and identifier methods return false, empty
 * text or a fallback value when a service or value is missing.
 */
package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

/**
 * Device facts: network, screen, version, storage.
 */
public class PhoneUtil {

    /**
     * True when a network is connected.
     */
    public static boolean checkNetInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that case counts as no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE" or "" without a network.
     */
    public static String getNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * Dims (alpha &lt; 1) or restores (1) the window of the activity behind a popup.
     */
    public static void setBackgroundAlpha(Context context, float bgAlpha) {
        if (!(context instanceof Activity)) {
            return;
        }
        // The window only applies changed layout params through setAttributes, so the attributes
        // are read, edited and set back.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public static String getVerName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Walks every installed package looking for one fixed package name; a null list gives false.
     */
    public static boolean isWeixinAvilible(Context context) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The Wi-Fi MAC address, or the Android id where the system hides the address.
     */
    public static String getMac(Context context) {
        String mac = null;
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            mac = info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            mac = null;
        }
        // A null or empty address, or the constant address reported when the real one is hidden,
        // falls back to ANDROID_ID.
        if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
            mac = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // ANDROID_ID can itself be null, so null becomes "" and callers never get null.
        return mac == null ? "" : mac;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px, where truncation alone would give 27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Free bytes on external storage, -1 when none is mounted.
     */
    public static long sdcardSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Available blocks (not total) times block size, both as long, so large volumes don't
        // overflow int.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    public static String getBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getPhoneVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels for the current orientation, so width and height swap when the screen rotates.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
