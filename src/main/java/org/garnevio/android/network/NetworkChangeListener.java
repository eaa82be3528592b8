/*
 * Callback that receives the two network-state entries reported by NetworkChangeReceiver.
 */
package org.garnevio.android.network;

import android.content.Context;

/**
 * 网络状态变化监听器，配合<b>NetworkChangeReceiver</b>使用
 */
public interface NetworkChangeListener {
	public void onNetworkChanged(Context context, String v1, String v2);
}
