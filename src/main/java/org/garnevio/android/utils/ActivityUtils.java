/*
 * Reads the top activity through ActivityManager; any failure gives null instead of an exception.
 */
package org.garnevio.android.utils;

import java.util.List;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public class ActivityUtils {

	/** The activity at the top of the front task, or null when it can't be read. */
	public static ComponentName getTopActivity(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one task, the most recent.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
