/*
 * Callback that receives the server result after a coupon consume succeeds.
 */
package com.taobao.taocoupon.fragment;

import com.taobao.taocoupon.model.BaseResult;

public abstract interface ConfirmListener {
	public abstract void onConfirmed(BaseResult result);
}
