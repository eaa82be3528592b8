/*
 * Lists a shop's orders for one mode and opens an order's details on tap. The "i" argument sets
 * mode and the host activity's "ts" extra sets the shared store. onRefresh builds a
 * DetailedCounter request from both and runs an OrderLoadTask, and onLoadMore raises its page
 * number. Only mode 1 loads as soon as the activity is created; other modes wait for a refresh.
 * View state is saved when the view is destroyed and restored when it is rebuilt.
 */
package com.taobao.taocoupon.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.activity.TakeoutOrderActivity;
import com.taobao.taocoupon.api.CouponApi;
import com.taobao.taocoupon.model.DetailedCounter;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.model.TradeInfo;
import com.taobao.wireless.refresh.RefreshFragment;

import java.util.ArrayList;

public class TakeoutOrderFragment extends RefreshFragment  implements AdapterView.OnItemClickListener{
	CouponApi repository = new CouponApi();
	protected ArrayList orders;
	protected OrderAdapter adapter;
	protected DetailedCounter request;
	/**
	 * Static, so every instance shares it and the last onActivityCreated call sets it for all of them.
	 */
	private static SearchCondition store;
	private int mode = 1;
	
	public static TakeoutOrderFragment newInstance(int i){
		TakeoutOrderFragment frag = new TakeoutOrderFragment();
		Bundle args = new Bundle();
		args.putInt("i", i);
		frag.setArguments(args);
		return frag;
	}

	@Override
	protected String getPageName() {
		return "TakeoutOrderFragment";
	}
	
	@Override
	protected AsyncTask createTask(){
		return new OrderLoadTask(this,doingHint,nodataHint,retryHint,listView,request);
	}

	@Override
	public void onLoadMore() {
		// Before the first onRefresh, request is null and load-more does nothing; otherwise the
		// page number is raised on the request object that createTask hands to OrderLoadTask.
		if(request!=null){
			request.pageNum ++;
			super.onLoadMore();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.frag_listview_common, container, false);
	    bindViews(view);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(this);
	    listView.setOnRefreshListener(this,true);
	    listView.setLoadMoreListener(this,true);
	    // Runs after bindViews so that the views it acts on exist.
	    restoreVisibility();
	    return view;
	  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orders = new ArrayList();
		adapter = new OrderAdapter(this,getActivity(),orders);
	}
	
	@Override
	public void onRefresh() {
		// store must already be set by onActivityCreated, or getShopId throws.
		request = new DetailedCounter(1,store.getShopId(),mode,0);
		executeTask((Object[]) null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mode = getArguments().getInt("i");
		store = (SearchCondition) getActivity().getIntent().getSerializableExtra("ts");
		if(mode == 1){
		 loadOnce();
		}
	}

	public void onDestroyView() {
		// Visibility is saved before super.onDestroyView() and restored in restoreVisibility when the view is
		// built again.
		saveVisibility();
		super.onDestroyView();
	}
	
	
	private void getVisibilityOrUnset(View view){
		// Makes the view visible if it is in any other state; a view that is already visible is
		// left untouched.
		if(view.getVisibility() !=  View.VISIBLE){
			view.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onItemClick(AdapterView paramAdapterView,
			View paramView, int position, long paramLong) {
	  int i = position - listView.getHeaderViewsCount();
      // Same bounds check as in TakeoutItemFragment: only rows between the headers and footers map
      // to an order.
      if ((i < 0) || (i >= 
    		  this.listView.getCount() - this.listView.getFooterViewsCount() - this.listView.getHeaderViewsCount())) {
        return ;
      }
      TradeInfo order = (TradeInfo)this.orders.get(i);
	  Intent intent = new Intent(getActivity(), TakeoutOrderActivity.class);
	  // Only the order id is passed to the details screen, with request code 110.
	  intent.putExtra("order_id", order.orderId);
	  getActivity().startActivityForResult(intent, 110);
	}

}
