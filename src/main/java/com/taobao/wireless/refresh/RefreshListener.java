/*
 * Refresh request callback, made by the list when a pull is released past the header height.
 */
package com.taobao.wireless.refresh;

public interface RefreshListener {
	public void onRefresh();
}
