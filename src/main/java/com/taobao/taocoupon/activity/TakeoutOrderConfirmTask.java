/*
 * Runs one order action in three steps: show a progress dialog, call the server off the main
 * thread, then remove the dialog. A zero error code toasts the succeeded message, sets RESULT_OK
 * and finishes the activity; any other code shows the error. Subclasses change only doInBackground
 * and the message.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.CouponApi;
import com.taobao.taocoupon.fragment.ProgressDialogFragment;
import com.taobao.taocoupon.model.IdNamePair;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.taocoupon.util.ToastUtil;

/**
 * Accepts the order at the server; on success the order list is told to refresh. The refuse task
 * differs only in its call and its message.
 */
class TakeoutOrderConfirmTask extends AsyncTask<IdNamePair, Void, PublishResult> {

	final TakeoutOrderActivity activity;
	/**
	 * The string resource toasted on success; the one-argument constructor passes the accept
	 * message.
	 */
	final int succeeded;

	TakeoutOrderConfirmTask(TakeoutOrderActivity activity) {
		this(activity, R.string.takeout_order_accept_succ);
	}

	TakeoutOrderConfirmTask(TakeoutOrderActivity activity, int succeeded) {
		this.activity = activity;
		this.succeeded = succeeded;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialogFragment.show(activity.getSupportFragmentManager());
	}

	@Override
	protected PublishResult doInBackground(IdNamePair... pairs) {
		// Only the first pair's id is read here; the name plays no part in accepting.
		return new CouponApi().confirmOrder(pairs[0].id, 0, activity.sessionHandler);
	}

	@Override
	protected void onPostExecute(PublishResult result) {
		// Removed before the branch, so the dialog goes away in both outcomes.
		ProgressDialogFragment.dismiss(activity.getSupportFragmentManager());
		if (result.getErrorCode() == 0) {
			ToastUtil.show(activity, activity.getString(succeeded), false);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.showLoadError(result);
		}
	}
}
