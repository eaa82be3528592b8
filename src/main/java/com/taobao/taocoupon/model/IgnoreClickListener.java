/*
 * Negative button of the update dialog. In forced mode it finishes the activity without saving
 * anything. Otherwise it stores the offered version in VersionPrefs as ignored, and does nothing
 * when that version is null.
 */
package com.taobao.taocoupon.model;

import android.app.Activity;
import android.content.DialogInterface;

import com.taobao.taocoupon.prefs.VersionPrefs;

class IgnoreClickListener implements DialogInterface.OnClickListener
{
	final UpdateManager owner;
	private final boolean exitAfter;
	private final Activity activity;

	IgnoreClickListener(UpdateManager owner, boolean exitAfter, Activity activity)
	{
		this.owner = owner;
		this.exitAfter = exitAfter;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (exitAfter)
		{
			activity.finish();
		}
		else
		{
			String version = UpdateManager.getVersion();
			if (version != null)
			{
				// remember the skipped version
				VersionPrefs.getInstance(activity).setIgnoredVersion(version);
			}
		}
	}
}
