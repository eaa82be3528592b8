package com.taobao.taocoupon.fragment;

import com.taobao.taocoupon.util.DebugLog;

/**
 * 默认是日志超时调试
 */
class LoggingTimeoutListener implements TimeoutListener {
	/**
	 * Only logs. TimeoutHandler calls dialog.dismiss() after this returns.
	 */
	@Override
	public void onTimeout(ProgressDialogFragment dialog) {
		DebugLog.debug("ProgressDialogFragment", "dialog is timeout");
	}
}
