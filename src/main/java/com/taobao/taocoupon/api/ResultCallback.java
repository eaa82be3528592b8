/*
 * Receives postAsync's outcome on the main thread: onSuccess with the body text, or onFailure when
 * postSync returned null.
 */
package com.taobao.taocoupon.api;

public interface ResultCallback {
	void onSuccess(String result);
	
	void onFailure();
}
