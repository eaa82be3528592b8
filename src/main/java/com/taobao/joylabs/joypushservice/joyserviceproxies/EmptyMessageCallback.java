/*
 * Implements MessageCallback with both methods ignoring their input, for use where no handling is
 * wanted.
 */
package com.taobao.joylabs.joypushservice.joyserviceproxies;

import java.util.ArrayList;

final class EmptyMessageCallback implements MessageCallback {

	@Override
	public void onMessage(String json) {
		// do nothing.
	}

	@Override
	public void onMessageBatch(ArrayList messages) {
		// do nothing.
	}
}
