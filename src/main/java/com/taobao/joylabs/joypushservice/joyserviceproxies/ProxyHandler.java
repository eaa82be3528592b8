/*
 * Sends messages that arrive at the proxy's Handler on to static ServiceProxy methods, chosen by
 * the message's what code.
 */
package com.taobao.joylabs.joypushservice.joyserviceproxies;

import android.os.Handler;
import android.os.Message;

class ProxyHandler extends Handler {
	final ServiceProxy proxy;

	ProxyHandler(ServiceProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 3 goes to deliverMessages, 5 to onServiceDisabled and 6 to deliverDeviceToken, each
		// with the message data or the message itself; other codes get no handling here.
		switch (msg.what) {
		case 3:
			ServiceProxy.deliverMessages(this.proxy, msg.getData());
			break;

		case 5:
			ServiceProxy.onServiceDisabled(this.proxy, msg);
			break;

		case 6:
			ServiceProxy.deliverDeviceToken(this.proxy, msg.getData());
			break;
		}
		// The base Handler is called for every code, including those handled above.
		super.handleMessage(msg);
	}
}
