/*
 * Performs an auto-login off the main thread with the token and user name from the first
 * MessageInfo argument. It keeps the LoginResult in the protected result field, and doInBackground
 * itself returns null.
 */
package com.taobao.taocoupon.task;

import android.os.AsyncTask;

import com.taobao.taocoupon.api.LoginApi;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.model.MessageInfo;

public class ApiTask extends AsyncTask<MessageInfo, Void, Void> {
	protected LoginResult result;
	
	@Override
	protected Void doInBackground(MessageInfo... params) {
		MessageInfo info = params[0];
		LoginApi api = new LoginApi();
		result = api.autoLogin(info.getToken(), info.getUserName());
		return null;
	}

}
