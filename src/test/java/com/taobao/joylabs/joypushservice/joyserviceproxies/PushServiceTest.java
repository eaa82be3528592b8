/*
 * Drives PushService under Robolectric against StandIn, with Push holding the server's tokens,
 * queued messages and live sockets. Each test starts with a running service whose binder answers
 * every bindService. It registers clients through register(), which waits for a device token.
 * Fetches are triggered by running the service an alarm would start, because alarms never fire on
 * their own here. Delivered payloads collect in received through the shared callback. await is the
 * only way time passes: it idles the main looper and polls until a condition holds.
 */
package com.taobao.joylabs.joypushservice.joyserviceproxies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.taobao.joylabs.joypushservice.client.ClientRecord;
import com.taobao.joylabs.joypushservice.client.ClientStore;
import com.taobao.joylabs.joypushservice.messagefetcher.PullFetcher;
import com.taobao.joylabs.joypushservice.messagefetcher.PushFetcher;
import com.taobao.joylabs.joypushservice.utils.DeviceIdHelper;
import com.taobao.locallife.joybaselib.joyservices.PushService;

import standin.Push;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	private StandIn server;
	private Application app;
	private ServiceController<PushService> service;
	/**
	 * Holds payloads in arrival order for every client of a test, since all clients share one
	 * callback.
	 */
	private final List<String> received = new ArrayList<String>();
	private final MessageCallback callback = new MessageCallbackBase() {
		@Override
		public void onMessage(String payload) {
			received.add(payload);
		}
	};

	/** Plays Android's part: PushService runs, and binding it hands its binder to the client. */
	@Before
	public void startService() throws Exception {
		server = StandIn.start();
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		// Routes bindService for PushService to this binder; without it the client's connection
		// never gets a binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				service.get().onBind(new Intent(app, PushService.class)));
	}

	@After
	public void stopService() {
		service.destroy();
	}

	@Test
	public void aRegisteredClientGetsTheDeviceTokenThePushServerIssued() throws Exception {
		// As Android 10 and later, the device keeps its IMEI from the app; the id is looked up anew.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// Clears the static cache so that getDeviceId computes the id again with the permission
		// denied.
		Field cached = DeviceIdHelper.class.getDeclaredField("cachedDeviceId");
		cached.setAccessible(true);
		cached.set(null, null);
		final ServiceProxy client = register("shop-app", null);

		// Tokens are keyed by the client key and the device id, joined by a space.
		assertEquals(Push.tokens.get("shop-app " + DeviceIdHelper.getDeviceId(app)), client.deviceToken);
		assertTrue(server.requests.contains("api.pushhost.example /api/v1/push/register"));
		// With no telephony, the device has an id of its own, not the MAC that every such device reports.
		assertFalse(Push.tokens.containsKey("shop-app 02:00:00:00:00:00"));
	}

	@Test
	public void aQueuedMessageArrivesByPullWhenTheTimerFires() throws Exception {
		RegisterParam param = new RegisterParam();
		// 5 and 30 minutes, in milliseconds.
		param.minInterval = 5 * 60 * 1000;
		param.maxInterval = 30 * 60 * 1000;
		ServiceProxy client = register("pull-app", param);
		Push.queue(client.deviceToken, "{\"t\":\"o\",\"title\":\"New order\"}");

		// The pull fetch runs only when the scheduled alarm's intent is delivered by hand.
		run(PullFetcher.class, firedAlarm());

		await(new Callable<Boolean>() {
			public Boolean call() {
				return received.size() == 1;
			}
		});
		assertEquals("{\"t\":\"o\",\"title\":\"New order\"}", received.get(0));
		assertTrue(server.requests.contains("api.pushhost.example /push_status.html"));
	}

	@Test
	public void aQueuedMessageArrivesOverTheWebsocketAndAgainAfterAReconnect() throws Exception {
		final ServiceProxy client = register("live-app", null);
		// Waits until the server lists this token among its live sockets, so the message goes out
		// over the websocket.
		awaitLive(client.deviceToken);

		Push.queue(client.deviceToken, "first");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return received.size() == 1;
			}
		});

		// The server drops the socket; once the client sees it closed, a message queued meanwhile waits, and
		// the heartbeat timer reconnects.
		synchronized (Push.class) {
			// Holds Push's lock while reading its live map, as awaitLive does; 1001 is the
			// WebSocket close code for going away.
			Push.live.keySet().iterator().next().closeConnection(1001, "going away");
		}
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// socket is a static field, hence get(null).
				Field socket = PushFetcher.class.getDeclaredField("socket");
				socket.setAccessible(true);
				return Push.live.isEmpty() && !((org.java_websocket.client.WebSocketClient) socket.get(null)).isOpen();
			}
		});
		// Queued while no socket is open, so it waits on the server until the reconnect.
		Push.queue(client.deviceToken, "second");
		// Delivering the next alarm's intent starts PushFetcher by hand.
		run(PushFetcher.class, firedAlarm());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return received.size() == 2;
			}
		});
		// Exactly two, in order: nothing was lost or sent twice across the reconnect.
		assertEquals("[first, second]", received.toString());
	}

	@Test
	public void migrateDisablesTheClientsAndHandsTheRegisterIntentOver() throws Exception {
		// The client registered below with a null key is looked up under the package name.
		final String key = app.getPackageName();
		RegisterParam param = new RegisterParam();
		param.registerIntent = PendingIntent.getBroadcast(app, 0, new Intent("push"), PendingIntent.FLAG_IMMUTABLE);
		register(null, param);
		ServiceProxy plain = register("plain-app", null);
		// Drains the started-service queue so that only services started by migrate are seen
		// below.
		while (shadowOf(app).getNextStartedService() != null) {
		}

		ServiceProxy migrator = new ServiceProxy(app, "new-host", null, null);
		migrator.migrate();
		// Runs the main-thread work migrate left queued, before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(plain.serviceConnection));
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(migrator.serviceConnection));
		assertFalse(migrator.migrating);
		// The old record of the handed-over client is gone.
		assertNull(client(key));

		// The poll intent starts the agent, which registers the handed-over client anew.
		Intent agent = null;
		// Reads every started intent and keeps the last one that targets the agent.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (started.getComponent().getClassName().equals(PushMigrateIntentAgent.class.getName())) {
				agent = started;
			}
		}
		run(PushMigrateIntentAgent.class, agent);
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return client(key) != null && client(key).deviceToken != null;
			}
		});
		// The same PendingIntent reaches the new record.
		assertEquals(param.registerIntent, client(key).registerIntent);
	}

	private ServiceProxy register(String key, RegisterParam param) throws Exception {
		final ServiceProxy client = new ServiceProxy(app, key, param, callback);
		client.start();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return client.deviceToken != null;
			}
		});
		return client;
	}

	/** The service's record of a client. */
	private ClientRecord client(String key) throws Exception {
		// Reads the running service's private client store.
		Field clients = PushService.class.getDeclaredField("clients");
		clients.setAccessible(true);
		return ((ClientStore) clients.get(service.get())).getClient(key);
	}

	/** The intent the fetch timer's alarm starts. */
	private Intent firedAlarm() throws Exception {
		// peek leaves the alarm scheduled; getNextScheduledAlarm below removes it, so each call
		// returns the next alarm.
		final AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(alarms).peekNextScheduledAlarm() != null;
			}
		});
		// The intent saved in the alarm's PendingIntent, the one the system would deliver.
		return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
	}

	private void run(Class<? extends Service> type, Intent intent) {
		// Each call creates a new instance of the service and starts it with that intent.
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	private void awaitLive(final String token) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (Push.class) {
					// Matches when the token appears in the text of the live map's values.
					return Push.live.values().toString().contains(token);
				}
			}
		});
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// 300 tries with 50 ms sleeps, about 15 s, before it fails with "timed out".
		for (int i = 0; i < 300; i++) {
			// Idles first so that main-thread work runs before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
