/*
 * Lists write-off operation records with pull-to-refresh and load-more, on top of RefreshFragment.
 * onCreate builds the records list and the adapter that wraps it. onCreateView attaches that
 * adapter and both listeners to the list view. createTask builds a WriteOffManagerTask that fills
 * records through the adapter and carries the current paging counter.
 */
package com.taobao.taocoupon.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.CouponApi;
import com.taobao.taocoupon.model.NamedCounter;
import com.taobao.wireless.refresh.RefreshFragment;

import java.util.ArrayList;

public class WriteOffManagerFragment extends RefreshFragment {

	ArrayList records;
	WriteOffRecordAdapter adapter;
	CouponApi api = new CouponApi();

	protected NamedCounter paging;

	@Override
	protected AsyncTask createTask() {
		return new WriteOffManagerTask(this, doingHint, nodataHint, retryHint,
				listView, paging);
	}

	@Override
	public void onLoadMore() {
		// paging is null until the first refresh, so load-more does nothing before then. After
		// that it moves on one page.
		if (paging != null) {
			paging.pageNum++;
			super.onLoadMore();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_listview_common, container,
				false);

		bindViews(v);

		listView.setAdapter(adapter);
		listView.setLoadMoreListener(this, true);
		listView.setOnRefreshListener(this, true);

		return v;
	}

	@Override
	protected String getPageName() {
		return "WriteOffManager";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter has to exist before onCreateView, which sets it on the list view.
		records = new ArrayList();
		adapter = new WriteOffRecordAdapter(this, getActivity(), records);
	}

	@Override
	public void onRefresh() {
		// A new counter replaces the old one before super.onRefresh, so page number and label from
		// earlier loads are not carried over.
		paging = new NamedCounter();
		super.onRefresh();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadOnce();
	}
}
