/*
 * Shows a refreshable list of category CouponLists and reports taps and resumes to an
 * OnCategoryActionListener. onCreate builds the list and adapter that onCreateView attaches.
 * onActivityCreated fills the list from the toc argument's items or else from ItemCache, and
 * starts a load only when both are empty. Load tasks built by createTask or handleMessage clear
 * and refill the shared categories list.
 */
package com.taobao.taocoupon.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.activity.LoginActivity;
import com.taobao.taocoupon.api.CategoryFetcher;
import com.taobao.taocoupon.api.ItemCache;
import com.taobao.taocoupon.model.Counter;
import com.taobao.taocoupon.model.CouponList;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.refresh.RefreshFragment;

import java.util.ArrayList;

public class TakeoutCategoryFragment extends RefreshFragment implements Handler.Callback,
		AdapterView.OnItemClickListener {
	CategoryFetcher repository = new CategoryFetcher();
	ArrayList categories;
	CategoryAdapter adapter;
	protected Counter pager;
	/**
	 * Its callback is this fragment, so messages that CategoryLoadTask hands to the repository
	 * reach handleMessage.
	 */
	android.os.Handler messageHandler = new android.os.Handler(this);
	private CouponList category;
	private OnCategoryActionListener listener;

	@Override
	protected String getPageName() {
		return "TakeoutCategoryFragment";
	}
	
	public static TakeoutCategoryFragment newInstance(OnCategoryActionListener listener, CouponList toc) {
		TakeoutCategoryFragment frag = new TakeoutCategoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("toc", toc);
		frag.setArguments(args);
		// The listener is a plain field, not part of the arguments Bundle, so an instance not made
		// here has a null listener; both places that use it check for null.
		frag.listener = listener;
		return frag;
	}

	@Override
	protected AsyncTask createTask() {
		return new CategoryLoadTask(this, doingHint, nodataHint, retryHint,
				listView, pager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_common, container,
				false);
		bindViews(view);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this, false);
		listView.setLoadMoreListener(this, false);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categories = new ArrayList();
		adapter = new CategoryAdapter(this,getActivity(), categories);
		pager = new Counter(1);
	}

	@Override
	public void onRefresh() {
		// Replaces pager with a new Counter(1) each time; createTask and handleMessage hand the
		// current pager to each CategoryLoadTask.
		pager = new Counter(1);
		executeParallel((Object[]) null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayList items = ItemCache.getItems();
		category = (CouponList) (getArguments().containsKey("toc")?getArguments().getSerializable("toc"):null);
		// Order of sources: a passed category with items wins, then cached items from an earlier
		// CategoryLoadTask; a network load runs only when neither has data, and an empty cached
		// list counts as no data.
		if(category!=null&&category.items!=null){
			categories.addAll(category.items);
			adapter.notifyDataSetInvalidated();
		}else if (items != null && items.size() > 0) {
			categories.addAll(items);
			adapter.notifyDataSetInvalidated();
		} else {
			loadOnce();
		}
	}

	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			CategoryLoadTask loadTask = new CategoryLoadTask(this, doingHint,
					nodataHint, retryHint, listView, pager);
			loadTask.execute();
		} else if (msg.what == -5) {
			// A what of -5 shows a fixed toast and opens LoginActivity through the activity with
			// request code 5, as CategoryLoadTask.onLoginExpired does through the fragment.
			ToastUtil.show(getActivity(), "登陆过期，请重新登陆", true);
			Intent itt = new Intent(getActivity(), LoginActivity.class);
			itt.putExtra("f", true);
			getActivity().startActivityForResult(itt, 5);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (listener != null) {
			// Assumes exactly one row ahead of the data; for example, tapping position 1 selects
			// categories.get(0).
			listener.onCategorySelected((CouponList)categories.get(position-1));
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if (listener != null) {
			listener.onCategoryUpdated(category);
		}
	}
}
