/*
 * Static logging facade that forwards to android.util.Log only while enabled and only when the
 * configured minimum level is at or below the message's level; with the default VERBOSE, every
 * method logs.
 */
package com.taobao.joylabs.joypushservice.utils;

import android.util.Log;

public class PushLog {
	private static boolean enabled = true;
	private static LogLevel level=LogLevel.VERBOSE;
	
	public static void debug(String tag, String msg) {
		if (enabled && level.ordinal() <= LogLevel.DEBUG.ordinal()) {
			Log.d(tag, msg);
		}
	}	
	
	public static void warning(String tag, String msg) {
		if (enabled && level.ordinal() <= LogLevel.WARNING.ordinal()) {
			Log.w(tag, msg);
		}
	}
	
	public static void error(String tag, String msg) {
		if (enabled && level.ordinal() <= LogLevel.ERROR.ordinal()) {
			Log.e(tag, msg);
		}
	}
}
