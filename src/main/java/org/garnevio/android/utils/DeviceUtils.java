/*
 * Thin reads of the SDK level and the screen state.
 */
package org.garnevio.android.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class DeviceUtils {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isScreenOff(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Without a PowerManager the screen counts as on, so the result is false.
		return pm != null && !pm.isScreenOn();
	}
}
