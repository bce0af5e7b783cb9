/*
 * Checks a group of runtime permissions for an activity. When any one is missing it requests the
 * whole group and returns false at once. The answer arrives later in the activity's
 * onRequestPermissionsResult with one of the two request codes, so the caller simply repeats its
 * action after the grant, when the check passes.
 */
package com.ixvivel.commonlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks; a missing permission is asked for and false returned, so the caller
 * acts on the next tap once it is granted.
 */
public class PermissionUtil {

    /**
     * Distinct request codes let the activity's permission callback tell the camera request from
     * the storage request.
     */
    public static final int REQUEST_CODE_CAMERA = 10111;
    public static final int REQUEST_CODE_RW = 10112;

    public static boolean isGrantExternalCamera(Activity activity) {
        return checkAndRequest(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_CAMERA);
    }

    public static boolean isGrantExternalRW(Activity activity) {
        return checkAndRequest(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_RW);
    }

    private static boolean checkAndRequest(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The full array is requested even when only one entry is denied, and the loop
                // stops at the first denial without checking the rest.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
