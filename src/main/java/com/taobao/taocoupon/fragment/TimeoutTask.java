/*
 * Runs on the Timer thread. It only posts an empty message, so the listener and dismiss run on the
 * handler's thread.
 */
package com.taobao.taocoupon.fragment;

import android.os.Message;

import java.util.TimerTask;

/**
 * 生成用于超时任务的Timer task
 */
class TimeoutTask extends TimerTask {
	final ProgressDialogFragment dialog;

	TimeoutTask(ProgressDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		Message msg = dialog.handler.obtainMessage();
		dialog.handler.sendMessage(msg); 
	}
}
