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

	protected UpdateManager checkInBackground(Void... params)
	{
		String version = UpdateManager.getVersionName(context);
		return CouponInfoApi.fetchCouponInfo("TaoCoupon", version);
	}

	protected void notifyResult(UpdateManager result)
	{
		if (listener != null)
		{
			final UpdateCallback l = listener;
			l.onUpdateResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return checkInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		notifyResult((UpdateManager) result);
	}
}
