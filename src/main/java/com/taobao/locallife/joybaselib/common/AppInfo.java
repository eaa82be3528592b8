/*
 * Process-wide static holder of client and device metadata. The OS and model strings are computed
 * from Build when the class loads; the other fields start as fixed defaults or unset. Every field
 * is public and mutable.
 */
package com.taobao.locallife.joybaselib.common;

import android.os.Build;

public class AppInfo {
    
    /**
     * Example: API level 30 gives android_30.
     */
    public static String osVersion     = "android_" + Build.VERSION.SDK_INT;
    public static String deviceModel   = Build.MODEL + Build.VERSION.RELEASE;
    public static String appVersion    = "1.0";
    public static int screenWidth;
    public static int screenHeight;
    public static String imei     = "000000000000000";
    public static String meid     = "000000000000000";
    public static String screenSize   = "480*800";

    public static String appName      = "ecoupon";
    public static String channel      = "";
    public static String userId       = null;
    public static String sessionId    = null;
    public static int    clientVersionCode         = 181000000;
    public static int    minVersionCode         = 181000000;
       
    private static boolean initialized = false;
    
}
