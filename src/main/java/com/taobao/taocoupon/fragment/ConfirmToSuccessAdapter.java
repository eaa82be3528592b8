/*
 * Passes a successful consume result to WriteOffFragment.showSuccess, which moves the flow to step
 * 3.
 */
package com.taobao.taocoupon.fragment;

import com.taobao.taocoupon.model.BaseResult;

class ConfirmToSuccessAdapter implements ConfirmListener {
	final WriteOffFragment fragment;

	ConfirmToSuccessAdapter(WriteOffFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirmed(BaseResult result) {
		fragment.showSuccess(result);
	}

}
