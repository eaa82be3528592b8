/*
 * Receives an update-check result for MoreActivity. It dismisses the progress dialog, then either
 * shows UpdateManager's update dialog or a one-button dialog saying the check failed or no update
 * exists.
 */
package com.taobao.taocoupon.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.ContextThemeWrapper;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.model.UpdateCallback;
import com.taobao.taocoupon.model.UpdateManager;

class UpdateCheckCallback implements UpdateCallback {
	final MoreActivity activity;
	private final ProgressDialog dialog;

	UpdateCheckCallback(MoreActivity moreActivity,
			ProgressDialog progressDialog) {
		activity = moreActivity;
		dialog = progressDialog;
	}

	@Override
	@SuppressLint("InlinedApi")
	public void onUpdateResult(UpdateManager result) {
		// Dismissed first so the progress spinner does not stay behind the dialog shown next.
		dialog.dismiss();
		// The update flag is read statically from UpdateManager; a null result is a failed check.
		// Flag 1 and 2 pass false or true to showUpdateDialog. Any other non-zero value shows
		// nothing.
		if(result != null && UpdateManager.getNeedUpdate() != 0){
			UpdateManager update = new UpdateManager();
			switch(UpdateManager.getNeedUpdate()){
			case 1:
				update.showUpdateDialog(activity, false);
				break;
			case 2:
				update.showUpdateDialog(activity, true);
				break;
			}

		} else{
			AlertDialog.Builder builder = null; 
			// Uses the Holo dialog theme when the flag reports Honeycomb or later, otherwise the
			// older dialog theme.
			if (TaoCouponApplication.HAS_HONEYCOMB) {
				builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, 
						android.R.style.Theme_Holo_Dialog));
			} else {
				builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Dialog));
			}	

			// A null result shows check_fail_content. A non-null result with flag 0 shows
			// check_no_update.
			builder.setMessage(result == null ? R.string.check_fail_content : R.string.check_no_update)
			.setNegativeButton("确定", new UpdateFailListener(this));
			// This local dialog shadows the progress-dialog field of the same name.
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
