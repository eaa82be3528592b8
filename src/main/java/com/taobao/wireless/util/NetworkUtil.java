/*
 * Reports whether and how the device is online by asking ConnectivityManager about the Wi-Fi and
 * mobile networks only. checkNetwork also shows a toast when neither is connected.
 */
package com.taobao.wireless.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.util.ToastUtil;

public class NetworkUtil {

    public static boolean networkAvailable = false;

    /**
     * True when either the mobile or the Wi-Fi network reports connected; other network types are
     * not checked.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 移动网络
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // wifi网络
        return (mobileInfo != null && mobileInfo.isConnected())
                || (wifiInfo != null && wifiInfo.isConnected());
    }

    /**
     * 网络是否正常,如果不正常，则提示用户
     */
    public static boolean checkNetwork(Context context) {
        // The toast text comes from network_error_check_hint, and the result is returned unchanged
        // either way.
        boolean result = isNetworkConnected(context);
        if (!result) {
            ToastUtil.show(context, context.getString(R.string.network_error_check_hint), true);
        }

        return result;
    }

    /**
     * 获取当前联网类型
     */
    public static String getNetworkType(Context context) {
        // Checks Wi-Fi first, so with both connected the answer is "wifi"; a connected mobile
        // network gives "gprs", and anything else gives "none". A missing service or network entry
        // is logged and treated as not connected.
        String result = "none";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            Log.e("NetworkUtil", "can not get Context.CONNECTIVITY_SERVICE");
            return result;
        }

        NetworkInfo info = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            NetworkInfo.State wifiState = info.getState();
            if (NetworkInfo.State.CONNECTED == wifiState) {
                return "wifi";
            }
        } else {
            Log.e("NetworkUtil", "can not get ConnectivityManager.TYPE_WIFI");
        }

        // 移动网络
        info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (info != null) {
            NetworkInfo.State mobileState = info.getState();

            if (NetworkInfo.State.CONNECTED == mobileState) {
                return "gprs";
            }
        } else {
            Log.e("NetworkUtil", "can not get ConnectivityManager.TYPE_MOBILE");
        }

        return result;
    }
}
