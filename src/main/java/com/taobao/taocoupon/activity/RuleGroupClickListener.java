/*
 * When tapped, hands deliverySettings, the SupportRule built from the fetched support days, to
 * showItemPanel.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

/**
 * The order-ahead days line opens the days panel.
 */
class RuleGroupClickListener implements View.OnClickListener {

	final TakeoutRuleActivity activity;

	RuleGroupClickListener(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showItemPanel(activity.deliverySettings);
	}
}
