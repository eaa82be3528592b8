/*
 * Drives the store list, a store's menu, and opening and closing a store through Robolectric
 * against a StandIn that each test starts, signed in as the first seller. The list's rows come
 * from the StandIn's shops array, which tests extend or empty before opening the list; isOpen
 * reads a store's state back from the server, so each toggle is checked at the source as well as
 * on screen. tapRow and rows reach the list through its fragment and open the menu a row starts.
 * Only the first test starts PushService; stopPush destroys it after that test.
 */
package com.taobao.taocoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Collections;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.taobao.locallife.joybaselib.joyservices.PushService;
import com.taobao.taobaocoupon.service.ShopSyncService;
import com.taobao.taocoupon.R;
import com.taobao.taocoupon.Screens;
import com.taobao.taocoupon.fragment.TakeoutStoreFragment;
import com.taobao.taocoupon.model.SearchCondition;

import standin.StandIn;

/** The store list, a store's menu, and opening and closing a store, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoresTest {

	private StandIn server;
	/**
	 * Set only in the first test; stopPush skips it when null.
	 */
	private ServiceController<PushService> push;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		Screens.login("seller1", "pass1234");
	}

	@After
	public void stopPush() {
		if (push != null) {
			push.destroy();
		}
	}

	private static ListView rows(TakeoutShopListActivity list) throws Exception {
		Screens.settle();
		// Settles first, so the fragment's listView holds the loaded rows when it is returned.
		return ((TakeoutStoreFragment) list.getSupportFragmentManager().findFragmentById(R.id.takeout_shop_fragment)).listView;
	}

	/** Taps the store row at the position (after the list's header) and opens the menu it starts. */
	private static Activity tapRow(TakeoutShopListActivity list, int position) throws Exception {
		ListView rows = rows(list);
		rows.performItemClick(rows.getChildAt(position), position, 0);
		Activity menu = Screens.next(list);
		Screens.settle();
		return menu;
	}

	/** The colour of the plain image a view shows: closed and open cells and status differ in it. */
	private static int colour(Activity screen, int id) {
		// Reads the pixel at (1, 1) of the view's bitmap, so the drawable must be a
		// BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap().getPixel(1, 1);
	}

	private int isOpen(long shopId) {
		// Takes the first shop row with that shopId from the server; optInt gives 0 when isOpen is
		// missing.
		return server.select("shops", "shopId", shopId).get(0).optInt("isOpen");
	}

	@Test
	public void theListShowsTheSellersStoresAndTheBadgeOpensTheirOrders() throws Exception {
		// Push is up here, as on a device (the other tests run with it down): the sync the list starts
		// reaches the push service while the list loads.
		Application app = RuntimeEnvironment.getApplication();
		// The running service's binder is registered for binding, so the list's sync can bind to
		// it as on a device.
		push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				push.get().onBind(new Intent(app, PushService.class)));
		TakeoutShopListActivity list = Screens.open(TakeoutShopListActivity.class, new Intent());
		// Robolectric records a started service but does not run it, so the sync the list started
		// is created and run here by hand.
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(ShopSyncService.class.getName(), sync.getComponent().getClassName());
		Robolectric.buildService(ShopSyncService.class, sync).create().startCommand(0, 1);
		ListView rows = rows(list);
		String shown = Screens.texts(list);
		// The whole run of texts is checked, so the rows' order and each row's status, address and
		// order count are fixed.
		assertTrue(shown, shown.contains("Noodle House (open)\n1 West Lake Road\n2\nDumpling Corner (closed)\n8 River Street\n"));
		assertFalse(shown, shown.contains("Tea Garden"));

		// The order count badge of the first store opens its orders with a SearchCondition for
		// shopId 11.
		rows.getChildAt(1).findViewById(R.id.takeout_shop_order_count).performClick();
		Intent orders = shadowOf(list).getNextStartedActivity();
		assertEquals(TakeoutOrderListActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(11L, ((SearchCondition) orders.getSerializableExtra("ts")).getShopId());
	}

	@Test
	public void theListPagesOnWhenScrolledToItsEnd() throws Exception {
		// Twenty more open stores for the same seller make 22, more than the first page holds, so
		// Branch 19 is not shown yet.
		for (int i = 0; i < 20; i++) {
			server.state.getJSONArray("shops").put(new org.json.JSONObject().put("shopId", 100 + i).put("seller", "seller1")
					.put("name", "Branch " + i).put("address", i + " Main Street").put("isOpen", 1));
		}
		TakeoutShopListActivity list = Screens.open(TakeoutShopListActivity.class, new Intent());
		com.taobao.wireless.refresh.RefreshListView rows = (com.taobao.wireless.refresh.RefreshListView) rows(list);
		assertFalse(Screens.texts(list).contains("Branch 19"));

		// First visible 10 and 12 visible make the last one the 22nd item, the end of the list;
		// going idle there loads the next page.
		rows.onScroll(rows, 10, 12, 22);
		rows.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.settle();

		// Header and footer are subtracted, so 22 is the stores alone: the first page plus the
		// next one.
		assertEquals(22, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// Two list calls: the first page and the one the scroll asked for.
		assertEquals(2, Collections.frequency(server.requests, "mtop.life.diandian.sellerShopList"));
	}

	@Test
	public void eachCellOfTheMenuOpensItsScreen() throws Exception {
		Activity menu = tapRow(Screens.open(TakeoutShopListActivity.class, new Intent()), 1);
		// The menu shows the store's name and order count above its four cells.
		assertTrue(Screens.texts(menu), Screens.texts(menu).contains("Noodle House\n2\nOrders\nItems\nPublish item\nBusiness rules\n"));
		GridView cells = (GridView) menu.findViewById(R.id.gridview);
		assertEquals(0xFFFF7043, colour(menu, R.id.takeout_shop_gridview_image));
		assertEquals(0xFF43A047, colour(menu, R.id.takeout_shop_status_iv));
		Class<?>[] screens = { TakeoutOrderListActivity.class, TakeoutItemListActivity.class,
				TakeoutItemPublishActivity.class, TakeoutRuleActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Cell i must open screens[i], each with a SearchCondition for the tapped store,
			// shopId 11.
			cells.performItemClick(cells.getChildAt(i), i, i);
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(11L, ((SearchCondition) started.getSerializableExtra("ts")).getShopId());
		}
	}

	@Test
	public void aMenuOpenedWithoutAStoreShowsItClosed() throws Exception {
		// Without extras the menu has no store: it shows only the cells and the same status colour
		// as the closed store below.
		Activity menu = Screens.open(TakeoutShopMainActivity.class, new Intent());
		assertTrue(Screens.texts(menu), Screens.texts(menu).contains("Orders\nItems\nPublish item\nBusiness rules\n"));
		assertEquals(0xFF9E9E9E, colour(menu, R.id.takeout_shop_status_iv));
		// Pressing the status then does nothing and the menu stays.
		menu.findViewById(R.id.takeout_shop_status_iv).performClick();
		assertFalse(menu.isFinishing());
	}

	@Test
	public void aClosedStoreOpensAndTheListShowsItOnReturn() throws Exception {
		TakeoutShopListActivity list = Screens.open(TakeoutShopListActivity.class, new Intent());
		Activity menu = tapRow(list, 2);
		assertEquals(0xFFBDBDBD, colour(menu, R.id.takeout_shop_gridview_image));
		assertEquals(0xFF9E9E9E, colour(menu, R.id.takeout_shop_status_iv));
		// Opening a closed store asks no question, unlike closing an open one below.
		menu.findViewById(R.id.takeout_shop_status_iv).performClick();
		Screens.settle();
		assertEquals("The store is open", ShadowToast.getTextOfLatestToast());
		assertEquals(1, isOpen(12));
		assertTrue(menu.isFinishing());

		// Hands the menu's result back to the list as onActivityResult would, which makes the list
		// load its stores again.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(menu).getResultCode(), null);
		rows(list);
		assertTrue(Screens.texts(list), Screens.texts(list).contains("Dumpling Corner (open)"));
		// Two list calls: the first load and the reload after the result.
		assertEquals(2, Collections.frequency(server.requests, "mtop.life.diandian.sellerShopList"));
	}

	@Test
	public void anOpenStoreClosesAfterTheQuestion() throws Exception {
		Activity menu = tapRow(Screens.open(TakeoutShopListActivity.class, new Intent()), 1);
		menu.findViewById(R.id.takeout_shop_status_iv).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close this store? It takes no orders while closed.", shadowOf(question).getMessage().toString());
		// Until the question is answered the store stays open on the server.
		assertEquals(1, isOpen(11));
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		assertEquals("The store is closed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, isOpen(11));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void withNoStoresTheListSaysSo() throws Exception {
		// An empty shops array gives the list no rows and its empty message.
		server.state.put("shops", new JSONArray());
		TakeoutShopListActivity list = Screens.open(TakeoutShopListActivity.class, new Intent());
		rows(list);
		assertTrue(Screens.texts(list), Screens.texts(list).contains("Nothing here yet"));
	}

	@Test
	public void aFailedOpenShowsItsMessageAndLeavesTheStoreAsItWas() throws Exception {
		Activity menu = tapRow(Screens.open(TakeoutShopListActivity.class, new Intent()), 2);
		// Signed in again as another seller, whose store it is not: the stand-in refuses the call.
		Screens.login("seller2", "pass5678");
		menu.findViewById(R.id.takeout_shop_status_iv).performClick();
		Screens.settle();
		assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(0, isOpen(12));
		assertFalse(menu.isFinishing());
	}
}
