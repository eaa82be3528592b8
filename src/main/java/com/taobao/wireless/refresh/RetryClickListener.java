/*
 * Click handler for the retry hint that reruns the fragment's refresh, network check included.
 */
package com.taobao.wireless.refresh;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final RefreshFragment fragment;

	RetryClickListener(final RefreshFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view) {
		fragment.onRefresh();
	}
}
