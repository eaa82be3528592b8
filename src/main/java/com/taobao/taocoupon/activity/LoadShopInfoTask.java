package com.taobao.taocoupon.activity;

import android.os.AsyncTask;

import com.taobao.taocoupon.api.PicLoader;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.util.ToastUtil;

class LoadShopInfoTask extends AsyncTask<Void, Void, LoginResult> {
	final MoreActivity activity;

	LoadShopInfoTask(MoreActivity moreActivity) {
		activity = moreActivity;
	}

	@Override
	protected LoginResult doInBackground(Void... params) {
		return new PicLoader().fetchPic();
	}

	/**
	 * Code 0 shows the user's picture; -7 redirects to login and
	 * clears the name; any other code toasts the message and clears the name.
	 */
	@Override
	protected void onPostExecute(LoginResult result) {
		// 需要判断错误码，然后分别跳转
		if (result.getErrorCode() == 0) {
			activity.updateUserView(result.getPic());
		} else if (result.getErrorCode() == -7) {
			// 重定向登录
			activity.redirectToLogin();
			// 清空名字
			activity.updateUserView(null);
		} else {
			ToastUtil.show(activity, result.getErrorMessage(), false);
			activity.updateUserView(null);
		}
	}
}
