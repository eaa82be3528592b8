/*
 * With no panel open it submits the rules. With a panel open it hides the panel only when there is
 * no current item or that item validates, so a failing item keeps the panel open.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

/**
 * The confirm button: confirms an open panel, or else saves the rules.
 */
class RuleBackClickListener implements View.OnClickListener {

	final TakeoutRuleActivity activity;

	RuleBackClickListener(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.panelShown) {
			activity.submitRule();
		} else if (activity.currentItem == null || activity.currentItem.validate()) {
			activity.hideEditPanel();
		}
	}
}
