/*
 * Common contract for fetchers: start with a buffer, context and interval, stop, report whether
 * stopped, and send device tokens.
 */
package com.taobao.joylabs.joypushservice.messagefetcher;

import android.content.Context;

import com.taobao.joylabs.joypushservice.client.FetchInterval;

public interface Fetcher {
	
	public void stop();

	public void start(MessageBuffer mb, Context c ,FetchInterval interval);
	
	public boolean isStopped();
	
	public void sendDeviceTokens();
}
