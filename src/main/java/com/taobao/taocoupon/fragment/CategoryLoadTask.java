/*
 * Loads the category list for TakeoutCategoryFragment in the background and writes it into that
 * fragment's shared categories list and adapter. A load first clears the list and then fetches
 * through the fragment's repository. It then appends the returned page, refreshes the adapter and
 * stores the page in ItemCache, which the fragment reads on a later start to skip loading. An
 * expired login shows the stored error and opens LoginActivity.
 */
package com.taobao.taocoupon.fragment;

import android.content.Intent;
import android.view.View;

import com.taobao.taocoupon.activity.LoginActivity;
import com.taobao.taocoupon.model.Counter;
import com.taobao.taocoupon.model.CouponList;
import com.taobao.taocoupon.api.ItemCache;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.refresh.LoadTask;
import com.taobao.wireless.refresh.PagedList;
import com.taobao.wireless.refresh.RefreshListView;

import java.util.ArrayList;

class CategoryLoadTask extends LoadTask {
	PagedList result;
	final TakeoutCategoryFragment fragment;
	Counter pager;
	
	public CategoryLoadTask(TakeoutCategoryFragment fragment, View loadingView, View emptyView,
			View errorView, RefreshListView listView, Counter pager) {
		super(loadingView,emptyView,errorView,listView,pager);
		this.fragment = fragment;
		this.pager = pager;
		
	}

	protected PagedList loadCategories(Void... params) {
		// The fragment's messageHandler is passed along; its handleMessage starts a new
		// CategoryLoadTask on what 0 and opens login on what -5.
		result = fragment.repository.fetchCategories(6, fragment.messageHandler);
		return result;
	}
	@Override
	protected void onLoadStart() {
		fragment.categories.clear();
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onLoaded(PagedList page) {
		// Items are appended rather than replacing the list, since onLoadStart already emptied it.
		for (CouponList item : (ArrayList<CouponList>) page.items) {
			fragment.categories.add(item);
		}
		fragment.adapter.notifyDataSetChanged();
		ItemCache.setItems(page.items);
	}

	@Override
	protected CharSequence getLastUpdatedText() {
		return fragment.recordLastUpdated("TakeoutCategoryFragment");
	}

	@Override
	protected void onLoginExpired() {
		// Only an expired login shows result's message and opens login with request code 5; result
		// is the value stored by loadCategories.
		if (loginExpired > 0) {
			ToastUtil.show(listView.getContext(), result.getErrorMessage(),
					true);
			Intent it = new Intent(fragment.getActivity(), LoginActivity.class);
			it.putExtra("f", true);
			fragment.startActivityForResult(it, 5);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadCategories();
	}

}
