package com.taobao.taocoupon.takeout;

import android.view.View;

/**
 * Attached to deliveryEdit2; gaining focus selects mode 2, losing it does nothing.
 */
class AmountFixedFocusListener implements View.OnFocusChangeListener {
	final TakeoutAmountRule owner;

	AmountFixedFocusListener(TakeoutAmountRule owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			owner.selectMode(2);
		}
	}
}
