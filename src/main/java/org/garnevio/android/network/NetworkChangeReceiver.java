/*
 * Broadcast receiver that reads a two-entry network state from NetworkUtils and passes both
 * entries to every registered listener. onReceive notifies only while connected and only when
 * either entry differs from the last recorded state, then records the new one. notifyCurrent
 * notifies unconditionally and records what it read, so later broadcasts compare against that
 * state.
 */
package org.garnevio.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

import org.garnevio.android.utils.NetworkUtils;

/**
 * 侦测系统网络变化并通知外部的广播接收器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	/**
	 * 所有添加到列表中的监听器
	 */
	private Vector listeners = new Vector();

	public NetworkChangeReceiver addListener(NetworkChangeListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
		return this;
	}

	private String lastInfo[] = null;

	/**
	 * 手动通知当前的网络状况
	 * 
	 * @param context
	 *            所拥有广播接收器的android context
	 */
	public void notifyCurrent(Context context) {
		if (context == null)
			return;
		lastInfo = NetworkUtils.getNetworkState(context);
		if (lastInfo != null) {
			for (NetworkChangeListener l : (Vector<NetworkChangeListener>) listeners) {
				l.onNetworkChanged(context, lastInfo[0], lastInfo[1]);
			}
		}
	}

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		if (context == null)
			return;
		if (!NetworkUtils.isConnected(context)) {
			return;
		}
		String[] info = NetworkUtils.getNetworkState(context);
		if (info == null)
			return;
		// With no earlier state, any state counts as a change; an unchanged state returns before
		// lastInfo is touched.
		if (lastInfo == null || !lastInfo[0].equals(info[0])
				|| !lastInfo[1].equals(info[1])) {
			for (NetworkChangeListener l : (Vector<NetworkChangeListener>) listeners) {
				l.onNetworkChanged(context, info[0], info[1]);
			}
		} else
			return;

		lastInfo = info;
	}
}
