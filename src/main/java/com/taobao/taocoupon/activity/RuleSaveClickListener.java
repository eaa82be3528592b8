/*
 * When tapped, hands shipFeeSettings, the TakeoutAmountRule holding the delivery and full amounts,
 * to showItemPanel.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

/**
 * The delivery fee line opens the fee panel.
 */
class RuleSaveClickListener implements View.OnClickListener {

	final TakeoutRuleActivity activity;

	RuleSaveClickListener(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showItemPanel(activity.shipFeeSettings);
	}
}
