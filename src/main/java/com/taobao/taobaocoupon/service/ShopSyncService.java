/*
 * A sticky Service that keeps one ServiceProxy per merchant key, made on the first start command
 * for that key and kept for the service's life. Messages come back through the callback to show,
 * which parses the JSON and posts a notification. The device token goes to TokenSender on a new
 * thread.
 */
package com.taobao.taobaocoupon.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.taobao.joylabs.joypushservice.joyserviceproxies.MessageCallback;
import com.taobao.joylabs.joypushservice.joyserviceproxies.ServiceProxy;
import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.TokenSender;
import com.taobao.taocoupon.model.PushMessage;

/**
 * Where the app joins push: registers a push client for the merchant, sends its device token to
 * the app's server, and shows each pushed message as a notification with its title and alert.
 */
public class ShopSyncService extends Service {
	private static final String EXTRA_ID = "id";
	private static final String CHANNEL = "push";

	/**
	 * The null key stands for the app itself; HashMap accepts a null key.
	 */
	private final Map<String, ServiceProxy> clients = new HashMap<String, ServiceProxy>();
	/**
	 * Incremented before each use, so notification ids start at 1 and never replace one another.
	 */
	private int notificationId;

	/** Syncs the merchant's data: registers the merchant (id; none is the app) for push messages. */
	public static void syncShop(Context context, String id) {
		// Each call delivers a new start command, and a repeated id reuses the existing client.
		context.startService(new Intent(context, ShopSyncService.class).putExtra(EXTRA_ID, id));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as a sticky restart delivers, maps to the app key.
		String id = intent != null ? intent.getStringExtra(EXTRA_ID) : null;
		// Empty and missing ids both become null, so they share one client.
		String key = TextUtils.isEmpty(id) ? null : id;
		if (!clients.containsKey(key)) {
			ServiceProxy client = new ServiceProxy(this, key, null, new MessageCallback() {
				@Override
				public void onMessage(String payload) {
					show(payload);
				}

				@Override
				public void onMessageBatch(ArrayList payloads) {
					for (Object payload : payloads) {
						show((String) payload);
					}
				}
			}) {
				@Override
				protected void onDeviceToken(final String token) {
					// TokenSender blocks through its retries.
					new Thread(new Runnable() {
						@Override
						public void run() {
							TokenSender.sendToken(ShopSyncService.this, token);
						}
					}).start();
				}
			};
			// Stored before start, so a later command for the same key never makes a second
			// client.
			clients.put(key, client);
			client.start();
		}
		// START_STICKY has the system restart the service after it is killed, and the restart
		// calls this with a null intent.
		return START_STICKY;
	}

	private void show(String payload) {
		PushMessage message;
		try {
			message = PushMessage.parse(new JSONObject(payload));
		} catch (JSONException e) {
			message = null;
		}
		// Unparseable JSON and a null parse result are both dropped without notice.
		if (message == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel with an existing id is allowed and only updates it, so this can
			// run for every message.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		// Tapping opens the app's launch activity; with none, the notification only dismisses.
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(message.getTitle())
				.setContentText(message.getAlert())
				.setAutoCancel(true);
		if (open != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(++notificationId, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
