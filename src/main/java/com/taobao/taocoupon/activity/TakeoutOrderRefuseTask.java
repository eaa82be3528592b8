/*
 * Keeps the parent's dialog and result handling but swaps in the refuse call. That call also sends
 * the pair's name as the reason, and the parent toasts the refuse success message.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.CouponApi;
import com.taobao.taocoupon.model.IdNamePair;
import com.taobao.taocoupon.model.PublishResult;

/**
 * Refuses the order with the chosen reason.
 */
class TakeoutOrderRefuseTask extends TakeoutOrderConfirmTask {

	TakeoutOrderRefuseTask(TakeoutOrderActivity activity) {
		super(activity, R.string.takeout_order_refuse_succ);
	}

	@Override
	protected PublishResult doInBackground(IdNamePair... pairs) {
		return new CouponApi().refuseOrder(pairs[0].id, pairs[0].name, 0, activity.sessionHandler);
	}
}
