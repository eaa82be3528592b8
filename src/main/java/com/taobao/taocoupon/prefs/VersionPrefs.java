/*
 * Remembers one client version that the user chose to ignore, in the SAVE_PREF preferences.
 */
package com.taobao.taocoupon.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 版本号保存
 * 
 */
public class VersionPrefs {
	private SharedPreferences prefs;
	private static VersionPrefs instance;

	public VersionPrefs(Context context) {
		prefs = context.getSharedPreferences("SAVE_PREF",
				Context.MODE_PRIVATE);
	}

	public static VersionPrefs getInstance(Context context) {
		if (instance == null)
			instance = new VersionPrefs(context);
		return instance;
	}

	public String getIgnoredVersion() {
		// Reads through the static instance rather than this object's prefs, so getInstance must
		// have run first.
		return instance.prefs.getString("VERSION_IGNORE", "");
	}

	public boolean isIgnoredVersion(String version) {
		// Exact, case-sensitive match; a null version never matches.
		return getIgnoredVersion().equals(version);
	}

	public void setIgnoredVersion(String version) {
		// Overwrites any earlier ignored version, so only one is remembered at a time.
		instance.prefs.edit().putString("VERSION_IGNORE", version)
				.commit();
	}

}
