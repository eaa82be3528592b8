/*
 * Callback the list makes when scrolling stops at its end and more pages remain.
 */
package com.taobao.wireless.refresh;

public interface LoadMoreListener {
	public void onLoadMore();
}
