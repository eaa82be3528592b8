/*
 * Re-logs in with the saved token on a worker thread. On success it stores the new token, applies
 * the result to ApiConfig and sends what 0 with the request id to the callback. On failure it
 * sends an empty what -5 message instead.
 */
package com.taobao.taocoupon.api;

import android.os.Handler;
import android.os.Message;

import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.model.MessageInfo;
import com.taobao.taocoupon.prefs.UserPrefs;

class LoginRefreshTask implements Runnable {
    private final Handler callback;
    private final int requestId;
    final LoginApi owner;

    LoginRefreshTask(LoginApi owner, int requestId, Handler callback) {
        this.owner = owner;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Reads the saved login info through the shared UserPrefs instance, using the application
        // context.
        UserPrefs userPrefs = UserPrefs.getInstance(TaoCouponApplication.instance);

        MessageInfo userInfo = userPrefs.getLoginInfo();
        String token = userInfo.getToken();
        String userName = userInfo.getUserName();

        LoginApi api = new LoginApi();
        LoginResult result = api.autoLogin(token, userName);
        if (result.getErrorCode() == 0) {
            // Only the token is replaced. The saved user name and auto-login flag are written back
            // unchanged.
            userInfo.setToken(result.getToken());
            userPrefs.saveLoginInfo(userInfo);
            ApiConfig.applyConfig(result);
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = requestId;
            this.callback.sendMessage(msg);
        } else {
            this.callback.sendEmptyMessage(-5);
        }
    }
}
