/*
 * Makes the back key on the download dialog cancel the download. Returning true marks the key as
 * consumed, so the dialog does not also handle it.
 */
package com.taobao.taocoupon.model;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DownloadKeyListener implements DialogInterface.OnKeyListener
{
	final DownloadDialog owner;

	DownloadKeyListener(DownloadDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			handled = true;
			owner.cancelDownload();
		}
		return handled;
	}
}
