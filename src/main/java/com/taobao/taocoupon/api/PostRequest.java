package com.taobao.taocoupon.api;

import java.util.List;

/**
 * Carries one POST's form params, callback and target URL into PostTask.
 */
class PostRequest {
	public PostRequest(List params, ResultCallback callback, String altUrl) {
		this.params = params;
		this.callback = callback;
		this.url = altUrl;
	}
	
	List params;
	ResultCallback callback;
	String url;
}
