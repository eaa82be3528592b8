/*
 * Writes a debug log line only while AppConfig.dailyMode is set; null messages are dropped.
 */
package com.taobao.taocoupon.util;

import android.util.Log;

import com.taobao.taocoupon.AppConfig;

public class DebugLog {

	public static void debug(String tag, String message) {
		if (AppConfig.dailyMode && message != null) {
			Log.d(tag, message);
		}
	}

}
