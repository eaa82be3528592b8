package com.taobao.taocoupon.api;

import android.os.AsyncTask;

class PostTask extends AsyncTask<PostRequest, Void, PostResult> {
	/**
	 * Called on a worker thread to perform the actual load and to return the result of the load
	 * operation.
	 * 
	 * @return the result of the load operation.
	 */
	@Override
	protected PostResult doInBackground(PostRequest... requests) {
		// Only the first request is used; any further ones passed to execute are ignored.
		PostRequest request = requests[0];
		return new PostResult(HttpUtil.postSync(request.params, request.callback, request.url), request.callback);
	}

	/**
	 * Called on the main thread to deliver the results previously returned from
	 * an invocation of {@link #doInBackground(PostRequest...)}.
	 * 
	 * @param result
	 *            The result as previously returned from
	 *            {@link #doInBackground(PostRequest...)}.
	 */
	@Override
	protected void onPostExecute(PostResult result) {
		super.onPostExecute(result);
		// A null body, from a non-200 status or an exception, is reported as onFailure.
		if(result.result == null) {
			result.callback.onFailure();
		} else {
			result.callback.onSuccess(result.result);
		}
	}
}
