/*
 * Carries the form parameters, callback and URL that PostTask needs to run postSync on a worker
 * thread.
 */
package com.taobao.taocoupon.api;

import java.util.List;

class PostRequest {
	public PostRequest(List params, ResultCallback callback, String url) {
		this.params = params;
		this.callback = callback;
		this.url = url;
	}
	
	List params;
	ResultCallback callback;
	String url;
}
