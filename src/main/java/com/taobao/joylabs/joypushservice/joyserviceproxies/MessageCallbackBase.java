/*
 * Lets subclasses implement only single-message handling; batch delivery does nothing unless
 * overridden.
 */
package com.taobao.joylabs.joypushservice.joyserviceproxies;

import java.util.ArrayList;

public abstract class MessageCallbackBase implements MessageCallback {

	public MessageCallbackBase() {}

	@Override
	public void onMessageBatch(ArrayList messages) {
		// default is do nothing
	}
}
