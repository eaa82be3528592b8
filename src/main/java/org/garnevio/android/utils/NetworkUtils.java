/*
 * Reads the active network from ConnectivityManager. active() is the one lookup both methods
 * share, and it returns null when there is no manager or no active network.
 */
package org.garnevio.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = active(context);
		// No active network counts as not connected.
		return info != null && info.isConnected();
	}

	/** The active network's type name and subtype name, or "Unknown" for each part missing. */
	public static String[] getNetworkState(Context context) {
		NetworkInfo info = active(context);
		String type = info == null ? null : info.getTypeName();
		String subtype = info == null ? null : info.getSubtypeName();
		// No active network gives {"Unknown", "Unknown"}; an empty subtype name alone becomes
		// "Unknown" in the second slot.
		return new String[] { StringUtils.isEmpty(type) ? "Unknown" : type,
				StringUtils.isEmpty(subtype) ? "Unknown" : subtype };
	}
}
