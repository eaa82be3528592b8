/*
 * Holds process-wide device, app and city values in static fields with fallback defaults. init
 * fills them once from the telephony service, the display metrics, an assets properties file, the
 * KBPrefsFile preferences and the package manager. Readers see the defaults until init runs, and
 * later init calls do nothing, so the values are not refreshed. Each loader overwrites only the
 * fields it reads.
 */
package com.taobao.wireless.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 设备基本信息工具类
 */
public class DeviceInfo {

    public static int screenWidth;

    public static int screenHeight;

    /**
     * 当前客户端的包名
     */
    public static String packageName;

    /**
     * 当前城市代码
     */
    public static String cityCode;

    /**
     * 操作系统
     */
    public static String osVersion = "android_" + Build.VERSION.SDK_INT;

    /**
     * 设备型号
     */
    public static String deviceModel = Build.MODEL + Build.VERSION.RELEASE;

    /**
     * Replaced by the package versionName in loadAppInfo; it stays 1.0 if the package lookup
     * fails.
     */
    public static String appVersion = "1.0";

    /**
     * Placeholder until loadPhoneInfo overwrites it with the telephony manager's value.
     */
    public static String deviceId = "000000000000000";

    public static String subscriberId = "000000000000000";

    /**
     * Rebuilt as width*height in pixels by loadScreenInfo, for example 720*1280.
     */
    public static String screenSize = "480*800";

    /**
     * clientSource and channelId keep these defaults unless config.properties defines
     * CLIENT_SOURCE or CHANNEL_ID.
     */
    public static String clientSource = "ecoupon";

    public static String channelId = "";

    public static String cityId = null;

    public static String cityName = null;

    /**
     * The same value is both the initial default and the fallback loadCityInfo uses when the
     * preference is missing.
     */
    public static int cityPosX = 181000000;

    public static int cityPosY = 181000000;

    /**
     * Set before the loaders run, so init does its work at most once.
     */
    private static boolean initialized = false;

    private static SharedPreferences prefs;

    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            prefs = context.getSharedPreferences("KBPrefsFile", Context.MODE_PRIVATE);
            loadPhoneInfo(context);
            loadScreenInfo(context);
            // load client source and channel id from assets
            loadAssetConfig("config.properties", context);
            // 加载城市信息
            loadCityInfo(prefs);
            // 加载应用信息
            loadAppInfo(context);
        }
    }

    /**
     * Reads the client_city* keys; a missing string key yields null, and a missing position falls
     * back to the same default as the field.
     */
    private static void loadCityInfo(SharedPreferences prefs) {
        if (prefs != null) {
            cityId = prefs.getString("client_cityId", null);
            cityName = prefs.getString("client_cityName", null);
            cityCode = prefs.getString("client_cityCode", null);
            cityPosX = prefs.getInt("client_city_posx", 181000000);
            cityPosY = prefs.getInt("client_city_posy", 181000000);
        }
    }

    /**
     * Opens fileName from assets; a missing file or a read error is swallowed, leaving the
     * defaults in place.
     */
    private static void loadAssetConfig(String fileName, Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            Properties properties = new Properties();
            InputStream is = assetManager.open(fileName);
            properties.load(is);
            if (properties.containsKey("CLIENT_SOURCE")) {
                clientSource = properties.getProperty("CLIENT_SOURCE");
            }
            if (properties.containsKey("CHANNEL_ID")) {
                channelId = properties.getProperty("CHANNEL_ID");
            }
            is.close();
        } catch (IOException e) {
        }
    }

    /**
     * 加载应用信息 包括版本等
     */
    private static void loadAppInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            packageName = context.getPackageName();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取手机设备相关的信息
     */
    private static void loadPhoneInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        subscriberId = telephonyManager.getSubscriberId();
    }

    /**
     * 屏幕信息
     */
    private static void loadScreenInfo(Context context) {
        if (context == null) {
            return;
        }

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        // Without a default display, the screen fields keep their previous values.
        if (display != null) {
            display.getMetrics(dm);
            DeviceInfo.screenWidth = dm.widthPixels;
            DeviceInfo.screenHeight = dm.heightPixels;
            DeviceInfo.screenSize = DeviceInfo.screenWidth + "*" + DeviceInfo.screenHeight;
        }

    }

}
