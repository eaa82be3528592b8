/*
 * When tapped, hands cashSettings, the CashRule built from the rule's cash on delivery flag, to
 * showItemPanel.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

/**
 * The cash on delivery line opens the cash panel.
 */
class RuleOptionClickListener implements View.OnClickListener {

	final TakeoutRuleActivity activity;

	RuleOptionClickListener(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showItemPanel(activity.cashSettings);
	}
}
