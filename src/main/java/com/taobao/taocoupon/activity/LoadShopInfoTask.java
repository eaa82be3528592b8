package com.taobao.taocoupon.activity;

import android.os.AsyncTask;

import com.taobao.taocoupon.api.PicLoader;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.util.ToastUtil;

class LoadShopInfoTask extends AsyncTask<Void, Void, LoginResult> {
	private LoginResult shopInfo;
	final MoreActivity activity;

	LoadShopInfoTask(MoreActivity moreActivity) {
		activity = moreActivity;
	}

	@Override
	protected LoginResult doInBackground(Void... params) {
		shopInfo = new PicLoader().fetchPic();
		return shopInfo;
	}

	/**
	 * result is the same object as shopInfo. Code 0 shows the user name; -7 redirects to login and
	 * clears the name; any other code toasts the message and clears the name.
	 */
	@Override
	protected void onPostExecute(LoginResult result) {
		// 需要判断错误码，然后分别跳转
		if (result.getCode() == 0) {
			String name = result.getPic();
			activity.updateUserView(name);
		} else if (shopInfo.getCode() == -7) {
			// 重定向登录
			activity.redirectToLogin();
			// 清空名字
			activity.updateUserView(null);
		} else {
			ToastUtil.show(activity, result.getMessage(), false);
			activity.updateUserView(null);
		}
	}
}
