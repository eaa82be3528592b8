/*
 * Tapping the fixed-fee line switches TakeoutAmountRule to mode 1, a fixed delivery fee.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;

class AmountFixedClickListener implements View.OnClickListener {
	final TakeoutAmountRule owner;

	AmountFixedClickListener(TakeoutAmountRule owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectMode(1);
	}
}
