/*
 * Tapping line1 selects SupportRule option 0, which allows same-day ordering only.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;

class SupportLine1ClickListener implements View.OnClickListener {
	final SupportRule owner;

	SupportLine1ClickListener(SupportRule owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectOption(0);
	}
}
