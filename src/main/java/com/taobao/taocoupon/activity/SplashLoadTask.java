/*
 * Fetches update information on a worker thread for SplashActivity and keeps the splash up for at
 * least two seconds. After that it opens login, but only if the activity has no auto-login task.
 */
package com.taobao.taocoupon.activity;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.api.UpdateApi;

class SplashLoadTask extends AsyncTask<Void, Void, Void> {
	final SplashActivity activity;

	SplashLoadTask(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 取版本信息，同时开始计时，计时两秒
		long startTs = System.currentTimeMillis();
		// The fetch result is written to activity.app.updateInfo from the worker thread.
		activity.app.updateInfo = UpdateApi.fetchUpdate(((TaoCouponApplication) activity.getApplication()).getVersionName());
		long costs = System.currentTimeMillis() - startTs;
		// Pads the fetch time up to 2000 ms. For example, a 500 ms fetch sleeps 1500 ms, and a
		// 2500 ms fetch does not sleep.
		if (costs < 2000) {
			SystemClock.sleep(2000 - costs);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// A non-null autoLoginTask leaves navigation to that task.
		if (activity.autoLoginTask == null) {
			activity.goToLogin();
		}
	}
}
