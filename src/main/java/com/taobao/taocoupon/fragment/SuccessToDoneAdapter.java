/*
 * Turns the done click on the success screen into a full restart of the flow at the input step.
 */
package com.taobao.taocoupon.fragment;

class SuccessToDoneAdapter implements DoneListener {

	final WriteOffFragment fragment;

	SuccessToDoneAdapter(WriteOffFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDone() {
		fragment.navigateBack(true);
	}
}
