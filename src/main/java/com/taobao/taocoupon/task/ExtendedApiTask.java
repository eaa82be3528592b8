/*
 * Performs an RSA login off the main thread using the first MessageInfo's user name, password,
 * check code id and check code. It stores the LoginResult in the protected result field and
 * returns null.
 */
package com.taobao.taocoupon.task;

import android.os.AsyncTask;

import com.taobao.taocoupon.api.LoginApi;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.model.MessageInfo;

public class ExtendedApiTask extends AsyncTask<MessageInfo, Void, Void> {

	protected LoginResult result;
	
	@Override
	protected Void doInBackground(MessageInfo... params) {
		MessageInfo info = params[0];
		LoginApi api = new LoginApi();
		result = api.loginWithRsa(info.getUserName(), info.getPassword(), info.getCheckCodeId(), info.getCheckCode());
		return null;
	}

}
