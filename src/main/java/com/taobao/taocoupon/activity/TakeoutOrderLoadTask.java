/*
 * Queries one order by the id given to execute and stores the result on the activity whatever the
 * outcome. A zero error code shows the info layout and fills it. Any other code shows the hint
 * instead and reports the error.
 */
package com.taobao.taocoupon.activity;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.taocoupon.api.CouponApi;
import com.taobao.taocoupon.model.TradeInfo;

/**
 * Loads the order and shows it; a failed load shows the retry hint.
 */
class TakeoutOrderLoadTask extends AsyncTask<Long, Void, TradeInfo> {

	final TakeoutOrderActivity activity;

	TakeoutOrderLoadTask(TakeoutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TradeInfo doInBackground(Long... ids) {
		return new CouponApi().queryOrder(ids[0], 0, activity.sessionHandler);
	}

	@Override
	protected void onPostExecute(TradeInfo result) {
		activity.order = result;
		boolean loaded = result.getErrorCode() == 0;
		activity.infoHintView.setVisibility(loaded ? View.GONE : View.VISIBLE);
		activity.infoLayout.setVisibility(loaded ? View.VISIBLE : View.GONE);
		if (loaded) {
			activity.showOrder();
		} else {
			activity.showLoadError(result);
		}
	}
}
