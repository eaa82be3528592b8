/*
 * Shows the bar's overlay view again, but only when it exists and is INVISIBLE, not GONE.
 */
package com.taobao.taocoupon.ui;

import android.view.View;

class ShowBarRunnable implements Runnable {
	final QuickAlphabeticBar bar;
	ShowBarRunnable(QuickAlphabeticBar bar) {
		this.bar = bar;
	}
	public void run() {
		if (bar.overlayView != null && bar.overlayView.getVisibility() == View.INVISIBLE) {
			bar.overlayView.setVisibility(View.VISIBLE);
		}
	}
}
