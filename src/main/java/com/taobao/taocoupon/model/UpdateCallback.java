package com.taobao.taocoupon.model;

public abstract interface UpdateCallback
{
	public abstract void onUpdateResult(UpdateManager manager);
}
