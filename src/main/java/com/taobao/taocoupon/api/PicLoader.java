/*
 * Fetches the signed-in user's personal info through the session API and stores its pic value on a
 * LoginResult. Parsing runs only when the error code is zero, and a malformed body sets a data
 * error.
 */
package com.taobao.taocoupon.api;

import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.impl.SessionApiImpl;
import com.taobao.taocoupon.model.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PicLoader extends ResponseHandler {
	private void parsePic(ApiResponse response, LoginResult result) {
		JSONObject root;
		try {
			root = new JSONObject(response.getData().toString());
			if (root != null) {
				// A missing pic key stores an empty string.
				result.setPic(root.optString("pic"));
			}
		} catch (JSONException e) {
			result.setDataError();
			e.printStackTrace();
		}
	}
	
	public LoginResult fetchPic() {
		LoginResult result = new LoginResult();
		SessionApiImpl api = new SessionApiImpl();
		String sid = ApiConfig.getSid();
		ApiResponse response = api.getMyPersonalInfo(sid);
		handleResponse(response, result);
		if (result.getErrorCode() == 0) {
			parsePic(response, result);
		}
		return result;
	}
}
