/*
 * Callback for a code and phone pair that the server query accepted, along with the query result.
 */
package com.taobao.taocoupon.fragment;

import com.taobao.taocoupon.model.ApiInfo;
import com.taobao.taocoupon.model.StringPair;

public abstract interface InputListener {
	public abstract void onInputVerified(ApiInfo apiInfo, StringPair codeInfo);
}
