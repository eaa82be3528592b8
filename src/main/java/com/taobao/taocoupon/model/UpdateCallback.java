/*
 * Receives whatever CheckUpdateTask's fetch returned, on the main thread; this may be null.
 */
package com.taobao.taocoupon.model;

public interface UpdateCallback
{
	void onUpdateResult(UpdateManager manager);
}
