/*
 * Sends a status and remark through the seller API's message-option update and returns true only
 * when the response check leaves a zero error code.
 */
package com.taobao.taocoupon.api;

import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.impl.SellerApiImpl;
import com.taobao.taocoupon.model.EmptyResult;

public class ActionRequester extends ResponseHandler {
	public boolean submitAction(String status, String remark) {
		EmptyResult result = new EmptyResult();
		SellerApiImpl api = new SellerApiImpl();
		// The id is always 0L, with an empty string and 0 in the other fixed slots.
		ApiResponse response = api.updateMessageOption(0L, status, "", remark, 0);
		handleResponse(response, result);
		return result.getErrorCode() == 0;
	}
}
