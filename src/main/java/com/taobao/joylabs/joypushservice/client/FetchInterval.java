/*
 * Pairs a minimum and a maximum delay in milliseconds used to pace message fetching.
 */
package com.taobao.joylabs.joypushservice.client;

public class FetchInterval {
	public int minMillis;
	public int maxMillis;

	public FetchInterval() {
		// Defaults to 120000 ms minimum and 1200000 ms maximum.
		this(2 * 60 * 1000, 20 * 60 * 1000);
	}

	public FetchInterval(int min, int max) {
		minMillis = min;
		maxMillis = max;
	}
}
