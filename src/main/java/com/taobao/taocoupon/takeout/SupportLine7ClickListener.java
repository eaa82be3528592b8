/*
 * Tapping line7 selects SupportRule option 2, which allows ordering up to seven days ahead.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;

class SupportLine7ClickListener implements View.OnClickListener {
	final SupportRule owner;

	SupportLine7ClickListener(SupportRule owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectOption(2);
	}
}
