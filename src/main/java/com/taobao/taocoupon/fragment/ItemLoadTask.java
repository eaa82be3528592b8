/*
 * Loads one page of OrderItems for TakeoutItemFragment, using the fragment's request object so
 * that a page number raised by the fragment's onLoadMore reaches the fetch. When a load starts,
 * the fragment's items are emptied and the adapter refreshed; a finished page is appended and the
 * adapter notified. An expired login shows the stored error and calls the fragment's launchLogin.
 */
package com.taobao.taocoupon.fragment;

import android.view.View;

import com.taobao.taocoupon.model.OrderItem;
import com.taobao.taocoupon.model.PriorityCounter;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.refresh.LoadTask;
import com.taobao.wireless.refresh.PagedList;
import com.taobao.wireless.refresh.RefreshListView;

import java.util.ArrayList;

class ItemLoadTask extends LoadTask {
	PagedList result;
	final TakeoutItemFragment fragment;
	PriorityCounter request;
	
	public ItemLoadTask(TakeoutItemFragment fragment, View loadingView, View emptyView,
			View errorView, RefreshListView listView, PriorityCounter request) {
		super(loadingView,emptyView,errorView,listView,request);
		this.fragment = fragment;
		this.request = request;
	}

	protected PagedList loadItems(Void... params) {
		// The value 4 matches the msg.obj case in TakeoutItemFragment.handleMessage that rebuilds
		// the request from 1; that handler is the one passed here.
		result  = fragment.repository.fetchItems(request, 4, fragment.messageHandler);
		return result;
	}
	@Override
	protected void onLoadStart() {
		fragment.items.clear();
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onLoaded(PagedList page) {
		for (OrderItem item : (ArrayList<OrderItem>) page.items) {
			fragment.items.add(item);
		}
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	protected CharSequence getLastUpdatedText() {
		return fragment.recordLastUpdated("TakeoutItemFragment");
	}

	@Override
	protected void onLoginExpired() {
		// Only an expired login shows the message and opens login; result is the value stored by
		// loadItems.
		if (loginExpired > 0) {
			ToastUtil.show(listView.getContext(), result.getErrorMessage(),
					true);
			fragment.launchLogin();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadItems((Void[])params);
	}

}
