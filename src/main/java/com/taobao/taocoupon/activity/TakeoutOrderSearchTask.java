/*
 * Runs the activity's order searcher on the request off the main thread. It then stores the paged
 * result and its items and rebuilds the result list. The list is rebuilt even on error, before the
 * error is shown.
 */
package com.taobao.taocoupon.activity;

import android.os.AsyncTask;

import com.taobao.taocoupon.model.DetailedCounter;
import com.taobao.wireless.refresh.PagedList;

/**
 * Searches the store's orders by the buyer's phone and shows the matches.
 */
class TakeoutOrderSearchTask extends AsyncTask<DetailedCounter, Void, PagedList> {

	final TakeoutOrderSearchActivity activity;

	TakeoutOrderSearchTask(TakeoutOrderSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected PagedList doInBackground(DetailedCounter... requests) {
		return activity.orderSearcher.queryOrderList(requests[0]);
	}

	@Override
	protected void onPostExecute(PagedList result) {
		activity.refreshHelper = result;
		activity.orders = result.items;
		activity.initResultList();
		if (result.getErrorCode() != 0) {
			activity.showLoadError(result);
		}
	}
}
