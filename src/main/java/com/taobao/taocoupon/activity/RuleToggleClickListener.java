/*
 * Checks three cases in order. An open panel is only hidden. Otherwise, changed rules raise the
 * exit question, and unchanged rules finish at once.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

/**
 * The title bar's back: closes an open panel first; leaving with changes asks first.
 */
class RuleToggleClickListener implements View.OnClickListener {

	final TakeoutRuleActivity activity;

	RuleToggleClickListener(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.panelShown) {
			activity.hideEditPanel();
		} else if (activity.isRuleChanged()) {
			activity.showExitDialog();
		} else {
			activity.finish();
		}
	}
}
