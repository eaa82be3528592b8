/*
 * Wraps Android's Log behind a static on/off switch that starts off and that
 * Environment.enableLogging turns on. debug, error and verbose drop the message when logging is
 * off or when the tag or the message is null.
 */
package com.taobao.cli.util;

import android.util.Log;

public final class TaoLog {
	private static boolean enabled = false;

	private TaoLog() {

	}

	public static void setEnabled(boolean enabled) {
		TaoLog.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void debug(String tag, String msg) {
		if (tag == null || msg == null)
			return;
		if (isEnabled())
			Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (tag == null || msg == null)
			return;
		if (isEnabled())
			Log.e(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		if (tag == null || msg == null)
			return;
		if (isEnabled())
			Log.v(tag, msg);
	}
}
