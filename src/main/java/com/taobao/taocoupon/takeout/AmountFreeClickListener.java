/*
 * Tapping the free-delivery line switches TakeoutAmountRule to mode 0, which means free delivery.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;

class AmountFreeClickListener implements View.OnClickListener {
	final TakeoutAmountRule owner;

	AmountFreeClickListener(TakeoutAmountRule owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectMode(0);
	}
}
