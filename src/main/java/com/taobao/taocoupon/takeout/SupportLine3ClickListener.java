/*
 * Tapping line3 selects SupportRule option 1, which allows ordering up to three days ahead.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;

class SupportLine3ClickListener implements View.OnClickListener {
	final SupportRule owner;

	SupportLine3ClickListener(SupportRule owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectOption(1);
	}
}
