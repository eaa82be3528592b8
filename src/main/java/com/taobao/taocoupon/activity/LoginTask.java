/*
 * Runs a login request with a progress dialog shown from onPreExecute until onPostExecute, then
 * passes the result inherited from ExtendedApiTask to LoginActivity according to its error code.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.fragment.ProgressDialogFragment;
import com.taobao.taocoupon.task.ExtendedApiTask;

class LoginTask extends ExtendedApiTask {

	final LoginActivity	activity;

	LoginTask(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	protected void handleResult(Void v) {
		ProgressDialogFragment.dismiss(activity.getSupportFragmentManager());
		// Error code 0 means success; any other code shows the check code before the failure
		// handler runs.
		if (result.getErrorCode() == 0)
			activity.saveLoginResult(result);
		else {
			activity.showCheckcode(result);
			activity.handleLoginFailure(result);
		}
	}

	@Override
	protected void onPostExecute(Void o) {
		handleResult(o);
	}

	@Override
	protected void onPreExecute() {
		ProgressDialogFragment.show(activity.getSupportFragmentManager());
	}

}
