/*
 * Runnable that calls goToLogin on the SplashActivity it holds when run.
 */
package com.taobao.taocoupon.activity;

/**
 * 页面跳转
 */
class SplashNavigateTask implements Runnable {
	final SplashActivity splashActivity;

	SplashNavigateTask(SplashActivity activity) {
		splashActivity = activity;
	}

	@Override
	public void run() {
		splashActivity.goToLogin();
	}
}
