/*
 * Sends a shelf status change for one item in the background and reports the result on the
 * fragment. updateInBackground records the requested action before calling ItemFetcher, and
 * showResult, run from onPostExecute, reads that action to pick the success message.
 */
package com.taobao.taocoupon.fragment;

import android.os.AsyncTask;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.ItemFetcher;
import com.taobao.taocoupon.model.TimedCount;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.refresh.LoadError;

class ItemStatusTask extends AsyncTask{
	final TakeoutItemFragment fragment;
	int requestedStatus = -1;
	
	ItemStatusTask(TakeoutItemFragment frag){
		fragment = frag;
	}
	
	protected LoadError updateInBackground(TimedCount... params) {
		TimedCount counter = params[0];
		requestedStatus = counter.action;
		return new ItemFetcher().setShelfStatus(counter.itemId, counter.action, 5, fragment.messageHandler);
	}
		
	protected void showResult(LoadError result){
		  // Code 0 is success: action 0 shows takeout_item_list_succ, any other action shows
		  // takeout_item_delist_succ, and then the list reloads. Code -7 shows the error and opens
		  // login without reloading; any other error shows its message and reloads.
		  if (result.getErrorCode() == 0) {
			  if(requestedStatus == 0){
				  ToastUtil.show(fragment.getActivity(), fragment.getString(R.string.takeout_item_list_succ), false);
			  }else{
				  ToastUtil.show(fragment.getActivity(), fragment.getString(R.string.takeout_item_delist_succ), false);
			  }
		  	  fragment.onRefresh();
		  } else {
			  if(result.getErrorCode() == -7){
				  ToastUtil.show(fragment.listView.getContext(), result.getErrorMessage(), true);
				  fragment.launchLogin();
			  }else{
				  ToastUtil.show(fragment.getActivity(), result.getErrorMessage(), false);
				  fragment.onRefresh();
			  }
		  }
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return updateInBackground((TimedCount) params[0]);
	}


	@Override
	protected void onPostExecute(Object result) {
		showResult((LoadError)result);
	}
	
}
