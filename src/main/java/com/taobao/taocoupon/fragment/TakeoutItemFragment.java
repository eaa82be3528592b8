/*
 * Lists a shop's items for one shelf state and lets the user move an item on or off the shelf. The
 * arguments give shelfState, the SearchCondition store and the keyword, and onRefresh and
 * handleMessage build a PriorityCounter request from them. ItemLoadTask fetches pages into the
 * shared items list shown by ItemAdapter. Tapping a row opens TakeoutItemActivity; tapping its
 * shelf button records itemId and shows a confirm dialog, after which ConfirmClickListener starts
 * an ItemStatusTask whose result triggers onRefresh or launchLogin.
 */
package com.taobao.taocoupon.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.activity.LoginActivity;
import com.taobao.taocoupon.activity.TakeoutItemActivity;
import com.taobao.taocoupon.api.ItemFetcher;
import com.taobao.taocoupon.model.OrderItem;
import com.taobao.taocoupon.model.PriorityCounter;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.model.TimedCount;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.taocoupon.ui.AlertDialogBuilder;
import com.taobao.wireless.refresh.RefreshFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class TakeoutItemFragment extends RefreshFragment implements Handler.Callback,View.OnClickListener,AdapterView.OnItemClickListener{
	ItemFetcher repository = new ItemFetcher();
	protected ArrayList items;
	protected ItemAdapter adapter;
	protected PriorityCounter request;
	protected String keyword;
    /**
     * Above 0 selects the xiajia_button background, the takeout_item_delist_tip dialog and action
     * 1; 0 or below selects shangjia_button, the takeout_item_list_tip dialog and action 0.
     */
    int shelfState = 1;
	
    HashMap cachedItems = new HashMap();
	/**
	 * Holds the item of the last shelf click; ConfirmClickListener and handleMessage case 5 read
	 * it later, so only one pending change is tracked at a time.
	 */
	long itemId;
	
	public static TakeoutItemFragment newInstance(int state, SearchCondition condition, String keyword){
		TakeoutItemFragment frag = new TakeoutItemFragment();
		Bundle args = new Bundle();
		args.putInt("s", state);
		args.putSerializable("ts", condition);
		args.putSerializable("q", keyword);
		frag.setArguments(args);
		return frag;
	}
	
	android.os.Handler messageHandler = new android.os.Handler(this);
	
	@Override
	protected String getPageName() {
		return "TakeoutItemFragment";
	}
	
	@Override
	protected AsyncTask createTask(){
		return new ItemLoadTask(this,doingHint,nodataHint,retryHint,listView,request);
	}

	@Override
	public void onLoadMore() {
		// request stays null until onRefresh or handleMessage builds it, so load-more before the
		// first load does nothing; otherwise the page number is raised on the same object that
		// createTask hands to ItemLoadTask.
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
	    return view;
	  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = new ArrayList();
		adapter = new ItemAdapter(this,getActivity(),items);
	}
	
	@Override
	public void onRefresh() {
		// Each refresh rebuilds the request from 1 with the current store, shelfState and keyword;
		// store must already be set by onActivityCreated.
		request = new PriorityCounter(1,this.store.getShopId(),shelfState,keyword);
		executeTask((Object[]) null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		shelfState = getArguments().getInt("s");
		store = (SearchCondition) getArguments().getSerializable("ts");
        keyword = getArguments().getString("q");
        // Only a shelfState of 1 or below loads at once; larger values wait for a refresh.
        if (shelfState <= 1) {
            loadOnce();
            return;
        } 
	}
		
	ConfirmClickListener confirmListener = new ConfirmClickListener(this); 
	
	private SearchCondition store;
	
	public boolean handleMessage(Message msg){
		if(msg.what==0){
			// msg.obj is the Integer request id: 4 restarts the list at page 1; 5 sends the shelf
			// change for itemId again.
			switch ((Integer) msg.obj) {
			case 4:
				request = new PriorityCounter(1,store.getShopId(),shelfState,keyword);
				executeTask((Object[]) null);
				break;
			case 5:
				// Repeats the same 1-or-0 choice as ConfirmClickListener, using the saved itemId.
				if(shelfState > 0){
					new ItemStatusTask(this).execute(new TimedCount(itemId,1));
				}else{
					new ItemStatusTask(this).execute(new TimedCount(itemId,0));
				}
				break;
			}	
		}else if(msg.what==-5){
			ToastUtil.show(getActivity(), "登陆过期，请重新登陆", true);
			launchLogin();
		}
		return false;
	}

	public void onItemClick(AdapterView paramAdapterView,
			View paramView, int position, long paramLong) {
	  int i = position - listView.getHeaderViewsCount();
      // Drops header and footer rows. Example: 1 header, 1 footer and 10 items give getCount 12,
      // so positions 1 to 10 map to i 0 to 9 and pass, while position 0 (i = -1) and position 11
      // (i = 10) are dropped.
      if ((i < 0) || (i >= 
    		  this.listView.getCount() - this.listView.getFooterViewsCount() - this.listView.getHeaderViewsCount())) {
        return ;
      }
      OrderItem toi = (OrderItem)this.items.get(i);    
  	  Intent intent = new Intent(getActivity(), TakeoutItemActivity.class);
  	  intent.putExtra("toi", toi);
  	  intent.putExtra("ts", store);
      intent.putExtra("s", shelfState);
  	  getActivity().startActivityForResult(intent, 100);
	};
		
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.takeout_item_shangxiajia_layout:
		case R.id.takeout_item_shangxiajia:
			// The tag is the OrderItem that ItemAdapter set on this button or layout during the
			// last bind.
			OrderItem orderItem = (OrderItem)v.getTag();
			itemId = orderItem.getItemId();
			if(shelfState > 0){
				showConfirmDialog(getString(R.string.takeout_item_delist_tip),"您确定下架"+orderItem.getTitle()+"吗？",getString(R.string.action_negtive),getString(R.string.action_positive),confirmListener);
			}else{
				// An item with a count below 1 is refused before any dialog appears, so no request
				// to put it on the shelf is sent.
				if(orderItem.getCount()<1){					
				ToastUtil.show(getActivity(), getString(R.string.takeout_item_count_zero_cannot_on_shelf), false);
				}else{
					showConfirmDialog(getString(R.string.takeout_item_list_tip),"您确定上架"+orderItem.getTitle()+"吗？",getString(R.string.action_negtive),getString(R.string.action_positive),confirmListener);
				}
			}
			break;
		}
		
	}
	
	void launchLogin(){
		Intent itt = new Intent(getActivity(), LoginActivity.class);
		itt.putExtra("f", true);
		// Started through the activity, so the activity's onActivityResult, not this fragment's,
		// receives request code 5.
		getActivity().startActivityForResult(itt, 5); 
	}
	
	  private void showConfirmDialog(String title,String msg,String negstiveStr,String positiveStr , DialogInterface.OnClickListener confirmListener)
	  {
	    DisplayMetrics dm = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // The screen width in pixels goes to AlertDialogBuilder; one listener serves both buttons
	    // and tells them apart by the which value.
	    AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), dm.widthPixels);
	    builder.setTitle(title);
	    builder.setMessage(msg);
	    builder.setNegativeButton(negstiveStr, confirmListener);
	    builder.setPositiveButton(positiveStr, confirmListener);
	    builder.create().show();
	  }
}
