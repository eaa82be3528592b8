package com.taobao.taocoupon;

import android.app.Application;

public class TaoCouponApplication extends Application {

	public static TaoCouponApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
