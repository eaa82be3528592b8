/*
 * Checks that the app or its caller holds each permission in a fixed list. The first missing one
 * is logged by name and the check returns false; true is returned only when all are granted.
 */
package com.taobao.locallife.joybaselib.joyservices;

import android.content.Context;
import android.content.pm.PackageManager;

import com.taobao.joylabs.joypushservice.config.LibInfo;
import com.taobao.joylabs.joypushservice.utils.PushLog;

public class PermissionChecker {
    private static String[] permissions = {
        "android.permission.ACCESS_NETWORK_STATE",
        "android.permission.ACCESS_WIFI_STATE",
        "android.permission.INTERNET",
        "android.permission.WRITE_SETTINGS"
    };
    
    public static boolean checkPermissions(Context context) {
        boolean ret=false;
        for (String s : permissions) {
            // Passes if either the calling process or this app holds the permission.
            if (context.checkCallingOrSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                PushLog.error(LibInfo.libraryName, "Permission " + s + " isn't granted, please set it in the manifest file.");
                return ret;
            }
        }
        ret=true;
        return ret;
    }
}
