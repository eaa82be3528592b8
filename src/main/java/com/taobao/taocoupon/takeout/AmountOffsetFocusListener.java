/*
 * Attached to offsetFeeEdit and freeshipEdit; focusing either one selects mode 2, and losing focus
 * changes nothing.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;

class AmountOffsetFocusListener implements View.OnFocusChangeListener {
	final TakeoutAmountRule owner;

	AmountOffsetFocusListener(TakeoutAmountRule owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			owner.selectMode(2);
		}
	}
}
