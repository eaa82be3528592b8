/*
 * Hides the bar's overlay view when it exists and is visible; otherwise running it changes
 * nothing.
 */
package com.taobao.taocoupon.ui;

import android.view.View;

class HideBarRunnable implements Runnable {
	final QuickAlphabeticBar bar;
	HideBarRunnable(QuickAlphabeticBar bar) {
		this.bar = bar;
	}
	public void run() {
		if (bar.overlayView != null && bar.overlayView.getVisibility() == View.VISIBLE) {
			bar.overlayView.setVisibility(View.INVISIBLE);
		}
	}
}
