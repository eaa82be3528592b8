/*
 * Tapping the threshold line switches TakeoutAmountRule to mode 2, where the fee is waived above
 * an amount.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;

class AmountOffsetClickListener implements View.OnClickListener {
	final TakeoutAmountRule owner;

	AmountOffsetClickListener(TakeoutAmountRule owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectMode(2);
	}
}
