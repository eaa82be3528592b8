/*
 * Dismisses the dialog before finishing the activity. No result is set and the edited rules are
 * never sent.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

/**
 * The exit question's yes: leaves without saving.
 */
class RuleDialogExitListener implements DialogInterface.OnClickListener {

	final TakeoutRuleActivity activity;

	RuleDialogExitListener(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
