/*
 * Links one client to the push service and routes the service's replies back to it. The
 * constructor fixes the client key, the callback and the reply Messenger. start binds the service
 * through the stored connection, and migrate does the same with its flag set. The static helpers
 * take a proxy and a reply's Bundle or Message, then update its package-private fields, such as
 * serviceMessenger and deviceToken, or pass data on to its callback.
 */
package com.taobao.joylabs.joypushservice.joyserviceproxies;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;

import com.taobao.locallife.joybaselib.joyservices.PushService;

/**
 * A client of PushService: binds it and registers under its client key (with its RegisterParam, if
 * any), then hands on what the service sends back: messages (3) to its MessageCallback, one alone to
 * onMessage and several to onMessageBatch; the device token (6) to onDeviceToken; and "service
 * disabled" (5), which drops the binding.
 */
public class ServiceProxy {
	Context context;
	Messenger serviceMessenger;
	Messenger replyMessenger;
	boolean migrating;
	RegisterParam registerParam;
	String clientKey;
	ServiceConnection serviceConnection;
	String deviceToken;
	private final MessageCallback callback;

	/** A null client key is the package name; a null callback drops the messages. */
	public ServiceProxy(Context context, String clientKey, RegisterParam registerParam, MessageCallback callback) {
		// The application context keeps this proxy from holding on to a caller's activity.
		this.context = context.getApplicationContext();
		this.clientKey = clientKey != null ? clientKey : context.getPackageName();
		this.registerParam = registerParam;
		this.callback = callback != null ? callback : new EmptyMessageCallback();
		// The reply Messenger is built once per proxy and wraps a handler tied to this proxy.
		replyMessenger = new Messenger(new ProxyHandler(this));
		serviceConnection = new AgentConnection(this);
	}

	/** Starts and binds the service; on connecting, this client registers. */
	public void start() {
		Intent intent = new Intent(context, PushService.class);
		// Starting the service first keeps it running after an unbind; BIND_AUTO_CREATE then
		// creates it if it is still needed.
		context.startService(intent);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/** Binds the service and asks it to hand its clients over (4) instead of registering. */
	public void migrate() {
		// The flag is set before binding, so it is already in place when the connection comes up.
		migrating = true;
		start();
	}

	/** The device token the service registered for this client; called on the main thread. */
	protected void onDeviceToken(String token) {
	}

	/** Registers a client anew, from the register intent a migration handed over. */
	static void forward(Context context, final String clientKey, PendingIntent registerIntent,
			final MessageCallback callback) {
		final Context app = context.getApplicationContext();
		final RegisterParam param = new RegisterParam();
		param.registerIntent = registerIntent;
		// The reply handler needs a looper that outlives the caller's worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Each forward builds a fresh proxy, and its intervals stay 0, which keeps the
				// defaults.
				new ServiceProxy(app, clientKey, param, callback).start();
			}
		});
	}

	static void deliverMessages(ServiceProxy proxy, Bundle data) {
		ArrayList messages = data.getStringArrayList("MSG_PUSH_TO_CLIENT_KEY");
		if (messages == null) {
			return;
		}
		// One message goes to onMessage; any other count, even an empty list, goes to
		// onMessageBatch.
		if (messages.size() == 1) {
			proxy.callback.onMessage((String) messages.get(0));
		} else {
			proxy.callback.onMessageBatch(messages);
		}
	}

	static void onServiceDisabled(ServiceProxy proxy, Message msg) {
		// The messenger is cleared before unbinding, so later code sees no service to send to.
		proxy.serviceMessenger = null;
		proxy.context.unbindService(proxy.serviceConnection);
	}

	static void deliverDeviceToken(ServiceProxy proxy, Bundle data) {
		CharSequence token = data.getCharSequence("EXTRA_DEVICE_TOKEN_KEY");
		// A missing token is stored and reported as null.
		proxy.deviceToken = token != null ? token.toString() : null;
		proxy.onDeviceToken(proxy.deviceToken);
	}
}
