/*
 * Holds the state kept for one client: a reply messenger, two pending intents, a device token and
 * a fetch interval window.
 */
package com.taobao.joylabs.joypushservice.client;

import android.app.PendingIntent;
import android.os.Messenger;

public class ClientRecord {

	public FetchInterval interval;
	public Messenger messenger;
	public PendingIntent registerIntent;
	public PendingIntent agentIntent;
	public String deviceToken;

	public ClientRecord(Messenger messenger) {
		interval = new FetchInterval();
		this.messenger = messenger;
	}
}
