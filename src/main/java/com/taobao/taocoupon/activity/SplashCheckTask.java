/*
 * Runs an API check from SplashActivity and routes the result: error code 0 goes to onLoginResult,
 * and any other code goes to goToLogin.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.task.ApiTask;

class SplashCheckTask extends ApiTask {

    final SplashActivity activity;

    SplashCheckTask(SplashActivity activity) {
        this.activity = activity;
    }

    protected void handleResult(Void result) {
        // Reads the result field inherited from ApiTask; the Void argument is ignored.
        if (this.result.getErrorCode() == 0) {
            activity.onLoginResult(this.result);
        } else {
            activity.goToLogin();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

}
