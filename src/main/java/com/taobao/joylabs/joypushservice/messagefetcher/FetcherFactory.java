/*
 * Keeps one current fetcher and switches between push and pull depending on how short the
 * requested interval is. A fetcher of the other kind is stopped before it is replaced, and every
 * start call also asks the fetcher to send device tokens.
 */
package com.taobao.joylabs.joypushservice.messagefetcher;

import android.content.Context;

import com.taobao.joylabs.joypushservice.client.FetchInterval;

public class FetcherFactory {

	public static synchronized Fetcher startFetcher(MessageBuffer mb, Context c, FetchInterval interval) {
		current = selectFetcher(isShortInterval(interval));
		current.start(mb, c, interval);
		// Push sends only when its socket is open; pull sends nothing here.
		current.sendDeviceTokens();
		return current;
	}
	
	private static boolean isShortInterval(FetchInterval interval){
		// Either bound under 300000 ms counts as short and selects push. Example: (120000,
		// 1200000) is short; (300000, 1200000) is not.
		return interval.minMillis < 5 * 60 * 1000 || interval.maxMillis < 5 * 60 * 1000;
	}

	private static Fetcher current;

	/**
	 * Reuses the current fetcher when it is already of the wanted type, so start runs again on the
	 * same instance.
	 */
	private static Fetcher selectFetcher(boolean isShortInterval) {
		Fetcher oldFetcher = current;
		Fetcher fetcher = null;
		if (isShortInterval) {
			if (oldFetcher instanceof PushFetcher) {
				fetcher = oldFetcher;
			} else {
				if (oldFetcher != null) {
					oldFetcher.stop();
				}
				fetcher = new PushFetcher();
			}
		} else {
			if (oldFetcher instanceof PullFetcher) {
				fetcher = oldFetcher;
			} else {
				if (oldFetcher != null) {
					oldFetcher.stop();
				}
				fetcher = new PullFetcher();
			}
		}
		return fetcher;
	}

	/**
	 * Leaves current set, so a later start of the same kind reuses that instance.
	 */
	public static synchronized void stopFetcher() {
		if (current != null && !current.isStopped()) {
			current.stop();
		}
	}
}
