/*
 * Tapping the confirm control hands off to OrderTypeSettings.confirm with no checks of its own.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final OrderTypeSettings	owner;

	ConfirmClickListener(OrderTypeSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.confirm();
	}
}
