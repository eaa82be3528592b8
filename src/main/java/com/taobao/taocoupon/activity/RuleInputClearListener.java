/*
 * Empties phoneEdit, the field that RuleFetchTask filled from the rule's mobile number.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

/**
 * Clears the phone field.
 */
class RuleInputClearListener implements View.OnClickListener {

	final TakeoutRuleActivity activity;

	RuleInputClearListener(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneEdit.setText("");
	}
}
