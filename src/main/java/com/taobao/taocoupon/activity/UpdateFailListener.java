/*
 * Button listener for the update-result dialog. Its onClick is empty, so pressing the button only
 * lets AlertDialog dismiss itself.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

class UpdateFailListener implements DialogInterface.OnClickListener {
	final UpdateCheckCallback updateChecker;

	UpdateFailListener(UpdateCheckCallback callback) {
		updateChecker = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
