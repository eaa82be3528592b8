package com.taobao.taocoupon.takeout;

import android.view.View;

/**
 * Tapping supportLine marks cash on delivery as supported, mode 0.
 */
class CashLine1ClickListener implements View.OnClickListener {
	final CashRule owner;

	CashLine1ClickListener(CashRule owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectMode(0);
	}
}
