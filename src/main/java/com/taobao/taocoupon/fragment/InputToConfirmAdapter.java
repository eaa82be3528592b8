/*
 * Connects the input step to the confirm step. The query result and the entered code pair go to
 * WriteOffFragment.showConfirm, which shows step 2.
 */
package com.taobao.taocoupon.fragment;

import com.taobao.taocoupon.model.ApiInfo;
import com.taobao.taocoupon.model.StringPair;

class InputToConfirmAdapter implements InputListener {
	final WriteOffFragment fragment;

	InputToConfirmAdapter(WriteOffFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onInputVerified(ApiInfo consumeCodeInfo, StringPair codeInfo) {
		fragment.showConfirm(consumeCodeInfo, codeInfo);
	}
}
