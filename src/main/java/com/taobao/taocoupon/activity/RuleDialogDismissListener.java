/*
 * Only dismisses the dialog, so the activity and its unsaved edits stay exactly as they were.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

/**
 * The exit question's no: stays on the rules.
 */
class RuleDialogDismissListener implements DialogInterface.OnClickListener {

	final TakeoutRuleActivity activity;

	RuleDialogDismissListener(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
