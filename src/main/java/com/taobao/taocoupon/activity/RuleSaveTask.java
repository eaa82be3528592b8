/*
 * Shows a progress dialog, sends the activity's rule to the server off the main thread, then
 * removes the dialog. A zero error code toasts success, returns RESULT_OK and finishes the
 * activity. Any other code shows the error and leaves the activity open for another try.
 */
package com.taobao.taocoupon.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.ShopInfoFetcher;
import com.taobao.taocoupon.fragment.ProgressDialogFragment;
import com.taobao.taocoupon.model.CouponItem;
import com.taobao.taocoupon.util.ToastUtil;

/**
 * Writes the edited rules to the server, then toasts and leaves.
 */
class RuleSaveTask extends AsyncTask<Void, Void, CouponItem> {

	final TakeoutRuleActivity activity;

	RuleSaveTask(TakeoutRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialogFragment.show(activity.getSupportFragmentManager());
	}

	@Override
	protected CouponItem doInBackground(Void... params) {
		return new ShopInfoFetcher().updateShopInfo(activity.rule);
	}

	@Override
	protected void onPostExecute(CouponItem result) {
		// Dismissed before the branch, so the dialog goes away on both success and failure.
		ProgressDialogFragment.dismiss(activity.getSupportFragmentManager());
		if (result.getErrorCode() == 0) {
			ToastUtil.show(activity, activity.getString(R.string.takeout_rule_save_succ), false);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.showLoadError(result);
		}
	}
}
