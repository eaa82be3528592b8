/*
 * Runs the dialog timeout on the looper of the thread that built the dialog. Any message calls the
 * timeout listener and then dismisses the dialog.
 */
package com.taobao.taocoupon.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 用于交给主线程处理超时
 */
class TimeoutHandler extends Handler {
	final ProgressDialogFragment dialog;

	TimeoutHandler(ProgressDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// If no listener is set, the dialog is left open.
		if (dialog.timeoutListener != null) {
			dialog.timeoutListener.onTimeout(dialog);
			dialog.dismiss();
		}
	}
}
