/*
 * Follows a seller's push setup from end to end. ShopSyncService registers with PushService, the
 * token reaches the app server, a queued message becomes a notification, and removing the task
 * unbinds every client. PushService is started by hand, and its binder is routed for bindService.
 */
package com.taobao.taobaocoupon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.taobao.joylabs.joypushservice.utils.DeviceIdHelper;
import com.taobao.locallife.joybaselib.joyservices.PushService;

import com.taobao.taocoupon.Screens;

import standin.Push;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ShopSyncServiceTest {

	private ServiceController<PushService> push;

	@After
	public void stopService() {
		push.destroy();
	}

	@Test
	public void aPushedMessageShowsAsANotificationWithItsTitleAndAlert() throws Exception {
		// The returned server isn't kept; the test reads Push's static state instead.
		StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				push.get().onBind(new Intent(app, PushService.class)));

		// A second seller's client beside the first, as after a logout and a login as another seller.
		ShopSyncService.syncShop(app, "merchant-2");
		// Each call starts ShopSyncService; the two intents are read in order below.
		ShopSyncService.syncShop(app, "merchant-1");
		ServiceController<ShopSyncService> sync = Robolectric.buildService(ShopSyncService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// The second intent goes to the same instance, with start id 2.
		sync.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);

		// The token the push server issued reaches the app's server, and the websocket is live.
		final String device = "merchant-1 " + DeviceIdHelper.getDeviceId(app);
		// The assertion passes only if Screens.until reports the condition met.
		assertTrue(Screens.until(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (Push.class) {
					String token = Push.tokens.get(device);
					// The token must be issued, known to the app server through appTokens, and
					// live on a socket.
					return Push.appTokens.containsKey(token) && Push.live.values().toString().contains(token);
				}
			}
		}));
		// "title" should become the notification's title and aps.alert its text.
		Push.queue(Push.tokens.get(device), "{\"t\":\"o\",\"title\":\"New order\",\"aps\":{\"alert\":\"Table 4 ordered\"}}");

		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Screens.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications).size() == 1;
			}
		}));
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("New order", shadowOf(shown).getContentTitle());
		assertEquals("Table 4 ordered", shadowOf(shown).getContentText());

		// Removing the app's task tells each client that the service is gone, and each drops its binding.
		push.get().onTaskRemoved(null);
		// Runs the main-thread work the removal queued.
		shadowOf(Looper.getMainLooper()).idle();
		// One binding each for merchant-2 and merchant-1.
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
	}

}
