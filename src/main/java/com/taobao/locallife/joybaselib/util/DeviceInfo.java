package com.taobao.locallife.joybaselib.util;

import android.os.Build;

/**
 * The device facts a feedback report carries, taken from com.taobao.wireless.util.DeviceInfo once
 * that has been read at start-up.
 */
public class DeviceInfo {

    public static String imei = com.taobao.wireless.util.DeviceInfo.deviceId;
    public static String imsi = com.taobao.wireless.util.DeviceInfo.subscriberId;
    public static String clientVersion = com.taobao.wireless.util.DeviceInfo.appVersion;
    public static int screenWidth = com.taobao.wireless.util.DeviceInfo.screenWidth;
    public static int screenHeight = com.taobao.wireless.util.DeviceInfo.screenHeight;
    public static String systemInfo = com.taobao.wireless.util.DeviceInfo.osVersion;
    public static String hardwareInfo = Build.HARDWARE;
    public static int longitude = com.taobao.wireless.util.DeviceInfo.cityPosX;
    public static int latitude = com.taobao.wireless.util.DeviceInfo.cityPosY;
}
