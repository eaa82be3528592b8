/*
 * Error-only logger that calls Log.e while enabled and while the minimum level allows it, which
 * under the default VERBOSE is every call.
 */
package com.taobao.locallife.joybaselib.common;

import android.util.Log;

public class AppLog
{
	private static boolean enabled = true;
	private static LogLevel level=LogLevel.VERBOSE;
		
	public static void error(String tag, String msg) {
		if (enabled && level.ordinal() <= LogLevel.ERROR.ordinal()) {
			Log.e(tag, msg);
		}
	}
}
