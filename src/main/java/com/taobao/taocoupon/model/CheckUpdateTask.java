/*
 * Runs the update check off the main thread: it sends the app's version name to
 * CouponInfoApi.fetchCouponInfo and hands the result to the callback on the main thread.
 */
package com.taobao.taocoupon.model;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taocoupon.api.CouponInfoApi;

class CheckUpdateTask extends AsyncTask
{
	private final Context context;
	private final UpdateCallback listener;

	CheckUpdateTask(Context context, UpdateCallback listener)
	{
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		String version = UpdateManager.getVersionName(context);
		return CouponInfoApi.fetchCouponInfo("TaoCoupon", version);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// The result is cast to UpdateManager, so fetchCouponInfo must return one or null. A null
		// listener means the result is dropped.
		if (listener != null)
		{
			listener.onUpdateResult((UpdateManager) result);
		}
	}
}
