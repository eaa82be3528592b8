package com.taobao.taocoupon.takeout;

import android.view.View;

/**
 * Tapping unsupportLine marks cash on delivery as unsupported, mode 1.
 */
class CashLine2ClickListener implements View.OnClickListener {
	final CashRule owner;

	CashLine2ClickListener(CashRule owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectMode(1);
	}
}
