/*
 * The back key on the update dialog finishes the activity only in forced mode. Returning false
 * always lets the dialog go on to process the key in its normal way.
 */
package com.taobao.taocoupon.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class UpdateKeyListener implements DialogInterface.OnKeyListener
{
	final UpdateManager owner;
	private final boolean exitOnBack;
	private final Activity activity;

	UpdateKeyListener(UpdateManager owner, boolean exitOnBack, Activity activity)
	{
		this.owner = owner;
		this.exitOnBack = exitOnBack;
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && exitOnBack)
		{
			activity.finish();
		}
		return false;
	}
}
