/*
 * Loads one page of operation logs for WriteOffManagerFragment through LoadTask. The background
 * step calls queryOpLogs with "1", the counter's page number and its label, and keeps the returned
 * PagedList in result. onLoadStart empties the fragment's records, and onLoaded appends each item
 * through the adapter. onLoaded also saves the last item's opTime as the paging label, which the
 * next load sends. getLastUpdatedText stores the load time under the page's key.
 */
package com.taobao.taocoupon.fragment;

import android.content.Intent;
import android.view.View;

import com.taobao.taocoupon.activity.LoginActivity;
import com.taobao.taocoupon.model.Counter;
import com.taobao.taocoupon.model.NamedCounter;
import com.taobao.taocoupon.model.ServerConfig;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.refresh.LoadTask;
import com.taobao.wireless.refresh.PagedList;
import com.taobao.wireless.refresh.RefreshListView;

class WriteOffManagerTask extends LoadTask {

	final WriteOffManagerFragment fragment;
	PagedList result;
	NamedCounter paging;

	public WriteOffManagerTask(WriteOffManagerFragment fragment,
			View loadingView, View nodataView, View retryView,
			RefreshListView listView, Counter paging) {
		super(loadingView, nodataView, retryView, listView, paging);
		// The counter passed in is cast to NamedCounter, so the caller must supply one.
		this.paging = (NamedCounter) paging;
		this.fragment = fragment;
	}

	protected PagedList loadInBackground(Void... args) {
		result = fragment.api.queryOpLogs("1", paging.pageNum, paging.getLabel());
		return result;
	}

	@Override
	protected void onLoadStart() {
		fragment.records.clear();
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onLoaded(PagedList result) {
		for (int i = 0; i < result.items.size(); i++) {
			fragment.adapter.add((ServerConfig) result.items.get(i));
		}
		// The last item's time becomes the label. For example, with 20 items the label comes from
		// index 19.
		ServerConfig lastRecord = (ServerConfig) result.items.get(-1
				+ result.items.size());
		fragment.paging.setLabel(lastRecord.opTime);
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	protected CharSequence getLastUpdatedText() {
		return fragment.recordLastUpdated("WriteOffManager");
	}

	@Override
	protected void onLoginExpired() {
		// An expired login shows the server message and opens LoginActivity.
		if (loginExpired > 0) {
			// Shows the error message from the PagedList kept by the background step.
			ToastUtil.show(listView.getContext(), result.getErrorMessage(), true);
			Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
			fragment.startActivity(intent);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadInBackground((Void[])params);
	}
}
