/*
 * Positive button of the download dialog. The download is not cancelled; when the update is
 * forced, it also calls ShellUtils.moveToHome with the owner's activity.
 */
package com.taobao.taocoupon.model;

import android.content.DialogInterface;

import com.taobao.wireless.download.ShellUtils;

class BackgroundClickListener implements DialogInterface.OnClickListener
{
	final DownloadDialog owner;

	BackgroundClickListener(DownloadDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (owner.forceUpdate)
			ShellUtils.moveToHome(owner.activity);
	}
}
