/*
 * Base for a background list load that switches among loading, empty, error and list views.
 * onPreExecute shows the loading view and calls onLoadStart only for the first page. onPostExecute
 * hands the PagedList to handleResult, which picks a view from the error code and item presence,
 * passes data to onLoaded, and routes code -7 to onLoginExpired. For a RefreshListView it also
 * updates hasMore and closes the refresh header. Later pages switch no views and show no error
 * toast.
 */
package com.taobao.wireless.refresh;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.taobao.taocoupon.model.Counter;
import com.taobao.taocoupon.util.ToastUtil;

/**
 * 加载task基类
 * 
 */
public abstract class LoadTask extends AsyncTask {
	protected View loadingView;// 正在加载view
	protected View emptyView;// 数据为空view
	protected View errorView;// 拉取失败view
	protected ListView listView;// 列表view
	protected Counter paging;
	protected int loginExpired;

	public LoadTask(View loadingView, View emptyView, View errorView, ListView listView, Counter paging) {
		this.loadingView = loadingView;
		this.emptyView = emptyView;
		this.errorView = errorView;
		this.listView = listView;
		this.paging = paging;
	}

	/**
	 * 1 shows only loading, 2 only the list, 3 the empty view over a shown list, and 4 only the
	 * error view; other values change nothing.
	 */
	private void showState(int state) {
		switch (state) {
		case 1:
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			break;
		case 2:
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		case 3:
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		case 4:
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	protected abstract void onLoadStart();

	protected abstract void onLoaded(PagedList result);

	protected abstract CharSequence getLastUpdatedText();

	protected void handleResult(PagedList result) {
		if (listView instanceof RefreshListView) {
			((RefreshListView) listView).setHasMore(result.isHasMore());
		}
		if (result.getErrorCode() == 0) {
			if (result.hasItems()) {
				if (paging.pageNum == 1) {
					showState(2);
				}
				onLoaded(result);
			} else {
				// An empty later page calls neither onLoaded nor showState, so the list stays as
				// it was.
				if (paging.pageNum == 1) {
					showState(3);
				}
			}
			if (paging.pageNum == 1 && listView instanceof RefreshListView) {
				((RefreshListView) listView).setLastUpdated(getLastUpdatedText());
			}
		} else if (result.getErrorCode() == -7) {
			// 登陆过期
			this.loginExpired = 1;
			onLoginExpired();
		} else {
			if (paging.pageNum == 1) {
				showState(4);
				ToastUtil.show(listView.getContext(), result.getErrorMessage(), true);
			}
		}
		if (listView instanceof RefreshListView) {
			((RefreshListView) listView).onRefreshComplete();
		}
	}

	protected abstract void onLoginExpired();

	@Override
	protected void onPostExecute(Object result) {
		// doInBackground must return a PagedList, or this cast fails.
		handleResult((PagedList) result);
	}

	@Override
	protected void onPreExecute() {
		if (paging.pageNum == 1) {
			showState(1);
			onLoadStart();
		}
	}

}
