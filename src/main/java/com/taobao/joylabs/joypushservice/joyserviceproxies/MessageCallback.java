/*
 * Receives pushed payloads either one string at a time or as a batch list.
 */
package com.taobao.joylabs.joypushservice.joyserviceproxies;

import java.util.ArrayList;

public interface MessageCallback {
	void onMessage(String payload);

	void onMessageBatch(ArrayList payloadArray);
}
