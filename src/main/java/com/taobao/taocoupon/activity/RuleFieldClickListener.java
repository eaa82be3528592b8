/*
 * When tapped, hands orderTypeSettings, the delivery hours object, to showItemPanel.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

/**
 * The delivery hours line opens the hours panel.
 */
class RuleFieldClickListener implements View.OnClickListener {

	final TakeoutRuleActivity activity;

	RuleFieldClickListener(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showItemPanel(activity.orderTypeSettings);
	}
}
