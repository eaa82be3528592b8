/*
 * Queries the entered coupon for WriteOffInputFragment on a worker thread while the progress
 * dialog is shown. The result is stored in the fragment's consumeCodeInfo, and the post-execute
 * step reads it back.
 */
package com.taobao.taocoupon.fragment;

import android.os.AsyncTask;

class InputVerifyTask extends AsyncTask<Void, Void, Void> {

	final WriteOffInputFragment fragment;

	InputVerifyTask(WriteOffInputFragment fragment) {
		this.fragment = fragment;
	}

	protected Void verifyInBackground(Void[] params) {

		// The code pair's key is the entered number and its value is the phone, as validateInput
		// built it.
		fragment.consumeCodeInfo = fragment.api.queryCoupon(
				fragment.codeInfo.getKey(), fragment.codeInfo.getValue());

		return null;
	}

	protected void onVerifyResult(Void v) {
		ProgressDialogFragment.dismiss(fragment.getFragmentManager());
		// A zero error code passes both values on to the confirm step. Any other code shows the
		// server's message in the warning view.
		if (fragment.consumeCodeInfo.getErrorCode() == 0) {
			fragment.notifyInputVerified();
		} else {
			fragment.showError(fragment.consumeCodeInfo.getErrorMessage());
		}
	}

	@Override
	protected Void doInBackground(Void[] params) {
		return verifyInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onVerifyResult(result);
	}

	@Override
	protected void onPreExecute() {
		ProgressDialogFragment.show(fragment.getFragmentManager());
	}
}
