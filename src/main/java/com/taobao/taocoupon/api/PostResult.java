/*
 * Pairs postSync's text, which is null on failure, with the callback that PostTask notifies.
 */
package com.taobao.taocoupon.api;

class PostResult {
	public PostResult(String result, ResultCallback callback) {
		this.result = result;
		this.callback = callback;
	}
	
	String result;
	ResultCallback callback;
}
