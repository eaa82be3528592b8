/*
 * Reports connectivity through ConnectivityManager. getNetworkType prefers a connected Wi-Fi
 * network, then a connected mobile one, and otherwise answers none, logging an error when the
 * service or a network type is unavailable. getExtraInfo returns the active network's extra info
 * string.
 */
package com.taobao.locallife.joybaselib.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    
    public static boolean debugMode = false;

    public static String getNetworkType(Context context) {
        // Stays none when the service is missing or when neither network is connected.
        String ret = "none";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            AppLog.error("NetworkUtil", "can not get Context.CONNECTIVITY_SERVICE");
        } else {
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return "wifi";
                }
            } else {
                AppLog.error("NetworkUtil", "can not get ConnectivityManager.TYPE_WIFI");
            }
            // Reached when Wi-Fi is absent or not connected.
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    // Any connected mobile network is reported as gprs, whatever its actual
                    // generation.
                    return "gprs";
                }
            } else {
                AppLog.error("NetworkUtil", "can not get ConnectivityManager.TYPE_MOBILE");
            }
        }
        
        return ret;
    }
    
    public static String getExtraInfo(Context context) {
        String extraInfo = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // The framework may return null here, replacing the empty default, so callers can see
            // either value.
            extraInfo = info.getExtraInfo();
        }
        return extraInfo;
    }
}
