/*
 * Runs the confirm step's server call for WriteOffConfirmFragment. onPreExecute shows the shared
 * progress dialog. The background step stores consumeCoupon's result in the fragment's
 * verifyResult. onPostExecute then dismisses the dialog and reads that field.
 */
package com.taobao.taocoupon.fragment;

import android.os.AsyncTask;

/**
 * Runs consumeCoupon off the main thread, reading from and writing to the fragment's fields
 * directly.
 */
class ConfirmTask extends AsyncTask<Void, Void, Void> {
	final WriteOffConfirmFragment fragment;

	ConfirmTask(WriteOffConfirmFragment fragment) {
		this.fragment = fragment;
	}

	protected Void verifyInBackground(Void[] params) {
		fragment.verifyResult = fragment.api.consumeCoupon(fragment.codeInfo
				.getKey(), fragment.codeInfo.getValue(),
				fragment.orderAmountEdit.getText().toString(), fragment.nonce);
		return null;
	}

	protected void onVerifyResult(Void result) {
		ProgressDialogFragment.dismiss(fragment.getFragmentManager());
		// An error code of 0 means success. Only then is the listener told and a new nonce made. A
		// failed attempt keeps the old nonce, so a retry sends the same one.
		if (fragment.verifyResult.getErrorCode() == 0) {
			fragment.notifyConfirmed();
			fragment.generateNonce();
		} else {
			fragment.showError(fragment.verifyResult.getErrorMessage());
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
