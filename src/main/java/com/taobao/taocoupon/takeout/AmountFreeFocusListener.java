package com.taobao.taocoupon.takeout;

import android.view.View;

/**
 * Attached to fixedFeeEdit; gaining focus selects mode 1, losing it does nothing.
 */
class AmountFreeFocusListener implements View.OnFocusChangeListener {
	final TakeoutAmountRule owner;

	AmountFreeFocusListener(TakeoutAmountRule owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			owner.selectMode(1);
		}
	}
}
